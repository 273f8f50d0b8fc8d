/*
 * Handles the server reply for one record's data upload, then moves the upload queue on to the
 * next record, but only while a listener is set.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.Survey;
import com.tencent.bugly.crashreport.CrashReport;

import hprose.common.HproseCallback1;

import org.json.JSONException;
import org.json.JSONObject;

class DataUploadCallback implements HproseCallback1<String> {
	final UploadManager manager;

	DataUploadCallback(UploadManager manager) {
		this.manager = manager;
	}

	@Override
	public void handler(String result) {
		// With no listener nothing happens, not even advancing the queue.
		if (manager.listener != null) {
			try {
				JSONObject json = new JSONObject(result);
				String r = json.getString("IsSuccess");
				if (r.equals("true")) {
					// If some of the record's files failed, the record counts as failed even
					// though its data was accepted, and it is not set pending. The achievement
					// unlock is still recorded.
					if (manager.failedFiles.size() > 0) {
						manager.listener.showMessage("记录上传失败：部分文件未上传");
						manager.failedRecordIds.add(manager.currentRecordId);
					} else {
						manager.listener.showMessage("记录上传成功！");
						Survey.setStatusPending(manager.currentRecordId);
					}
					Achievement.recordAchievementUnlock(manager.currentRecord.heritageCode, MDCApplication.getUserId());
				} else {
					manager.listener.showError("记录上传失败:记录未上传");
					manager.failedRecordIds.add(manager.currentRecordId);
				}
			} catch (JSONException e) {
				// A reply that is not JSON is reported to Bugly, and the queue advances without
				// adding the record to failedRecordIds.
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
			finally {
				manager.uploadNextRecord();
			}
		}
	}
}
