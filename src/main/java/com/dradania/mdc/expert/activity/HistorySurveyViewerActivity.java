/*
 * Shows every survey in one record's group for the current user and lets each be uploaded, deleted
 * or located on a map. initViews derives the group id from the record id in the launch intent.
 * loadSurveys, run on each start and after each change, rebuilds the list adapter for that group.
 * Uploads go through the shared upload manager and report back through UploadListener callbacks
 * into a reused loading popup.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.RecordListAdapter;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.network.UploadManager;
import com.dradania.mdc.expert.pop.AlbumPopup;
import com.dradania.mdc.expert.pop.LoadingPopup;

import java.lang.ref.WeakReference;
import java.util.List;

/*
 * 历史调研记录查看
 */
public class HistorySurveyViewerActivity extends BaseActivity implements RecordListAdapter.RecordActionListener, UploadManager.UploadListener, LoadingPopup.OnRetryListener {
	/**
	 * Remembers the last uploaded id so onRetry can repeat that upload.
	 */
	private String pendingSurveyId = "";
	private LoadingPopup uploadDialog;

	private String groupId;
	private String surveyId;
	private ListView surveyList;
	List<Survey> surveys;
	RecordListAdapter adapter;

	//初始化界面
	private void initViews() {
		TextView tvTitle = findViewById(R.id.tv_title);

		surveyId = getIntent().getStringExtra("KEY_SURVEY_ID");
		Survey survey = Survey.findById(surveyId);
		// If the record is not found, groupId stays null and the title keeps its layout text.
		if (survey != null) {
			groupId = survey.groupId;
			// A record with no group id forms its own group, so its own id is used to list the
			// members.
			if (StringUtils.isEmpty(groupId)) {
				groupId = surveyId;
			}
			Heritage heritage = Heritage.findByCode(survey.heritageCode);
			tvTitle.setText(heritage != null ? heritage.text : null);
		}

		surveyList = findViewById(R.id.list_record);

		findViewById(R.id.btn_back).setOnClickListener(v -> finish());
		findViewById(R.id.btn_image_contrast).setOnClickListener(v -> openImageContrast());
	}

	private void loadSurveys() {
		surveys = Survey.listGroupMembers(MDCApplication.getUserId(), groupId);
		// A new adapter is built on every load, and it holds this activity only through a weak
		// reference.
		adapter = new RecordListAdapter(surveys, new WeakReference(this));
		adapter.setListener(this);
		surveyList.setAdapter(adapter);
	}

	@Override
	public void onViewClick(String id) {
		uploadSurvey(id);
	}

	@Override
	public void onDeleteClick(String id) {
		// Deletion is immediate, with no confirmation dialog, and the list is then rebuilt from
		// the store.
		Survey.deleteById(id);
		loadSurveys();
		Toast.makeText(HistorySurveyViewerActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onRetry() {
		uploadSurvey(pendingSurveyId);
	}

	@Override
	public void onLocationClick(String id) {
		Survey survey = Survey.findById(id);
		if (survey == null) {
			return;
		}

		MapActivity.start(this, survey.heritageCode, 36866, survey.lat, survey.lon);
	}

	@Override
	public void onAllUploaded() {
		runOnUiThread(() -> {
			// State 1 is set on the UI thread, then the list is rebuilt from the store.
			uploadDialog.setState(1);
			loadSurveys();
		});
	}

	@Override
	public void onBackPressed() {
		// An open album popup consumes the back press; only otherwise does the screen close.
		if (!AlbumPopup.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history_survey_viewer);
		initViews();
	}

	@Override
	protected void onStart() {
		// Depends on initViews in onCreate having set surveyList and groupId.
		loadSurveys();
		super.onStart();
	}

	@Override
	public void showMessage(String message) {
		runOnUiThread(() -> {
			// uploadDialog exists only after uploadSurvey has run, so these callbacks assume an
			// upload was started from this screen.
			uploadDialog.appendMessage(message);
		});
	}

	public static void start(Activity context, String sid) {
		Intent intent = new Intent(context, HistorySurveyViewerActivity.class);
		intent.putExtra("KEY_SURVEY_ID", sid);
		context.startActivity(intent);
	}

	@Override
	public void showError(String message) {
		runOnUiThread(() -> {
			uploadDialog.appendMessage(message);
			uploadDialog.setState(2);
			loadSurveys();
		});
	}

	/**
	 * 照片对比：按日期查看本记录各张照片所在分组的照片
	 */
	private void openImageContrast() {
		// The comparison screen opens only when the record has at least one resource folder, and
		// it receives the same record id.
		if (SurveyResource.findFoldersBySurvey(surveyId).isEmpty()) {
			Toast.makeText(this, "该记录没有照片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, ImageContrastActivity.class);
		intent.putExtra("KEY_SURVEY_ID", surveyId);
		startActivity(intent);
	}

	private void uploadSurvey(String id) {
		if (uploadDialog == null) {
			uploadDialog = new LoadingPopup(this);
			uploadDialog.setListener(this);
		}
		uploadDialog.setTitle("");
		uploadDialog.show();
		uploadDialog.setState(0);
		pendingSurveyId = id;
		// The listener is set again on each upload because the upload manager is shared with other
		// screens that register themselves.
		UploadManager.getInstance().setListener(this);
		UploadManager.getInstance().uploadRecord(id);
	}
}
