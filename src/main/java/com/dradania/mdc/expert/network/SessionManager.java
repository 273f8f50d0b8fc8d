/*
 * Drives two upload flows behind one shared instance. uploadEvaluation sends a whole evaluation as
 * one JSON call. upload walks a score's attachments through FileUploader one at a time, collecting
 * the returned ids, and ends with a single InsertPGFJ call. The uploading flag is raised at the
 * start of either flow and cleared only by finish, which is called with null on success or a
 * message on failure.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.EvalAttachment;
import com.dradania.mdc.expert.model.EvalData;
import com.dradania.mdc.expert.model.EvalScore;
import com.dradania.mdc.expert.model.Evaluation;
import com.dradania.mdc.expert.score.ScoreListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads an expert's evaluation (uploadEvaluation) and the attachments of one score (upload). Each
 * listener hears onCompleted when the server took the data, or onItemChanged with the reason when
 * it did not. One upload runs at a time.
 */
public class SessionManager {
    private static SessionManager instance;
    private ScoreListener scoreListener;
    ScoreListener uploadListener;
    private boolean uploading = false;

    /**
     * State of the one attachment flow in progress; each upload call replaces all three fields.
     */
    private String scoreId;
    private List<EvalAttachment> files;
    private JSONArray uploadedFiles;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setScoreListener(ScoreListener listener) {
        this.scoreListener = listener;
    }

    public void setUploadListener(ScoreListener listener) {
        this.uploadListener = listener;
    }

    /**
     * Sends the evaluation with this id, its scores and its inputs ("InsertPGData").
     */
    public void uploadEvaluation(String evalId) {
        Evaluation evaluation = Evaluation.findById(evalId);
        if (evaluation == null) {
            // A missing evaluation is reported without raising uploading, so isUploading stays
            // false.
            scoreListener.onItemChanged("评估记录不存在");
            return;
        }
        uploading = true;
        try {
            JSONObject json = new JSONObject();
            // Top-level fields come first. PF then gets one entry per score and SJ one per stored
            // input, each tied to its indicator by ZBID.
            json.put("PGID", evaluation.id).put("HCODE", evaluation.heritageCode).put("USERID", evaluation.userId)
                    .put("BHH", evaluation.indexVersion).put("SCORE", evaluation.score).put("BJSJ", evaluation.editTime);
            JSONArray scores = new JSONArray();
            for (EvalScore score : EvalScore.listByEvalId(evalId)) {
                scores.put(new JSONObject().put("ID", score.id).put("ZBID", score.indexCode).put("DF", score.score));
            }
            JSONArray values = new JSONArray();
            for (EvalData data : EvalData.findByEvalId(evalId)) {
                values.put(new JSONObject().put("ID", data.dataId).put("ZBID", data.indexCode).put("Z", data.value));
            }
            json.put("PF", scores).put("SJ", values);
            LoginService.invoke("InsertPGData", new String[]{json.toString()},
                    new EvalUploadCallback(this, scoreListener), new EvalUploadErrorHandler(this, scoreListener));
        } catch (JSONException e) {
            // A JSON build error ends the flow at once with a message and lowers uploading again.
            finish(scoreListener, "评估数据错误");
        }
    }

    /**
     * Sends the files of one score, one by one, then the list of their server ids and the note
     * ("InsertPGFJ").
     */
    public void upload(String scoreId) {
        uploading = true;
        this.scoreId = scoreId;
        // files is consumed from the front as each file upload is handed off.
        files = EvalAttachment.findFilesByScore(scoreId);
        uploadedFiles = new JSONArray();
        uploadNextFile();
    }

    final void uploadNextFile() {
        if (files.size() > 0) {
            // Arguments are evaluated left to right, so the path read by get(0) and the attachment
            // taken by remove(0) are the same item. An empty list, including a score with no
            // files, goes straight to InsertPGFJ with "[]".
            FileUploader.upload(files.get(0).filePath, new AttachmentUploadCallback(this, files.remove(0)));
        } else {
            String note = EvalAttachment.findFirstPathByScore(scoreId);
            LoginService.invoke("InsertPGFJ", new String[]{scoreId, uploadedFiles.toString(), note},
                    new EvalUploadCallback(this, uploadListener), new EvalUploadErrorHandler(this, uploadListener));
        }
    }

    final void fileUploaded(EvalAttachment attachment, String guid) throws JSONException {
        // Each uploaded file adds {ID, MC, LX} with the server's guid, and then the next file
        // starts. A JSONException goes back to the caller, and uploadNextFile is not reached.
        uploadedFiles.put(new JSONObject().put("ID", guid).put("MC", attachment.attachmentName).put("LX", attachment.attachmentType));
        uploadNextFile();
    }

    /**
     * error null means the server took the data.
     */
    final void finish(ScoreListener listener, String error) {
        // uploading is lowered even when no listener is set.
        uploading = false;
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onCompleted();
        } else {
            listener.onItemChanged(error);
        }
    }
}
