/*
 * Handles the reply to an avatar upload. On a state of 0 it copies the local file into the image
 * download directory, named after the last segment of the first result's filePath, and stores that
 * copy as the current avatar path. A network failure, a non-zero state or unparsable JSON is
 * passed to the optional callback as the same error message.
 */
package com.dradania.mdc.expert.network;

import com.dradania.inspectorframework.util.FileUtil;
import com.dradania.mdc.expert.MDCApplication;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HeadImageUploadCallback implements Callback {
    final HeadImageHelper.HeadImageCallback callback;
    final String filePath;

    HeadImageUploadCallback(HeadImageHelper.HeadImageCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        final HeadImageHelper.HeadImageCallback callback = this.callback;
        // The callback may be null, as loadHeadImage passes none.
        if (callback != null) {
            callback.onError("头像上传服务器失败");
        }
        CrashReport.postCatchedException(e);
    }

    @Override
    public void onResponse(Call call, Response response)
            throws IOException {
        String strResult = response.body().string();

        try {
            JSONObject json = new JSONObject(strResult);
            int state = json.getInt("state");
            if (state != 0) {
                final HeadImageHelper.HeadImageCallback callback = this.callback;
                if (callback != null) {
                    callback.onError("头像上传服务器失败");
                }
                return;
            }
            JSONArray files = json.getJSONArray("result");
            // Only the first entry of result is used.
            json = files.getJSONObject(0);

            String strRemotePath = json.getString("filePath");

            // Example: a filePath of upload/a/42.jpg gives 42.jpg, so the copy is dir/42.jpg,
            // which downloadHeadImage later finds on disk and reuses.
            String userId = HeadImageHelper.extractFileName(strRemotePath);
            String filename = MDCApplication.imageDownloadDir + "/" + userId;
            FileUtil.copyFile(new File(filePath), new File(MDCApplication.imageDownloadDir + "/" + userId));
            MDCApplication.putString("KEY_USER_HEAD_IMAGE", filename);
        } catch (JSONException e) {
            final HeadImageHelper.HeadImageCallback callback = this.callback;
            if (callback != null) {
                callback.onError("头像上传服务器失败");
            }
            e.printStackTrace();
        }
    }
}
