/*
 * Lists one heritage site's unsubmitted survey records for the current user and lets them be
 * selected, deleted or uploaded. onStart calls loadRecords, which refetches the records and
 * per-group pending counts, and refreshList then updates the adapter. A long press enters select
 * mode, where row taps toggle each Survey's selected flag. Delete and upload first run
 * collectSelected to fill selectedIds, and upload progress comes back through the UploadListener
 * callbacks into a reused loading popup.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.RecordItemHolder;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.network.UploadManager;
import com.dradania.mdc.expert.pop.LoadingPopup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 文化遗产点的调研记录
 */
public class HeritageSurveyRecordActivity extends BaseActivity implements View.OnClickListener, UploadManager.UploadListener, LoadingPopup.OnRetryListener {
	private static final int PADDING_16DP = ActivityKeys.dp2px(MDCApplication.getAppContext(), 16);

	private TextView tvTitle;
	private ListView listRecord;
	/**
	 * Replaced wholesale by each loadRecords call and null until the first one, which onStart
	 * makes before the adapter reads it.
	 */
	private List<Survey> records;
	private FloatingActionButton btnAddSurvey;
	private LinearLayout selectPanel;
	private String heritageCode;
	/**
	 * Maps a survey group id to its pending count; rows whose group has no entry show 0.
	 */
	private HashMap<String, Integer> historyCounts;
	LoadingPopup uploadPopup;
	private boolean selectMode = false;
	/**
	 * Ids gathered by collectSelected; deleteSelected uses whatever this holds from the last
	 * collection, so it must follow confirmDelete.
	 */
	private List<String> selectedIds = new ArrayList<>();

	private RecordAdapter adapter;

