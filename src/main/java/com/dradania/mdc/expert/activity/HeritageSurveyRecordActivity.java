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

import com.dradania.inspectorframework.util.StringUtil;
import com.dradania.inspectorframework.util.ui.DensityUtil;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.SurveyRecordHolder;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.SurveyRecord;
import com.dradania.mdc.expert.network.SurveyUploader;
import com.dradania.mdc.expert.pop.UploadProgressPopup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 文化遗产点的调研记录
 */
public class HeritageSurveyRecordActivity extends BaseActivity implements View.OnClickListener, SurveyUploader.UploadListener, UploadProgressPopup.OnRetryListener {
	/**
	 * Computed once when the class loads, using the application context, so MDCApplication must
	 * already hold that context before this class is first used.
	 */
	private static final int PADDING_16DP = DensityUtil.dpToPx(MDCApplication.getAppContext(), 16);

	private TextView tvTitle;
	private ListView listRecord;
	private List<SurveyRecord> records;
	private FloatingActionButton btnAddSurvey;
	private LinearLayout selectPanel;
	private String heritageCode;
	private HashMap<String, Integer> historyCounts;
	UploadProgressPopup uploadPopup;
	private boolean selectMode = false;
	/**
	 * Refilled by collectSelected before every delete or upload. The delete and upload steps read
	 * this list, not the records' selected flags.
	 */
	private List<String> selectedIds = new ArrayList<>();

	private RecordAdapter adapter;

