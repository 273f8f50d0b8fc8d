/*
 * Uploads an evaluation with its scores, then one score's attachment, and finally downloads expert
 * scores so the attachment returns as a local file. One Listener is registered on SessionManager
 * as both the score listener and the upload listener, so each stage waits for its completed count
 * to rise by one. StandInServer keeps what arrived under server.uploads, and the assertions read
 * it from there.
 */
package com.dradania.mdc.expert.network;

import static com.dradania.mdc.expert.network.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.model.EvalAttachment;
import com.dradania.mdc.expert.model.EvalScore;
import com.dradania.mdc.expert.model.Evaluation;
import com.dradania.mdc.expert.model.ScoreAttachment;
import com.dradania.mdc.expert.score.ScoreListener;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EvaluationUploadTest {

    /**
     * Only onCompleted matters here. completed is written from callback threads, and the test
     * thread reads it through waitFor polling.
     */
    static class Listener implements ScoreListener {
        int completed;

        @Override
        public void onItemChanged(String code) {
        }

        @Override
        public void onCompleted() {
            completed++;
        }
    }

    /** An evaluation goes up with its scores, then one score's attachment file and note. */
    @Test
    public void evaluationAndAttachmentUpload() throws Exception {
        StandInServer server = StandIn.start("u-eval");
        Evaluation evaluation = new Evaluation();
        evaluation.id = "E1";
        evaluation.heritageCode = "11001";
        evaluation.userId = "u-eval";
        evaluation.score = 86;
        Evaluation.save(evaluation);
        EvalScore.save("A01", "E1", 4.5f);
        // scoreId, built from evaluation E1 and index A01, is the key shared by the attachment
        // row, the server's attachment map and the downloaded ScoreAttachment rows.
        String scoreId = EvalScore.buildId("E1", "A01");

        Listener listener = new Listener();
        SessionManager.getInstance().setScoreListener(listener);
        SessionManager.getInstance().uploadEvaluation("E1");
        waitFor(() -> listener.completed == 1);
        // The server keeps the evaluation's scores under PF, one map per score, with the index
        // code in ZBID.
        List<Map<String, Object>> scores = (List<Map<String, Object>>) server.uploads.evaluations.get("E1").get("PF");
        assertEquals("A01", scores.get(0).get("ZBID"));

        File file = new File(MDCApplication.imageDir, "crack.jpg");
        // Three known bytes let the downloaded copy be compared byte for byte at the end.
        Files.write(file.toPath(), new byte[]{7, 7, 7});
        EvalAttachment attachment = new EvalAttachment();
        attachment.attachmentId = "F1";
        attachment.attachmentName = "crack.jpg";
        attachment.filePath = file.getPath();
        attachment.evalScoreId = scoreId;
        EvalAttachment.insertAttachment(attachment);
        // The same listener now receives upload completion, so completed reaching 2 marks the end
        // of the attachment upload.
        SessionManager.getInstance().setUploadListener(listener);
        SessionManager.getInstance().upload(scoreId);
        waitFor(() -> listener.completed == 2);
        // Attachments arrive under FJ, one map per file, with the file name in MC.
        List<Map<String, Object>> files = (List<Map<String, Object>>) server.uploads.attachments.get(scoreId).get("FJ");
        assertEquals("crack.jpg", files.get(0).get("MC"));

        // Other experts get the score's attachment as a file on their device.
        BackgroundService.downloadExpertScores("11001");
        waitFor(() -> !ScoreAttachment.listByScoreId(scoreId).isEmpty());
        File copy = new File(ScoreAttachment.listByScoreId(scoreId).get(0).path);
        // The row can exist before the file is fully written, so the test waits again until the
        // copy reaches 3 bytes.
        waitFor(() -> copy.length() == 3);
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(copy.toPath()));
    }
}
