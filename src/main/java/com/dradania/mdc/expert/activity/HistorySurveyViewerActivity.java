package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.inspectorframework.util.StringUtil;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.SurveyHistoryAdapter;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.SurveyRecord;
import com.dradania.mdc.expert.network.SurveyUploader;
import com.dradania.mdc.expert.pop.AlbumPopup;
import com.dradania.mdc.expert.pop.UploadProgressPopup;

import java.lang.ref.WeakReference;
import java.util.List;

/*
 * 历史调研记录查看
 */
public class HistorySurveyViewerActivity extends BaseActivity implements SurveyHistoryAdapter.OnItemActionListener, SurveyUploader.UploadListener, UploadProgressPopup.OnRetryListener {
	/**
	 * Set in uploadSurvey before each upload. onRetry resends this id, so a retry always targets
	 * the last attempt.
	 */
	private String pendingSurveyId = "";
	private UploadProgressPopup uploadDialog;

	private String heritageCode;
	private String surveyId;
	private ListView surveyList;
	List<SurveyRecord> surveys;
	SurveyHistoryAdapter adapter;

	//初始化界面
	private void initViews() {
		TextView tvTitle = findViewById(R.id.tv_title);

		surveyId = getIntent().getStringExtra("KEY_SURVEY_ID");
		SurveyRecord os = SurveyRecord.findById(surveyId);
		// If the record is not found, heritageCode stays null and the title keeps its layout text.
		if (os != null) {
			heritageCode = os.groupId;
			// A record with no groupId uses its own id as the group key for listByGroup.
			if (StringUtil.isEmpty(heritageCode)) {
				heritageCode = surveyId;
			}
			Heritage pr = Heritage.findByCode(os.heritageCode);
			tvTitle.setText(pr != null ? pr.name : null);
		}

		surveyList = findViewById(R.id.list_record);

		findViewById(R.id.btn_back).setOnClickListener(v -> finish());
	}

	private void loadSurveys() {
		surveys = SurveyRecord.listByGroup(MDCApplication.getDatabase(), heritageCode);
		// The adapter holds the activity only through a WeakReference.
		adapter = new SurveyHistoryAdapter(surveys, new WeakReference(this));
		adapter.setOnItemActionListener(this);
		surveyList.setAdapter(adapter);
	}

	@Override
	public void onUpload(String id) {
		uploadSurvey(id);
	}

	@Override
	public void onDelete(String id) {
		SurveyRecord.deleteById(id);
		// Reloads from the database and binds a new adapter after each delete.
		loadSurveys();
		Toast.makeText(HistorySurveyViewerActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onRetry() {
		uploadSurvey(pendingSurveyId);
	}

	@Override
	public void onLocate(String id) {
		SurveyRecord o = SurveyRecord.findById(id);
		if (o == null) {
			return;
		}

		MapActivity.start(this, o.heritageCode, 36866, o.coordX, o.coordY);
	}

	@Override
	public void onUploadComplete() {
		runOnUiThread(() -> {
			uploadDialog.setState(1);
			loadSurveys();
		});
	}

	@Override
	public void onBackPressed() {
		// AlbumPopup gets the back press first. The activity only closes when the popup reports it
		// did not handle it.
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
		// Depends on initViews in onCreate having set surveyList and heritageCode.
		loadSurveys();
		super.onStart();
	}

	@Override
	public void onUploadMessage(String message) {
		runOnUiThread(() -> {
			// uploadDialog is created in uploadSurvey before the uploader starts, so it is set
			// when these callbacks run.
			uploadDialog.appendMessage(message);
		});
	}

	public static void start(Activity context, String sid) {
		Intent intent = new Intent(context, HistorySurveyViewerActivity.class);
		intent.putExtra("KEY_SURVEY_ID", sid);
		context.startActivity(intent);
	}

	@Override
	public void onUploadError(String message) {
		runOnUiThread(() -> {
			uploadDialog.appendMessage(message);
			uploadDialog.setState(2);
			// The list is reloaded after an error as well as after success.
			loadSurveys();
		});
	}

	private void uploadSurvey(String id) {
		if (uploadDialog == null) {
			uploadDialog = new UploadProgressPopup(this);
			uploadDialog.setOnRetryListener(this);
		}
		uploadDialog.setContent("");
		uploadDialog.show();
		uploadDialog.setState(0);
		pendingSurveyId = id;
		// Shared uploader: this activity receives its callbacks only until another screen sets
		// itself as listener.
		SurveyUploader.getInstance().setListener(this);
		SurveyUploader.getInstance().uploadRecord(id);
	}
}
