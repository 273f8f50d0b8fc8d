/*
 * Drives uploading of survey records one at a time through a chain of callbacks. For each record
 * it loads the pending files and uploads them one by one via UploadFileCallback. It then sends the
 * record JSON through InsertDYDataEx, whose DataUploadCallback or UploadErrorHandler moves on to
 * the next record. The queues, failure lists and counters are package fields shared with those
 * callbacks. submitting blocks a new run until the queue empties and uploadNextRecord reports the
 * result.
 */
package com.dradania.mdc.expert.network;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.event.StatisticsEvent;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.EvalIndex;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.util.DateUtil;

import hprose.common.HproseCallback1;
import hprose.common.HproseErrorEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class UploadManager {
	/**
	 * The list passed to uploadRecords, emptied from the front as each record starts.
	 */
	private List<String> pendingRecordIds;
	UploadListener listener;
	List<String> failedRecordIds = new ArrayList<>();
	/**
	 * Files that failed for the current record; replaced with an empty list for each record.
	 */
	List<SurveyResource> failedFiles=new ArrayList<>();

	/**
	 * 是否正在提交记录
	 */
	private boolean submitting = false;

	public interface UploadListener {
		void showMessage(String s);

		void showError(String s);

		void onAllUploaded();

	}

	private static UploadManager instance;

	/**
	 * Files still to upload for the current record; the head is the one in flight.
	 */
	List<SurveyResource> currentFiles;
	String currentRecordId;
	int fileIndex = 0;
	int recordIndex = 0;
	Survey currentRecord;

	private UploadManager() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Unlocks achievements from the count carried by each StatisticsEvent.
	 */
	@Subscribe
	public void onStatisticsDataDownload(StatisticsEvent event) {
		Achievement.unlockByScore(event.count, MDCApplication.getUserId());
	}

	private boolean hasIndicators(Survey survey) {
		return !StringUtils.isEmpty(survey.indexCode);
	}

	final void uploadNextRecord() {
		// With the queue empty the run ends. Any failed record gives one error with the count;
		// otherwise the listener hears all uploaded and user data is synced.
		if (pendingRecordIds.size() == 0) {
			int nFailed = failedRecordIds.size();
			if (nFailed > 0) {
				listener.showError(nFailed + "条记录上传失败");
			} else {
				listener.onAllUploaded();
				LocationService.syncUserData(MDCApplication.getUserId());
			}
			submitting = false;
		} else {
			// Post-increment shows the current number, starting at 1 after uploadRecords.
			listener.showMessage("开始上传第" + (recordIndex++) + "条数据...");
			currentRecordId = pendingRecordIds.get(0);
			pendingRecordIds.remove(0);
			fileIndex = 1;
			// A fresh list per record, so file failures of an earlier record do not mark this one.
			failedFiles = new ArrayList<>();
			currentFiles = SurveyResource.findPendingBySurvey(currentRecordId);
			notifyProgress("", "有" + currentFiles.size() + "个文件需要上传");
			uploadNextFile();
		}
	}

	private void uploadRecordData() {
		currentRecord = Survey.findById(currentRecordId);

		// A record with an empty index code fails without contacting the server.
		if (!hasIndicators(currentRecord)) {
			listener.showMessage("记录上传失败：没有选择调研指标");
			failedRecordIds.add(currentRecordId);
			uploadNextRecord();
		} else {
			String json = buildUploadJson(currentRecord);
			HproseErrorEvent error = new UploadErrorHandler(this);
			HproseCallback1<String> callback = new DataUploadCallback(this);
			LoginService.invoke("InsertDYDataEx", new String[]{json}, callback, error);
		}
	}

	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	final void uploadNextFile() {
		if (currentFiles.size() > 0) {
			notifyProgress("", "第" + (fileIndex++) + "个文件开始上传");
			uploadFile(currentFiles.get(0));
		} else {
			// Record data is sent only after every file has been tried, so resource ids already
			// renamed to server guids appear in the JSON.
			uploadRecordData();
		}
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}
	final void notifyProgress(String title, String content){
		if(listener!=null){
			listener.showMessage(title+content);
		}
	}
	/**
	 * 上传多条记录
	 *
	 * @param recordIds 需要上传的记录ID
	 */
	public void uploadRecords(List<String> recordIds) {

		// listener must be set before this call; it is used without a null check.
		if (submitting) {
			listener.showError("其它记录正在提交，请稍后");
			return;
		}
		// An empty list is allowed: uploadNextRecord finds nothing pending and calls
		// onAllUploaded.
		if (recordIds == null) {
			listener.showError("没有需要上传的记录");
			return;
		}
		submitting = true;
		recordIndex = 1;
		failedRecordIds.clear();
		// The caller's list is kept and drained, not copied.
		this.pendingRecordIds = recordIds;
		listener.showMessage("共有" + pendingRecordIds.size() + "条记录需要上传");
		uploadNextRecord();
	}

	public void uploadRecord(String surveyId) {

		if (submitting) {
			listener.showError("其它记录正在提交，请稍后");
			return;
		}
		// Single-record run: the empty pending list makes uploadNextRecord end the run after this
		// record. recordIndex is not reset here.
		fileIndex = 1;
		submitting = true;
		currentRecordId = surveyId;
		failedFiles = new ArrayList<>();
		currentFiles = SurveyResource.findPendingBySurvey(surveyId);
		failedRecordIds.clear();
		pendingRecordIds = new ArrayList<>();
		notifyProgress("", "共有" + currentFiles.size() + "个文件需要上传");
		uploadNextFile();
	}



	private void uploadFile(SurveyResource recordFile) {
		final UploadFileCallback uploadFileCallback=new UploadFileCallback(this,recordFile);
		FileUploader.upload(recordFile.filePath, uploadFileCallback);
	}



	/**
	 * Builds the record JSON with single-quoted values; the survey text goes in as a quoted JSON
	 * string, so quotes and backslashes in it stay text. A resource name of the form "lon,lat"
	 * supplies coordinates; otherwise both are "0". Type 0 goes to IMAGEID and type 1 to VIDEOED;
	 * other types are left out.
	 */
	private String buildUploadJson(Survey record) {

		// 拼接记录的上传JSON，IMAGEID与VIDEOED为该记录的图片、视频数组
		List<SurveyResource> files = SurveyResource.listBySurvey(record.id);
		StringBuilder imageIds = new StringBuilder();
		imageIds.append("[");

		StringBuilder videoIds = new StringBuilder();
		videoIds.append("[");
		for (SurveyResource file : files) {
			String lon = "0";
			String lat = "0";
			String current = file.resourceName;
			// Example: a resource name "116.4,39.9" gives lon 116.4 and lat 39.9. A name of one
			// character, or one without a comma, keeps "0".
			if (current.length() > 1) {
				String[] arr = current.split(",");
				if (arr.length > 1) {
					lon = arr[0];
					lat = arr[1];
				}
			}
			String time = DateUtil.formatDateTime(new Date(file.time));
			String guid = file.resourceId;
			switch (file.resourceType) {
				case 0:
					imageIds.append(String.format("{JD:'%s',WD:'%s',ID:'%s',PZSJ:'%s',GLTPID:'%s'},", lon, lat, guid, time,file.groupId));
					break;
				case 1:
					videoIds.append(String.format("{JD:'%s',WD:'%s',ID:'%s',PZSJ:'%s'},", lon, lat, guid, time));
					break;
			}
		}

		// Drops the comma after the last entry; with no entries the builder holds only "[" and
		// becomes "[]".
		if (imageIds.length() > 1) {
			imageIds.deleteCharAt(imageIds.length() - 1);
		}
		if (videoIds.length() > 1) {
			videoIds.deleteCharAt(videoIds.length() - 1);
		}
		imageIds.append("]");
		videoIds.append("]");
		String indexVersion = EvalIndex.getIndexVersion();
		// Locale.CHINA fixes a dot as the decimal point for %f, which writes six decimals, so lon
		// 116.4 becomes '116.400000'.
		return String.format(Locale.CHINA, "{DYID:'%s',ZBID:'%s',HCODE:'%s',USERID:'%s',BHH:'%s',GLJLID:'%s',IMAGEID:%s,VIDEOED:%s,TEXT:%s,JD:'%f',WD:'%f',RWID:'%s'}",
				record.id, record.indexCode,
				record.heritageCode,
				MDCApplication.getUserId(),
				indexVersion,
				record.groupId,
				imageIds.toString(),
				videoIds.toString(),
				JSONObject.quote(record.content),
				record.lon,
				record.lat,
				record.taskId);
	}
}