	/**
	 * 全选
	 */
	private void selectAll() {
		// selectAll, selectByStatus and invertSelection all call adapter directly, so they rely on
		// loadRecords having run in onStart first.
		for (SurveyRecord o : records) {
			o.selected = true;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 选中所有状态不为1的记录
	 */
	private void selectByStatus() {
		for (SurveyRecord o : records) {
			// Selects every record whose status is not 1 and clears the flag on status-1 records,
			// so any earlier manual picks are replaced.
			o.selected = o.status != 1;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除选中的数据
	 */
	private void confirmDelete() {
		collectSelected();//得到选中的数据
		// Only the ids gathered here are deleted: ConfirmDeleteListener later calls
		// deleteSelected, which walks this same list.
		if (selectedIds.size() == 0) {
			Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.txt_hint)
				.setMessage("确定删除选中数据?")
				.setPositiveButton(R.string.txt_delete, new ConfirmDeleteListener(this))
				.setNegativeButton(R.string.txt_cancel, null)
				.create().show();
	}

	/**
	 * The first call creates and binds the adapter. Later calls only notify it.
	 */
	final void refreshList() {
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
		// Starts true, so an empty selection also returns true. Callers check for an empty id list
		// separately.
		boolean pa = true;
		selectedIds.clear();
		for (SurveyRecord o : records) {
			if (o.selected) {
				// A selected record with no index type still goes into the id list. Delete ignores
				// the result, but upload refuses.
				if (StringUtil.isEmpty(o.indexType)) {
					pa = false;
				}
				selectedIds.add(o.id);
			}
		}
		return pa;
	}

	private void uploadSelected() {
		boolean pa = collectSelected();

		// The empty check comes first, so "none selected" is shown before the index-type message.
		if (selectedIds.size() == 0) {
			Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!pa) {
			Toast.makeText(this, "部分记录没有选择调研指标，不能上传！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Select mode is left before the upload starts. The rows are reloaded when
		// onUploadComplete runs loadRecords.
		selectPanel.setVisibility(View.GONE);
		btnAddSurvey.setVisibility(View.VISIBLE);
		selectMode = false;
		// The popup is created once and reused. Its retry goes to onRetry, which runs
		// uploadSelected again and so collects the ids afresh from the selected flags.
		if (uploadPopup == null) {
			uploadPopup = new UploadProgressPopup(this);
			uploadPopup.setOnRetryListener(this);
		}
		uploadPopup.setContent("");
		uploadPopup.show();
		uploadPopup.setState(0);
		// The uploader is a shared instance, and the listener set last gets the callbacks.
		// HistorySurveyViewerActivity sets itself the same way.
		SurveyUploader.getInstance().setListener(this);
		SurveyUploader.getInstance().uploadRecords(selectedIds);
	}


	final void deleteSelected() {
		// Uses the ids captured in confirmDelete, then reloads from the database so the deleted
		// rows disappear.
		for (String v : selectedIds) {
			SurveyRecord.deleteById(v);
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
		for (SurveyRecord o : records) {
			o.selected = !o.selected;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reloads the records and per-group counts for this heritage code on every onStart, so changes
	 * made in other screens show when the user returns.
	 */
	final void loadRecords() {
		records = new ArrayList<>();
		records = SurveyRecord.listByHeritage(MDCApplication.getDatabase(), heritageCode);
		historyCounts = SurveyRecord.countByGroup(MDCApplication.getDatabase(), heritageCode);
		listRecord.setAdapter(new RecordAdapter());
		refreshList();
	}

	@Override
	public void onRetry() {
		uploadSelected();
	}

	@Override
	public void onUploadComplete() {
		// Runs through runOnUiThread, so the list and popup are updated on the main thread
		// whichever thread the uploader calls from.
		runOnUiThread(() -> {
			loadRecords();
			refreshList();
			uploadPopup.setState(1);
		});
	}

	@Override
	public void onBackPressed() {
		// In select mode, back only leaves the mode. The records' selected flags are not cleared
		// here.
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
		// btn_select_reverse runs selectByStatus, and btn_select_none runs invertSelection.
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
				SurveyActivity.start(this, heritageCode, false);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record_list);

		heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
		// findByCode must find a heritage for this code, because its name is read with no null
		// check.
		Heritage heritage = Heritage.findByCode(heritageCode);

		tvTitle = findViewById(R.id.tv_title);
		tvTitle.setText(heritage.name);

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

		selectPanel.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadRecords();
	}

	@Override
	public void onUploadMessage(String message) {
		runOnUiThread(new SurveyMessageTask(this, message));
	}

	class RecordAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int i_) {
			return records.get(i_);
		}

		@Override
		public long getItemId(int i_) {
			return i_;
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
		public View getView(int i_, View v, ViewGroup vg) {
			SurveyRecord o = (SurveyRecord) records.get(i_);


			// A record whose groupId has no entry in historyCounts is shown with a count of 0.
			Integer ni_ = (Integer)(Object)historyCounts.get(o.groupId);
			SurveyRecordHolder v_ = SurveyRecordHolder.obtain(v, vg, o, -1, ni_ == null ? 0 : ni_, 16);

			if (selectMode) {
				v_.checkBox.setVisibility(View.VISIBLE);
				// The checkbox is not clickable, so taps reach the row. The row's onClick toggles
				// the box and copies its state into record.selected.
				v_.checkBox.setClickable(false);
				v_.checkBox.setChecked(v_.record.selected);
			} else {
				v_.checkBox.setVisibility(View.GONE);
				// Cleared while hidden, so a recycled row does not carry an old check.
				v_.checkBox.setChecked(false);
			}

			v_.root.setOnLongClickListener(this);
			v_.root.setOnClickListener(this);

			return v_.root;
		}

		@Override
		public void onClick(View v) {
			// The root view's tag must be the SurveyRecordHolder set up by obtain, or this cast
			// fails.
			SurveyRecordHolder u_ = (SurveyRecordHolder) v.getTag();
			if (selectMode) {
				u_.checkBox.setChecked(!u_.checkBox.isChecked());
				u_.record.selected = u_.checkBox.isChecked();
				return;
			}

			if (u_.record != null) {
				HistorySurveyViewerActivity.start(HeritageSurveyRecordActivity.this, u_.record.id);
			} else {
				// A holder with no record opens a new survey for the holder's heritage code.
				SurveyActivity.start(HeritageSurveyRecordActivity.this, u_.heritageCode, false);
			}
		}

		@Override
		public boolean onLongClick(View view) {
			// Returning true consumes the long press, so it does not also fire a click.
			return true;
		}
	}

	public static void start(Activity context, String hc) {
		Intent intent = new Intent(context, HeritageSurveyRecordActivity.class);
		intent.putExtra("KEY_HERITAGE_CODE", hc);
		context.startActivity(intent);
	}

	@Override
	public void onUploadError(String message) {
		SurveyRecordRefresher srr = new SurveyRecordRefresher(this, message);
		runOnUiThread(srr);
	}
}