	/**
	 * 全选
	 */
	private void selectAll() {
		for (Survey o : records) {
			o.selected = true;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 选中所有状态不为1的记录
	 */
	private void selectByStatus() {
		for (Survey o : records) {
			// Status 1 records are deselected and all others selected, e.g. statuses 1, 0, 2 give
			// false, true, true.
			o.selected = o.status != 1;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除选中的数据
	 */
	private void confirmDelete() {
		collectSelected();//得到选中的数据
		if (selectedIds.size() == 0) {
			Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
			return;
		}

		// Deletion happens only when the positive button fires ConfirmDeleteListener; cancelling
		// leaves selectedIds filled and select mode on.
		new AlertDialog.Builder(this).setTitle(R.string.txt_hint)
				.setMessage("确定删除选中数据?")
				.setPositiveButton(R.string.txt_delete, new ConfirmDeleteListener(this))
				.setNegativeButton(R.string.txt_cancel, null)
				.create().show();
	}

	final void refreshList() {
		// The adapter is built lazily on the first refresh, which comes from loadRecords in
		// onStart; later calls only notify it.
		if (adapter == null) {
			adapter = new RecordAdapter();
			listRecord.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 收集选中记录的id，返回所有选中记录是否都已选择调研指标
	 */
	private boolean collectSelected() {
		// Example: two selected records, one with an index code and one without, give two ids and
		// false; no selected records give an empty list and true.
		boolean allIndexed = true;
		selectedIds.clear();
		for (Survey o : records) {
			if (o.selected) {
				if (StringUtils.isEmpty(o.indexCode)) {
					allIndexed = false;
				}
				selectedIds.add(o.id);
			}
		}
		return allIndexed;
	}

	private void uploadSelected() {
		boolean allIndexed = collectSelected();

		if (selectedIds.size() == 0) {
			Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!allIndexed) {
			Toast.makeText(this, "部分记录没有选择调研指标，不能上传！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Select mode is left before the upload starts, but the Survey selected flags stay set, so
		// a retry through onRetry collects the same records again unless the list has been
		// reloaded meanwhile.
		selectPanel.setVisibility(View.GONE);
		btnAddSurvey.setVisibility(View.VISIBLE);
		selectMode = false;
		// The popup is created once and reused; registering this as its retry listener routes
		// retries back to uploadSelected.
		if (uploadPopup == null) {
			uploadPopup = new LoadingPopup(this);
			uploadPopup.setListener(this);
		}
		uploadPopup.setTitle("");
		uploadPopup.show();
		uploadPopup.setState(0);
		// The upload manager is a shared instance that other screens also register themselves
		// with, so this screen re-registers before each upload to receive the callbacks.
		UploadManager.getInstance().setListener(this);
		UploadManager.getInstance().uploadRecords(selectedIds);
	}


	/**
	 * Called by ConfirmDeleteListener after the user confirms; it deletes by the ids confirmDelete
	 * collected, leaves select mode and reloads the list.
	 */
	final void deleteSelected() {
		for (String v : selectedIds) {
			Survey.deleteById(v);
		}
		selectPanel.setVisibility(View.GONE);
		btnAddSurvey.setVisibility(View.VISIBLE);
		selectMode = false;

		loadRecords();
	}

	/**
	 * 反选
	 */
	private void invertSelection() {
		for (Survey o : records) {
			o.selected = !o.selected;
		}
		adapter.notifyDataSetChanged();
	}

	final void loadRecords() {
		records = new ArrayList<>();
		records = Survey.listUnsubmittedInHeritage(MDCApplication.getUserId(), heritageCode);
		historyCounts = Survey.countPendingByGroupInHeritage(MDCApplication.getUserId(), heritageCode);
		refreshList();
	}

	@Override
	public void onRetry() {
		uploadSelected();
	}

	@Override
	public void onAllUploaded() {
		// Upload callbacks can arrive off the UI thread, so the reload and the popup change are
		// posted to it.
		runOnUiThread(() -> {
			loadRecords();
			refreshList();
			uploadPopup.setState(1);
		});
	}

	@Override
	public void onBackPressed() {
		// In select mode, back only leaves that mode; the records' selected flags are kept and
		// just hidden by the next getView.
		if (selectMode) {
			selectMode = false;
			refreshList();
			btnAddSurvey.setVisibility(View.VISIBLE);
			selectPanel.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// btn_select_reverse selects by status, btn_select_none inverts the selection and btn_more
		// only hides the select panel; the select panel itself is registered but has no case, so
		// its clicks are consumed and do nothing.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_select_all:
				selectAll();
				break;
			case R.id.btn_select_reverse:
				selectByStatus();
				break;
			case R.id.btn_select_none:
				invertSelection();
				break;
			case R.id.btn_delete:
				confirmDelete();
				break;
			case R.id.btn_upload:
				uploadSelected();
				break;
			case R.id.btn_more:
				selectPanel.setVisibility(View.GONE);
				break;
			case R.id.btn_add_survey:
				SurveyActivity.startWithSwitch(this, heritageCode, false);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record_list);

		// The code comes from the extra that start() puts and must match a stored heritage, since
		// that heritage's text becomes the title.
		heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
		Heritage heritage = Heritage.findByCode(heritageCode);

		tvTitle = findViewById(R.id.tv_title);
		tvTitle.setText(heritage.text);

		findViewById(R.id.btn_back).setOnClickListener(this);

		btnAddSurvey = findViewById(R.id.btn_add_survey);
		btnAddSurvey.setOnClickListener(this);
		selectPanel = findViewById(R.id.page_select_mode);
		listRecord = findViewById(R.id.list_record);

		findViewById(R.id.btn_select_all).setOnClickListener(this);
		findViewById(R.id.btn_select_none).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		findViewById(R.id.btn_select_reverse).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);

		selectPanel.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every start makes the list reflect records added or uploaded on other
		// screens.
		loadRecords();
	}

	@Override
	public void showMessage(String message) {
		runOnUiThread(new SurveyMessageTask(this, message));
	}

	class RecordAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Survey record = records.get(position);


			Integer historyCount = historyCounts.get(record.groupId);
			RecordItemHolder holder = RecordItemHolder.bind(convertView, parent, record, -1, historyCount == null ? 0 : historyCount, 16);

			// The checkbox is not clickable, so taps reach the row's onClick, which toggles both
			// the box and the record flag; outside select mode the box is hidden and cleared.
			if (selectMode) {
				holder.selectBox.setVisibility(View.VISIBLE);
				holder.selectBox.setClickable(false);
				holder.selectBox.setChecked(holder.record.selected);
			} else {
				holder.selectBox.setVisibility(View.GONE);
				holder.selectBox.setChecked(false);
			}

			holder.rootView.setOnLongClickListener(this);
			holder.rootView.setOnClickListener(this);

			return holder.rootView;
		}

		@Override
		public void onClick(View v) {
			// The root view's tag must be the RecordItemHolder set up by bind, or this cast fails.
			RecordItemHolder holder = (RecordItemHolder) v.getTag();
			if (selectMode) {
				holder.selectBox.setChecked(!holder.selectBox.isChecked());
				holder.record.selected = holder.selectBox.isChecked();
				return;
			}

			if (holder.record != null) {
				HistorySurveyViewerActivity.start(HeritageSurveyRecordActivity.this, holder.record.id);
			} else {
				// A holder with no record opens a new survey for this site.
				SurveyActivity.startWithSwitch(HeritageSurveyRecordActivity.this, heritageCode, false);
			}
		}

		@Override
		public boolean onLongClick(View view) {
			// A long press enters select mode with the pressed record selected. Returning true
			// consumes it, so it does not also fire a click.
			((RecordItemHolder) view.getTag()).record.selected = true;
			selectMode = true;
			selectPanel.setVisibility(View.VISIBLE);
			btnAddSurvey.setVisibility(View.GONE);
			refreshList();
			return true;
		}
	}

	/**
	 * Launches the screen for one heritage code, passed under the key onCreate reads.
	 */
	public static void start(Activity context, String hc) {
		Intent intent = new Intent(context, HeritageSurveyRecordActivity.class);
		intent.putExtra("KEY_HERITAGE_CODE", hc);
		context.startActivity(intent);
	}

	@Override
	public void showError(String message) {
		SurveyRecordRefresher srr = new SurveyRecordRefresher(this, message);
		runOnUiThread(srr);
	}
}
