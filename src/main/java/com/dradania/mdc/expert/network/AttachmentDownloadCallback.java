/*
 * Runs on an okhttp thread. A failed call is only logged and a non-2xx response writes nothing, so
 * the path stored in the database may point to no file.
 */
package com.dradania.mdc.expert.network;

import android.util.Log;

import com.dradania.inspectorframework.util.FileUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes another expert's attachment to the local path that ExpertScoreCallback stored for it.
 */
final class AttachmentDownloadCallback implements Callback {
    final String path;

    AttachmentDownloadCallback(String path) {
        this.path = path;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("===", e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // The whole body stream is passed to FileUtil, which writes it to path.
            FileUtil.writeToFile(response.body().byteStream(), path, true);
        }
    }
}
