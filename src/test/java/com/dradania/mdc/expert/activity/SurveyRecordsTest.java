/*
 * Tests the screens that list stored surveys: the user's records grouped by site, one site's
 * records, the recycle bin, batch upload with retry, and the map's survey layer that brings
 * uploaded records back. setUp adds four surveys on top of SurveyApp.start: R1 and R2 on 11001
 * with status 0 and 1, and R3 and R4 on 11002 with status 0 and 444, the status a delete gives.
 * Helpers open a site's records, lay out a list so its rows exist, confirm the latest dialog, and
 * find a row by survey id.
 */
package com.dradania.mdc.expert.activity;

import static com.dradania.mdc.expert.activity.SurveyApp.count;
import static com.dradania.mdc.expert.activity.SurveyApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyResource;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SurveyRecordsTest {

    @Before
    public void setUp() throws Exception {
        SurveyApp.start();
        SurveyApp.survey("R1", "11001", 0);
        SurveyApp.survey("R2", "11001", 1);
        SurveyApp.survey("R3", "11002", 0);
        // R4 already has the status that a delete gives, so the grouping test finds only three
        // records across the two sites.
        SurveyApp.survey("R4", "11002", 444);
    }

    private static HeritageSurveyRecordActivity siteRecords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeritageSurveyRecordActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", "11001");
        return Robolectric.buildActivity(HeritageSurveyRecordActivity.class, intent).setup().get();
    }

    /** Back on a site's records from another screen, a long press still shows the select boxes. */
    @Test
    public void afterAnotherScreenALongPressShowsTheSelectBoxes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeritageSurveyRecordActivity.class)
                .putExtra("KEY_HERITAGE_CODE", "11001");
        ActivityController<HeritageSurveyRecordActivity> screen = Robolectric.buildActivity(HeritageSurveyRecordActivity.class, intent).setup();
        // Pausing, stopping, restarting and resuming stands for a return from another screen
        // before the long press.
        screen.pause().stop().restart().resume();
        android.widget.ListView list = screen.get().findViewById(R.id.list_record);
        // Laid out at 480 by 800 so the list creates its row views; the second layout picks up the
        // rows redrawn after the long press.
        layout(list);
        list.getChildAt(0).performLongClick();
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.select).getVisibility());
        screen.pause().stop().destroy();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsAreGroupedBySiteWithPendingCounts() {
        SurveyRecordActivity mine = Robolectric.buildActivity(SurveyRecordActivity.class).setup().get();
        ExpandableListAdapter groups = mine.recordList.getExpandableListAdapter();
        // The two site groups hold R1, R2 and R3, and each site has one record with status 0, so
        // the first header shows 1 whichever site it is.
        assertEquals(2, groups.getGroupCount());
        assertEquals(3, groups.getChildrenCount(0) + groups.getChildrenCount(1));
        View header = groups.getGroupView(0, false, null, mine.recordList);
        assertEquals("1", ((Button) header.findViewById(R.id.btnUnUploadCount)).getText().toString());

        ListAdapter site = ((android.widget.ListView) siteRecords().findViewById(R.id.list_record)).getAdapter();
        // The site list for 11001 shows both R1 and R2, whether uploaded or not.
        assertEquals(2, site.getCount());
    }

    /** Delete moves a record to the recycle bin, restore brings it back, delete there removes it for good. */
    @Test
    public void recycleBinRestoresAndDeletesForGood() throws Exception {
        File photo = new File(MDCApplication.imageDir, "R3.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        SurveyResource res = new SurveyResource();
        res.resourceId = "R3-photo";
        res.surveyId = "R3";
        res.resourceName = "116.0,40.0";
        res.filePath = photo.getPath();
        // A photo file and a resource row are stored for R3, so the final delete can be checked to
        // remove both of them.
        SurveyResource.replaceResource(res);

        SurveyRecordActivity mine = Robolectric.buildActivity(SurveyRecordActivity.class).setup().get();
        row(mine.recordList, "R3").performLongClick();
        mine.findViewById(R.id.btnDelete).performClick();
        confirm();
        // Delete keeps the row and sets its status to 444; restoring from the bin sets it back to
        // 0.
        assertEquals(444, Survey.findById("R3").status);

        RecycleSurveyRecordActivity bin = Robolectric.buildActivity(RecycleSurveyRecordActivity.class).setup().get();
        row(bin.recordList, "R3").performLongClick();
        bin.findViewById(R.id.add_recycle_btn).performClick();
        assertEquals(0, Survey.findById("R3").status);

        // R3 is marked submitted and the bin is rebuilt before the final delete, which must remove
        // the row, its resource rows and the photo file.
        Survey.markSubmitted("R3");
        bin = Robolectric.buildActivity(RecycleSurveyRecordActivity.class).setup().get();
        row(bin.recordList, "R3").performLongClick();
        bin.findViewById(R.id.del_btn).performClick();
        confirm();
        assertEquals(null, Survey.findById("R3"));
        assertEquals(0, count("select count(*) from tab_survey_resources where SurveyID='R3'"));
        assertFalse(photo.exists());
    }

    private static HeritageSurveyRecordActivity uploadAllOfTheSite() throws Exception {
        HeritageSurveyRecordActivity activity = siteRecords();
        ListAdapter list = ((android.widget.ListView) activity.findViewById(R.id.list_record)).getAdapter();
        // A long press on the first row turns on selection, and select all then takes both of the
        // site's records into the upload.
        list.getView(0, null, activity.findViewById(R.id.list_record)).performLongClick();
        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_upload).performClick();
        // Waits for both: R1 stored with status 1, and R2, which already had status 1, received by
        // the server.
        waitFor(() -> Survey.findById("R1").status == 1 && SurveyApp.server.uploads.surveys.containsKey("R2"));
        return activity;
    }

    @Test
    public void batchUploadFromTheSiteRecords() throws Exception {
        HeritageSurveyRecordActivity activity = uploadAllOfTheSite();
        assertEquals("上传完成", ((android.widget.TextView) activity.uploadPopup.findViewById(R.id.sliding_status)).getText().toString());
    }

    /** On a device without them, the map's survey layer brings the uploaded records back with their text. */
    @Test
    public void surveyLayerBringsUploadedRecordsBackWithTheirText() throws Exception {
        uploadAllOfTheSite();
        // Emptying tab_survey leaves the device with none of the records, so any found later came
        // back through the survey layer.
        DatabaseHelper.getInstance().execute("delete from tab_survey");
        SurveyMapActivity home = Robolectric.buildActivity(SurveyMapActivity.class).setup().get();
        home.findViewById(R.id.iv_layers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View layers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layers.findViewById(R.id.survey_layer_switch).performClick();
        // closed as the user closes it (the popup is kept for the next show)
        layers.findViewById(R.id.supper_container).performClick();
        // 600 ms of looper time lets delayed main-thread work from the close run before the wait
        // on the download.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitFor(() -> Survey.findById("R2") != null && "记录R2".equals(Survey.findById("R2").content));

        android.widget.ListView list = siteRecords().findViewById(R.id.list_record);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String id = ((Survey) list.getAdapter().getItem(i)).id;
            android.widget.TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            assertEquals("记录" + id, text.getText().toString());
        }
        // Only R1 and R2 were uploaded from 11001, so exactly two come back, each showing its
        // prefix and id, for example 记录R1.
        assertEquals(2, list.getAdapter().getCount());
    }

    /** A failed upload keeps its record selected, so retry sends it again. */
    @Test
    public void retryAfterAFailedUploadSendsTheRecordAgain() throws Exception {
        // a site of the device that the server does not know
        DatabaseHelper.getInstance().execute("insert into tab_heritage (ID,Text,Ord,Lonlat,Province,Code,Ctype,Parentid,Visible,ParentName,Sort)"
                + " values ('99999','无此遗产地','0','116.4 39.9','北京','99999',1,'',1,'',0)");
        // R9 sits on the site unknown to the server, with status 0, and is the record whose upload
        // must fail.
        SurveyApp.survey("R9", "99999", 0);
        ActivityController<SurveySubmitActivity> c = Robolectric.buildActivity(SurveySubmitActivity.class).setup();
        android.widget.ListView list = c.get().findViewById(R.id.list);
        int row = 0;
        while (!((Survey) list.getAdapter().getItem(row)).id.equals("R9")) {
            row++;
        }
        // The click selects R9's row, passing its view and its position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        c.get().findViewById(R.id.btnUpload).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.TextView log = popup.findViewById(R.id.sliding_title);
        waitFor(() -> log.getText().toString().contains("1条记录上传失败"));
        // the retry starts a new run, which writes the emptied log again and fails the same way
        log.setText("");
        popup.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> log.getText().toString().contains("1条记录上传失败"));
        c.destroy();
    }

    /**
     * Walks every group and child to match the survey id and returns a newly built child view; an
     * id that is not shown fails with an AssertionError naming it.
     */
    private static View row(ExpandableListView list, String id) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((Survey) adapter.getChild(g, c)).id.equals(id)) {
                    return adapter.getChildView(g, c, false, null, list);
                }
            }
        }
        throw new AssertionError(id);
    }
}
