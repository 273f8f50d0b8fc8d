/*
 * Robolectric tests of the survey editor and the screens it opens or is opened from, checking what
 * gets stored or uploaded after taps, camera and task results, voice input and screen rebuilds.
 * Every test starts from SurveyApp.start, so the database holds the synced sites and the user's
 * tasks and no surveys. Screens are driven by clicking their views, by handing results back
 * through the shadow activity, and by calling popup classes directly. Outcomes are then read from
 * the views, from the latest popup or toast, or from the survey tables through the model classes.
 */
package com.dradania.mdc.expert.activity;

import static com.dradania.mdc.expert.activity.SurveyApp.count;
import static com.dradania.mdc.expert.activity.SurveyApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.camera.CameraActivity;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyIndex;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.model.Task;
import com.dradania.mdc.expert.pop.MediaAlbumPopup;
import com.dradania.mdc.expert.pop.SelectPopup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyEditorTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the server is reused and the survey tables are emptied, so each
        // test counts only its own surveys.
        SurveyApp.start();
    }

    private static SurveyActivity open() {
        // setup takes the activity through create, start and resume, so the returned editor has
        // its views ready on site 11001.
        return Robolectric.buildActivity(SurveyActivity.class, SurveyApp.editor("11001")).setup().get();
    }

    private static Survey onlySurvey() {
        // Requires exactly one unsubmitted survey of the user on site 11001, so a save that wrote
        // nothing or wrote twice fails here.
        List<Survey> list = Survey.listUnsubmittedInHeritage(SurveyApp.USER, "11001");
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    public void saveStoresSurveyAndRefusesEmptyOne() {
        SurveyActivity activity = open();
        // With empty content and no photos the save is refused with a toast, and the row count of
        // zero shows nothing was written.
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("保存失败:内容和图片皆为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select count(*) from tab_survey"));

        ((EditText) activity.findViewById(R.id.content_edit)).setText("东侧墙体裂缝");
        activity.findViewById(R.id.save_button).performClick();
        Survey saved = onlySurvey();
        assertEquals("东侧墙体裂缝", saved.content);
        // The stored survey carries the index code 0_2_3 and status 0, the same status the upload
        // test later waits to see turn to 1.
        assertEquals("0_2_3", saved.indexCode);
        assertEquals(0, saved.status);
    }

    /** The add tile's camera: its photos come back as thumbnails in front of the add tile. */
    private static RecyclerView addPhotos(SurveyActivity activity, String... names) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.list_view);
        // Idling first lets the grid lay out its tiles; the last child is the add tile, and its
        // thumbnail opens the popup that offers the camera.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.thumbnail).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.item_camera).performClick();
        // The camera activity itself is never run: its result is handed straight back with the
        // paths of the files written by photos.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_RESULT", photos(names)));
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void cameraResultAddsThumbnails() throws Exception {
        RecyclerView grid = addPhotos(open(), "a", "b");
        // Two photos plus the add tile give 3 adapter items and 3 laid-out children.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void albumDeleteRemovesThePhoto() throws Exception {
        SurveyActivity activity = open();
        RecyclerView grid = addPhotos(activity, "c", "d");
        // Child 0 is photo c, the first path returned, so deleting it in the album leaves d and
        // the add tile, which makes 2 items; the saved survey then keeps one resource, ending in
        // d.jpg.
        grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        assertTrue(MediaAlbumPopup.isPopupShowing());
        MediaAlbumPopup.instance.getContentView().findViewById(R.id.delete_button).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.content_edit)).setText("照片");
        activity.findViewById(R.id.save_button).performClick();
        List<SurveyResource> kept = SurveyResource.findBySurvey(onlySurvey().id);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).filePath.endsWith("d.jpg"));
    }

    /** The album offers play on a video, also when it opens on it, and not on the photo left after deleting it. */
    @Test
    public void albumOffersPlayForVideosOnly() {
        ActivityController<SurveyActivity> screen = Robolectric.buildActivity(SurveyActivity.class, SurveyApp.editor("11001")).setup();
        List<String> album = Arrays.asList("file:///sdcard/DCIM/a.mp4", "file:///sdcard/DCIM/b.jpg");
        // The album opens at index 0, the mp4, so play must be visible; deleting that item leaves
        // only the jpg, and play must be gone.
        MediaAlbumPopup.show(screen.get().getWindow().getDecorView(), album, 0, null, true);
        View play = MediaAlbumPopup.instance.getContentView().findViewById(R.id.play_button);
        assertEquals(View.VISIBLE, play.getVisibility());
        MediaAlbumPopup.instance.getContentView().findViewById(R.id.delete_button).performClick();
        assertEquals(View.GONE, play.getVisibility());
        MediaAlbumPopup.hide();
        screen.pause().stop().destroy();
    }

    /** The index picker, opened again on the same screen after the index system changed, lists the new system. */
    @Test
    public void indexPickerFollowsTheChosenIndexSystem() {
        ActivityController<SurveyActivity> screen = Robolectric.buildActivity(SurveyActivity.class, SurveyApp.editor("11001")).setup();
        // The first click builds the picker under the current index type, and it is then hidden;
        // the second click, made after KEY_INDEX_TYPE is set to 2 on the same screen, must list
        // that type's groups, with the first group checked by name.
        screen.get().findViewById(R.id.tv_data_type).performClick();
        SelectPopup.hide();
        MDCApplication.putString("KEY_INDEX_TYPE", "2");
        screen.get().findViewById(R.id.tv_data_type).performClick();
        ExpandableListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.expandable_list);
        assertEquals("日常巡查", ((SurveyIndex) list.getExpandableListAdapter().getGroup(0)).name);
        SelectPopup.hide();
        screen.pause().stop().destroy();
    }

    @Test
    public void uploadReachesServerAndErrorOffersRetry() throws Exception {
        SurveyActivity activity = open();
        ((EditText) activity.findViewById(R.id.content_edit)).setText("屋面漏雨");
        // Submit uploads in the background; the wait ends when the stored survey's status goes
        // from 0 to 1, and then the popup's status text and the disabled save button are checked.
        activity.findViewById(R.id.submit_button).performClick();
        waitFor(() -> Survey.listUnsubmittedInHeritage(SurveyApp.USER, "11001").get(0).status == 1);
        TextView status = (TextView) activity.progressPopup.findViewById(R.id.sliding_status);
        assertEquals("上传完成", status.getText().toString());
        assertFalse(activity.findViewById(R.id.save_button).isEnabled());

        // Site 99999 was not synced from the server, so the upload of a survey on it fails and the
        // popup's retry button becomes enabled.
        SurveyActivity refused = Robolectric.buildActivity(SurveyActivity.class, SurveyApp.editor("99999")).setup().get();
        ((EditText) refused.findViewById(R.id.content_edit)).setText("无此遗产地");
        refused.findViewById(R.id.submit_button).performClick();
        waitFor(() -> refused.progressPopup.findViewById(R.id.btn_retry).isEnabled());
        assertEquals("上传失败", ((TextView) refused.progressPopup.findViewById(R.id.sliding_status)).getText().toString());
        refused.progressPopup.findViewById(R.id.btn_retry).performClick();
        TextView log = (TextView) refused.progressPopup.findViewById(R.id.sliding_title);
        // Splitting on the failure message gives more than 2 pieces only if the message appears at
        // least twice in the log, so this waits for the retry's failure on top of the first one.
        waitFor(() -> log.getText().toString().split("记录上传失败:记录未上传").length > 2);
    }

    /** The camera listens to the tilt sensor only while shown; a photo that fails frees the shutter again. */
    @Test
    public void cameraReleasesTiltSensorAndShutter() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the camera has a tilt sensor to listen to, and the camera
        // permission is denied so the shutter's photo fails.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        camera.pause().stop();
        // After pause and stop no sensor listener may remain; after start and resume, one must be
        // registered again.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        camera.start().resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        View shutter = camera.get().findViewById(R.id.btn_shutter);
        shutter.performClick();  // no camera permission: the photo fails
        // Passes only if the failed photo enables the shutter again within the 10 s of waitFor.
        waitFor(shutter::isEnabled);
    }

    /** The contrast survey is saved in the earlier survey's group, linked to it. */
    @Test
    public void contrastSurveySavedWithItsLink() {
        // The earlier survey, with status 1, whose id is also its group id; the contrast screen
        // must show its content.
        SurveyApp.survey("S-old", "11001", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContrastSurveyActivity.class);
        intent.putExtra("KEY_CONTRAST_SURVEY_ID", "S-old");
        ContrastSurveyActivity activity = Robolectric.buildActivity(ContrastSurveyActivity.class, intent).setup().get();
        assertEquals("记录S-old", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_content)).setText("裂缝未扩大");
        activity.findViewById(R.id.btn_save).performClick();
        List<Survey> group = Survey.listGroupMembers(SurveyApp.USER, "S-old");
        assertEquals(2, group.size());
        // The test does not depend on the group's order: the member that is not S-old is the one
        // just added.
        Survey added = group.get(0).id.equals("S-old") ? group.get(1) : group.get(0);
        assertEquals("裂缝未扩大", added.content);
        assertEquals("S-old", added.contrastSurveyId);
    }

    /** A task no longer stored opens with no name; a turned screen saves into the same survey. */
    @Test
    public void goneTaskOpensAndATurnedScreenKeepsItsSurvey() {
        ActivityController<SurveyActivity> c = Robolectric.buildActivity(SurveyActivity.class,
                SurveyApp.editor("11001").putExtra("KEY_TASK_ID", "T-gone")).setup();
        assertEquals("", ((TextView) c.get().findViewById(R.id.tv_task_name)).getText().toString());
        ((EditText) c.get().findViewById(R.id.content_edit)).setText("西墙");
        c.get().findViewById(R.id.save_button).performClick();
        // recreate destroys and rebuilds the activity, as a configuration change does; onlySurvey
        // then shows that the rebuild left a single survey with the saved content.
        c.recreate();
        assertEquals("西墙", onlySurvey().content);
        c.destroy();
    }

    /** Edit on an uploaded survey starts a new one against it, with capture on again. */
    @Test
    public void editOfAnUploadedSurveyTurnsCaptureOn() {
        SurveyApp.survey("S-up", "11001", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContrastSurveyActivity.class);
        intent.putExtra("KEY_SURVEY_ID", "S-up");
        ActivityController<ContrastSurveyActivity> c = Robolectric.buildActivity(ContrastSurveyActivity.class, intent).setup();
        // An uploaded survey with status 1 opens with capture off; edit must turn on both capture
        // and the main image.
        assertFalse(c.get().findViewById(R.id.btn_capture).isEnabled());
        c.get().findViewById(R.id.btn_edit).performClick();
        assertTrue(c.get().findViewById(R.id.btn_capture).isEnabled());
        assertTrue(c.get().findViewById(R.id.iv_main).isEnabled());
        c.destroy();
    }

    /** The task picked in the task list comes back into the editor. */
    @Test
    public void chosenTaskReturnsToTheEditor() throws Exception {
        SurveyActivity activity = open();
        activity.findViewById(R.id.rl_task).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        TaskSelectActivity tasks = Robolectric.buildActivity(TaskSelectActivity.class, pick).setup().get();
        int row = 0;
        // The row of T003 is searched for by task id rather than assumed to be at a fixed
        // position.
        while (!((Task) tasks.listView.getAdapter().getItem(row)).taskId.equals("T003")) {
            row++;
        }
        tasks.listView.performItemClick(null, row, 0);
        assertTrue(tasks.isFinishing());

        // The task list's result code and intent are given back to the editor, as if it had just
        // returned from the list.
        shadowOf(activity).receiveResult(pick, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
        assertEquals("北门巡查", ((TextView) activity.findViewById(R.id.tv_task_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.content_edit)).setText("北门");
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("T003", onlySurvey().taskId);
    }

    /** The site chooser: a site with no task of the user takes no task of the previous site. */
    @Test
    public void aSiteWithoutTasksDropsThePreviousSitesTask() {
        SurveyActivity activity = open();
        // On 11001 the editor opens with one of the user's tasks already filled in, and switching
        // to 11002 must drop it.
        assertEquals("太和殿屋面巡查", ((TextView) activity.findViewById(R.id.tv_task_name)).getText().toString());
        activity.findViewById(R.id.rl_heritage).performClick();
        RecyclerView sites = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // Measuring and laying out the popup's list at 480 by 4000 makes it create its rows as
        // children; without this, getChildCount would be 0 and no site could be clicked.
        sites.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        sites.layout(0, 0, 480, 4000);
        for (int i = 0; i < sites.getChildCount(); i++) {
            View pick = sites.getChildAt(i).findViewById(R.id.hbtn_detail);
            if ("11002".equals(((Heritage) pick.getTag()).code)) {
                pick.performClick();
            }
        }
        assertEquals(View.GONE, activity.findViewById(R.id.rl_task).getVisibility());
        ((EditText) activity.findViewById(R.id.content_edit)).setText("城墙");
        activity.findViewById(R.id.save_button).performClick();
        Survey saved = Survey.listUnsubmittedInHeritage(SurveyApp.USER, "11002").get(0);
        // Site 11002 has none of the user's tasks, so the survey is saved with an empty task id,
        // not 11001's task.
        assertEquals("", saved.taskId);
    }

    /** Held voice input: the recogniser's words go in as tags, "删除" takes the last one out. */
    @Test
    public void recognisedWordsBecomeTags() {
        SurveyActivity activity = open();
        // Touch down on the record button starts voice input, and the shadow recogniser then
        // delivers results by hand.
        activity.recordFab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnRmsChanged(6f);
        recognizer.triggerOnResults(words("墙体裂缝。"));
        recognizer.triggerOnResults(words("渗水"));
        EditText content = activity.findViewById(R.id.content_edit);
        // Each result goes in followed by a comma, and the trailing full stop of the first result
        // is dropped.
        assertEquals("墙体裂缝,渗水,", content.getText().toString());
        recognizer.triggerOnResults(words("删除"));
        // 删除 takes out the last tag together with its comma.
        assertEquals("墙体裂缝,", content.getText().toString());
        // Lifting the touch is enough to store the survey: no save click happens before onlySurvey
        // finds it.
        activity.recordFab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("墙体裂缝,", onlySurvey().content);
    }

    private static Bundle words(String text) {
        Bundle bundle = new Bundle();
        // A Bundle shaped like the recogniser's results, with a single candidate under
        // RESULTS_RECOGNITION.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }

    private static ArrayList<String> photos(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = new File(MDCApplication.imageDir, name + ".jpg");
            // Each name becomes a small file name.jpg in the app's image directory, and its path
            // is returned in the camera result.
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 0});
            paths.add(f.getPath());
        }
        return paths;
    }
}
