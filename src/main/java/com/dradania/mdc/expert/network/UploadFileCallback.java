/*
 * Handles the reply to one file upload for the record being sent, then drops that file from the
 * head of the manager's queue and starts the next.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.SurveyResource;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

class UploadFileCallback implements Callback {
	final UploadManager manager;
	final SurveyResource recordFile;

	UploadFileCallback(UploadManager manager, SurveyResource recordFile) {
		this.manager = manager;
		this.recordFile = recordFile;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		manager.notifyProgress("", "上传失败");
		manager.failedFiles.add(recordFile);
		// Removes index 0 because uploadNextFile always uploads currentFiles.get(0).
		manager.currentFiles.remove(0);
		manager.uploadNextFile();
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			// Read inside the try, so a failed read also counts the file as failed and moves on.
			String json = response.body().string();
			JSONArray ar = new JSONArray(json);
			JSONObject first = ar.getJSONObject(0);
			String guid = first.getString("guid");
			// Replaces the local resource id with the server guid, so the record JSON built
			// afterwards refers to the uploaded file.
			SurveyResource.renameResourceId(recordFile.resourceId, guid);

			manager.notifyProgress("", "上传成功");
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
			manager.notifyProgress("", "上传失败");
			manager.failedFiles.add(recordFile);
		}finally {
			manager.currentFiles.remove(0);
			manager.uploadNextFile();
		}

	}
}
