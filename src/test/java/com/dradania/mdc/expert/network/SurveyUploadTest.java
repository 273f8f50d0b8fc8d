/*
 * Uploads one survey with a photo through UploadManager against StandInServer and checks both the
 * accepted and the refused outcome. upload writes a five-byte photo file, saves a survey and its
 * photo resource, and registers Listener. It then waits until either onAllUploaded fires or the
 * failure summary arrives. The tests read the survey's status, the resource id after upload and
 * what the server received under server.uploads.
 */
package com.dradania.mdc.expert.network;

import static com.dradania.mdc.expert.network.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyResource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyUploadTest {

    /**
     * Errors are kept in arrival order so a test can compare the exact sequence. done becomes true
     * when every record has gone up.
     */
    static class Listener implements UploadManager.UploadListener {
        final List<String> errors = new ArrayList<>();
        boolean done;

        @Override
        public void showMessage(String s) {
        }

        @Override
        public void showError(String s) {
            errors.add(s);
        }

        @Override
        public void onAllUploaded() {
            done = true;
        }
    }

    private static Listener upload(String surveyId, String heritageCode) throws Exception {
        File photo = new File(MDCApplication.imageDir, surveyId + ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Survey survey = new Survey();
        survey.id = surveyId;
        survey.heritageCode = heritageCode;
        survey.indexCode = "A01";
        survey.userId = MDCApplication.getUserId();
        // The content holds a single quote and a backslash, and the server must receive both
        // unchanged.
        survey.content = "东侧墙体'裂缝\\";
        survey.date = System.currentTimeMillis();
        Survey.save(survey);
        SurveyResource photoRow = new SurveyResource();
        photoRow.resourceId = surveyId + "-photo";
        photoRow.surveyId = surveyId;
        // resourceName carries the photo's longitude and latitude as comma-separated text.
        photoRow.resourceName = "116.3970,39.9155";
        photoRow.filePath = photo.getPath();
        photoRow.time = survey.date;
        SurveyResource.replaceResource(photoRow);

        Listener listener = new Listener();
        UploadManager.getInstance().setListener(listener);
        UploadManager.getInstance().uploadRecords(new ArrayList<>(Arrays.asList(surveyId)));
        // The wait ends on success or on the summary failure message, so a refused upload ends the
        // wait as well.
        waitFor(() -> listener.done || listener.errors.contains("1条记录上传失败"));
        return listener;
    }

    @Test
    public void surveyWithPhotoUploads() throws Exception {
        StandInServer server = StandIn.start("u-survey");
        Listener listener = upload("S-up", "11001");

        assertTrue(listener.done);
        // An accepted upload leaves the survey at status 1.
        assertEquals(1, Survey.findById("S-up").status);
        String guid = SurveyResource.listBySurvey("S-up").get(0).resourceId;
        // The resource id changes from "S-up-photo" during upload. The new id is the one sent
        // under IMAGEID, and the server stores the file under that name with the same bytes.
        assertNotEquals("S-up-photo", guid);
        Map<String, Object> sent = server.uploads.surveys.get("S-up");
        assertEquals("东侧墙体'裂缝\\", sent.get("TEXT"));
        assertEquals(guid, ((List<Map<String, Object>>) sent.get("IMAGEID")).get(0).get("ID"));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, Files.readAllBytes(server.uploads.dir.resolve(guid)));
    }

    @Test
    public void refusedSurveyStaysPendingWithError() throws Exception {
        StandIn.start("u-survey");
        // The server refuses heritage code 99999. The listener gets the per-record error followed
        // by the summary, and the survey's status stays 0.
        Listener listener = upload("S-bad", "99999");

        assertEquals(Arrays.asList("记录上传失败:记录未上传", "1条记录上传失败"), listener.errors);
        assertEquals(0, Survey.findById("S-bad").status);
    }
}
