/*
 * Turns the server's reply to one file upload into either SessionManager.fileUploaded with the
 * file's guid, or SessionManager.finish with an error that names the attachment.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.EvalAttachment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One attachment file sent: its server id goes into the list, else the whole upload fails.
 */
final class AttachmentUploadCallback implements Callback {
    final SessionManager manager;
    final EvalAttachment attachment;

    AttachmentUploadCallback(SessionManager manager, EvalAttachment attachment) {
        this.manager = manager;
        this.attachment = attachment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        manager.finish(manager.uploadListener, "附件上传失败：" + attachment.attachmentName);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The status code is not checked. Any body that is not a JSON array whose first object has
        // a guid, including an empty array, ends in the failure path.
        try {
            String guid = new JSONArray(response.body().string()).getJSONObject(0).getString("guid");
            manager.fileUploaded(attachment, guid);
        } catch (JSONException e) {
            manager.finish(manager.uploadListener, "附件上传失败：" + attachment.attachmentName);
        }
    }
}
