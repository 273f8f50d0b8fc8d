/*
 * Lists the user's submitted surveys in an expandable list, grouped by heritage code, and lets the
 * user select records to delete or to mark as unsubmitted. groupedRecords holds each group's
 * surveys, and groupHeaders holds a clone of each group's first survey at the same index. A
 * header's selected flag mirrors whether every record in its group is selected. A long press on a
 * record enters selection mode and shows the batch bar. The bar's buttons act on the records'
 * selected flags, and each finished action reloads from the store.
 */
package com.dradania.mdc.expert.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.RecordItemHolder;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecycleSurveyRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int groupPadding=ActivityKeys.dp2px(MDCApplication.getAppContext(),16f);

	private LinearLayout batchBar;

	ExpandableListView recordList;

	/**
	 * Parallel to groupHeaders: index i of each list describes the same group.
	 */
	private List<List<Survey>> groupedRecords;

	List<Survey> groupHeaders;

	/**
	 * Rebuilt from the records' selected flags by collectSelected. Group headers never contribute
	 * ids.
	 */
	private List<String> selectedIds = new ArrayList<String>();

	/**
	 * While true, rows and group headers show their checkboxes.
	 */
	boolean selectionMode = false;

	/**
	 * Headers are set too, because every record is now selected and headers must mirror that.
	 */
	private void selectAll() {
		for (List<Survey> recordList : groupedRecords) {
			for (Survey record : recordList) {
				record.selected = true;
			}
		}
		for (Survey header : groupHeaders) {
			header.selected = true;
		}
		// Needs the adapter that reloadRecords creates in onStart.
		adapter.notifyDataSetChanged();
	}

	RecordListAdapter adapter;

	private void confirmDelete() {
		// Collects first, so an empty selection shows the toast instead of the dialog.
		this.collectSelected();
		if (this.selectedIds.size() == 0) {
			Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.title_note)
				.setMessage("确定清理选中的数据?")
				.setPositiveButton(R.string.default_ok,
						new RecycleConfirmListener(this))
				.setNegativeButton(R.string.default_cancel, null).create()
				.show();
	}

	private void refreshAdapter() {
		// The first call creates the adapter and expands every group. Later calls only notify, so
		// groups that appear after a reload are not expanded here.
		if (adapter == null) {
			adapter = new RecordListAdapter();
			this.recordList.setAdapter(adapter);
			for(int i=0;i<groupHeaders.size();i++)
			{
				this.recordList.expandGroup(i);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void collectSelected() {
		selectedIds.clear();
		for (List<Survey> records : this.groupedRecords) {
			for (Survey record : records) {
				if (record.selected) {
					selectedIds.add(record.id);
				}
			}
		}
	}

	/**
	 * Deletes each selected survey, its resources and their files, reloads from the store and leaves selection
	 * mode. With nothing selected it only shows a toast.
	 */
	final void deleteSelected() {
		collectSelected();
		if (selectedIds.size() == 0) {
			Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each resource file is deleted before the resource rows, because findBySurvey needs those
		// rows to find the paths. Failed file deletions are ignored.
		for (String surveyId : selectedIds) {
			for (SurveyResource res : SurveyResource.findBySurvey(surveyId)) {
				new File(res.filePath).delete();
			}
			Survey.deleteById(surveyId);
			SurveyResource.deleteBySurvey(surveyId);
		}
		// reloadRecords already refreshes the adapter, but that refresh runs while selectionMode
		// is still true. The refresh after clearing the flag redraws rows without checkboxes.
		reloadRecords();
		batchBar.setVisibility(View.GONE);
		selectionMode = false;
		refreshAdapter();
	}

	private void invertSelection() {
		int size = this.groupedRecords.size();
		for (int i = 0; i < size; i++) {
			List<Survey> records = this.groupedRecords.get(i);
			for (Survey record : records) {
				// Flips each record, then resyncs the header. For example, a group with 2 of 3
				// records selected ends with 1 of 3 and an unchecked header, while an unselected
				// group becomes fully selected with a checked header.
				record.selected = !record.selected;
			}
			syncGroupChecked(i);
		}
		adapter.notifyDataSetChanged();
	}

	private void reloadRecords() {
		this.groupedRecords = new ArrayList<List<Survey>>();
		this.groupHeaders = new ArrayList<Survey>();
		List<Survey> records = Survey.listSubmittedByUser(MDCApplication.getUserId());
		HashMap<String, List<Survey>> temp = new HashMap<String, List<Survey>>();
		// Groups appear in the order their heritage code first occurs in the store's list. The
		// header is a clone of that first record, so its selected flag is independent of the
		// record's.
		for (Survey curRecord : records) {
			List<Survey> userRecord = temp.get(curRecord.heritageCode);
			if (userRecord == null) {
				userRecord = new ArrayList<Survey>();
				temp.put(curRecord.heritageCode, userRecord);
				this.groupedRecords.add(userRecord);
				this.groupHeaders.add(curRecord.clone());
			}
			userRecord.add(curRecord);
		}
		refreshAdapter();
	}

	/**
	 * Same flow as deleteSelected, but passes each id to Survey.markUnsubmitted instead of deleting.
	 */
	private void discardSelected() {
		collectSelected();
		if (selectedIds.size() == 0) {
			Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
			return;
		}
		for (String surveyId : selectedIds) {
			Survey.markUnsubmitted(surveyId);
		}
		reloadRecords();
		batchBar.setVisibility(View.GONE);
		selectionMode = false;
		refreshAdapter();
	}

	public void finish() {
		super.finish();
	}

	public void onBackPressed() {
		// The first back press only leaves selection mode. The records' selected flags stay as
		// they were.
		if (selectionMode) {
			selectionMode = false;
			refreshAdapter();
			batchBar.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.del_btn:
			confirmDelete();
			break;
		case R.id.add_recycle_btn:
			discardSelected();
			break;
		case R.id.select_all_btn:
			selectAll();
			break;
		case R.id.invert_select_btn:
			invertSelection();
			break;
		case R.id.select_close_btn:
			// Hides the bar but leaves selectionMode true, so checkboxes remain visible.
			batchBar.setVisibility(View.GONE);
			break;

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recycle);
		((TextView) findViewById(R.id.heading_id)).setText(R.string.my_recycle);
		findViewById(R.id.back_btn).setOnClickListener(this);
		batchBar = (LinearLayout) findViewById(R.id.over_item);
		recordList = (ExpandableListView) findViewById(R.id.recycle_exp_list);
		findViewById(R.id.del_btn).setOnClickListener(this);
		findViewById(R.id.add_recycle_btn).setOnClickListener(this);
		findViewById(R.id.select_all_btn).setOnClickListener(this);
		findViewById(R.id.invert_select_btn).setOnClickListener(this);
		findViewById(R.id.select_close_btn).setOnClickListener(this);
		// The bar's own id matches no case in onClick, so taps on the bar's background do nothing.
		batchBar.setOnClickListener(this);
	}

	protected void onStart() {
		super.onStart();
		// Reloads every time the screen becomes visible, so changes made elsewhere appear on
		// return.
		reloadRecords();
	}

	final void updateGroupCheck(int groupPos) {
		boolean curCheck = groupHeaders.get(groupPos).selected;
		boolean allCheck = syncGroupChecked(groupPos);
		// Invalidates only when the header's flag actually changes. For example, selecting the
		// last unselected record of a 3-record group turns the header from false to true.
		if (curCheck != allCheck) {
			adapter.notifyDataSetInvalidated();
		}
	}

	private boolean syncGroupChecked(int groupPos) {
		List<Survey> records = this.groupedRecords.get(groupPos);
		int checkedCount = 0;
		int size = records.size();
		for (Survey record : records) {
			if (record.selected) {
				checkedCount++;
			}
		}
		// A group counts as checked only when every one of its records is selected.
		boolean checkValue = (checkedCount == size);
		groupHeaders.get(groupPos).selected = checkValue;
		return checkValue;
	}

	/**
	 * Sets every record in the group but leaves the group header's flag unchanged.
	 */
	final void setGroupChecked(int groupPos, boolean check) {
		List<Survey> records = this.groupedRecords.get(groupPos);
		for (Survey record : records) {
			record.selected = check;
		}
		adapter.notifyDataSetInvalidated();
	}

	class RecordListAdapter extends BaseExpandableListAdapter implements
			View.OnLongClickListener {

		final RecycleSurveyRecordActivity activity = RecycleSurveyRecordActivity.this;

		private View.OnClickListener groupClickListener;

		private View.OnClickListener childClickListener;

		{
			// The listeners are created once per adapter and shared by all rows and group titles.
			this.groupClickListener = new RecycleGroupClickListener(this);
			this.childClickListener = new RecycleRowClickListener(this);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return groupedRecords.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			List<Survey> groupItem = groupedRecords.get(groupPosition);
			Survey item = groupItem.get(childPosition);
			RecordItemHolder holder = RecordItemHolder.bind(convertView,
					parent, item,groupPosition,0,-1);
			holder.countButton.setVisibility(View.GONE);
			if (RecycleSurveyRecordActivity.this.selectionMode) {
				holder.selectBox.setVisibility(View.VISIBLE);
				// The box is display-only, so taps reach the row's click listener instead.
				holder.selectBox.setClickable(false);
				holder.selectBox.setChecked(holder.record.selected);
			} else {
				holder.selectBox.setVisibility(View.GONE);
			}
			holder.rootView.setOnLongClickListener(this);
			holder.rootView.setOnClickListener(childClickListener);
			return holder.rootView;
		}

		public int getChildrenCount(int groupPosition) {
			return groupedRecords.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupedRecords.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupHeaders.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call, ignoring convertView, so no listener from a
			// previous group can remain attached.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_record_group, null);
			TextView expListTitle = (TextView) convertView
					.findViewById(R.id.group_title);
			expListTitle
					.setText(groupHeaders.get(groupPosition).heritageName);
			
			Button actionButton = (Button) convertView
					.findViewById(R.id.group_upload_btn);
			actionButton.setVisibility(View.GONE);
			CheckBox groupCheck = (CheckBox) convertView
					.findViewById(R.id.group_check);
			if (RecycleSurveyRecordActivity.this.selectionMode) {
				groupCheck.setVisibility(View.VISIBLE);
				// The checkbox state is set before the listener is attached, so showing the state
				// does not fire RecycleCheckListener.
				groupCheck.setChecked(groupHeaders.get(groupPosition).selected);
				groupCheck
						.setOnCheckedChangeListener(new RecycleCheckListener(this, groupPosition));
				
			} else {
				groupCheck.setVisibility(View.GONE);
			}
			// Stores the group position on the title view, where the shared group click listener
			// can read it.
			expListTitle.setTag(new Integer(groupPosition));
			expListTitle.setOnClickListener(this.groupClickListener);
			convertView.findViewById(R.id.grid_content).setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean onLongClick(View v) {
			// Relies on the row's tag being its RecordItemHolder.
			RecordItemHolder holder = (RecordItemHolder) v.getTag();
			if (holder.record != null) {
				if (RecycleSurveyRecordActivity.this.selectionMode) {
					// Returning false in selection mode leaves the long press unconsumed, so the
					// row's normal click still fires on release.
					return false;
				}
				RecycleSurveyRecordActivity.this.selectionMode = true;
				// Entering selection mode marks only the pressed record, then resyncs that
				// record's group header.
				selectedIds.clear();
				batchBar.setVisibility(View.VISIBLE);
				holder.record.selected = true;
				holder.selectBox.setSelected(true);
				updateGroupCheck(holder.position);
				notifyDataSetChanged();
			}
			return true;
		}

		@Override
		public boolean isEmpty() {
			// Always reports non-empty, so any empty view attached to the list is never shown.
			return false;
		}
	}
}
