/*
 * Checks the statistics charts, the report totals, the update flow and data cleaning, driving
 * activities through events, menu clicks and dialogs. Work done on other threads is awaited with
 * ProfileStart.waitFor, which also idles the main looper. The report test fills the local
 * statistics and survey tables and the StandInServer's stores, so device-only and combined totals
 * can be told apart. The update test reads and resets static fields such as
 * BaseActivity.currentDialog and AppUpdater's handler, so state from one test cannot leak into the
 * next.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.event.StatisticsEvent;
import com.dradania.mdc.expert.model.GeoPoint;
import com.dradania.mdc.expert.model.Statistic;
import com.dradania.mdc.expert.network.LocationService;
import com.dradania.mdc.expert.score.DistanceStatistics;
import com.dradania.mdc.expert.util.DateUtil;
import com.github.mikephil.charting.charts.BarChart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsAndUpdateTest {

    @Test
    public void chartsHaveOneEntryPerDayOrMonthOfThePeriod() throws Exception {
        ProfileStart.start("u-rank");
        ActivityController<RankActivity> controller = Robolectric.buildActivity(RankActivity.class).setup();
        RankActivity activity = controller.get();
        GeoPoint today = new GeoPoint();
        today.date = DateUtil.formatDate(new Date());
        today.recordCount = 3;
        today.distance = 2.5;
        List<GeoPoint> days = new ArrayList<>();
        days.add(today);
        Calendar now = Calendar.getInstance();

        // Period 0 is a week: one entry per day gives 7 bars, even though only today has data.
        EventBus.getDefault().post(new StatisticsEvent(days, 0));
        // The event is handled on the main looper, so it is idled before the chart is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, chart(activity, R.id.first_chart).getData().getEntryCount());

        EventBus.getDefault().post(new StatisticsEvent(days, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Period 1 has one entry per day of the current month, 31 in a 31-day month. Today's value
        // sits at index day-of-month minus one, for example index 4 on the 5th.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), chart(activity, R.id.second_chart).getData().getEntryCount());
        float km = chart(activity, R.id.second_chart).getData().getDataSets().get(0).getValues()
                .get(now.get(Calendar.DAY_OF_MONTH) - 1).getY();
        assertEquals(2.5f, km, 0.001f);

        EventBus.getDefault().post(new StatisticsEvent(days, 2));
        shadowOf(Looper.getMainLooper()).idle();
        // Period 2 has 12 monthly entries. Calendar.MONTH is zero-based, so today's record count
        // of 3 sits at index MONTH, for example index 0 in January.
        assertEquals(12, chart(activity, R.id.first_chart).getData().getEntryCount());
        assertEquals(3f, chart(activity, R.id.first_chart).getData().getDataSets().get(0).getValues()
                .get(now.get(Calendar.MONTH)).getY(), 0.001f);

        // The server had nothing: zero bars, no crash.
        EventBus.getDefault().post(new StatisticsEvent(null, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A null list must still produce a full week of 7 empty entries.
        assertEquals(7, chart(activity, R.id.third_chart).getData().getEntryCount());
        controller.destroy();
    }

    private static BarChart chart(RankActivity activity, int id) {
        // Returns the activity's chart view with the given id, found by findViewById; used for
        // each chart the events update.
        return activity.findViewById(id);
    }

    @Test
    public void reportShowsTheDevicesTotalsAndThemWithTheServers() throws Exception {
        standin.server.StandInServer server = ProfileStart.start("u-report");
        // Entries are placed at whole-day offsets from the start of today, 86400000 ms per day.
        long today = DateUtil.getDayStart(new Date()).getTime();
        // Two days ago went to the server (10 km, 4 h); yesterday is still on the device only.
        Statistic.insert(DistanceStatistics.DISTANCE_TYPE, "10", today - 2 * 86400000L, "u-report");
        Statistic.insert(DistanceStatistics.DURATION_TYPE, "4", today - 2 * 86400000L, "u-report");
        LocationService.uploadStatistics("u-report");
        // Both rows from two days ago must be marked Status=1 by the upload before the device-only
        // rows are added.
        ProfileStart.waitFor(() -> SurveyApp.count("select count(*) from tab_statistics where Status=1") == 2);
        Statistic.insert(DistanceStatistics.DISTANCE_TYPE, "2.5", today - 86400000L, "u-report");
        Statistic.insert(DistanceStatistics.DURATION_TYPE, "1.5", today - 86400000L, "u-report");
        Map<String, Object> uploaded = new HashMap<>();
        uploaded.put("USERID", "u-report");
        uploaded.put("CJSJ", "2026-01-05 10:00:00");
        // One survey for this user is placed directly in the server's upload store, so the
        // combined survey count is one.
        server.uploads.surveys.put("r-up", uploaded);
        // Local surveys are emptied first so the device count is exactly the two added next.
        DatabaseHelper.getInstance().execute("delete from tab_survey");
        SurveyApp.survey("r1", "11001", 0);
        SurveyApp.survey("r2", "11001", 0);

        StatisticsActivity statistics = Robolectric.setupActivity(StatisticsActivity.class);
        ((ListView) statistics.findViewById(R.id.id_feature_list)).performItemClick(null, 1, 1);
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(statistics).getNextStartedActivity()).setup();
        ReportActivity report = controller.get();
        // The recorded walking distance is read at run time and added to each expected distance,
        // since the report includes it.
        double walking = DistanceStatistics.getTotalDistance();
        java.text.NumberFormat km = java.text.NumberFormat.getInstance();
        km.setMaximumFractionDigits(2);
        assertEquals("2条", text(report, R.id.record_count_txt));
        // The device-only figures use just yesterday's rows: 2.5 km on top of the walking distance
        // and 1.5 hours. At most two fraction digits are kept, so 12.5 stays "12.5".
        assertEquals(km.format(walking + 2.5) + "公里", text(report, R.id.distance_txt));
        assertEquals("1.5小时", text(report, R.id.fire_count_txt));
        // The combined figures arrive from the server later; waiting on the last one to be filled
        // covers the others.
        ProfileStart.waitFor(() -> !text(report, R.id.agent_btn).isEmpty());
        assertEquals("1条", text(report, R.id.fire_btn));
        // The combined figures add the uploaded day to the local one: 10 + 2.5 = 12.5 km and 4 +
        // 1.5 = 5.5 hours.
        assertEquals(km.format(walking + 12.5) + "公里", text(report, R.id.moon_btn));
        assertEquals("5.5小时", text(report, R.id.agent_btn));
        controller.destroy();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void updateIsOfferedOnlyWhenNewerAndItsDownloadWritesTheApk() throws Exception {
        ProfileStart.start("u-update");
        // currentDialog is static, so it is reset before the first check to keep a dialog from an
        // earlier test from counting.
        BaseActivity.currentDialog = null;
        // The stand-in offers version 2 (stubs/server/data/app_version.txt).
        installedVersion(2);
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity same = first.get();
        checkVersion(same);
        // Waits until something other than the progress dialog is the latest dialog, which happens
        // once the server's answer has been handled.
        ProfileStart.waitFor(() -> ShadowAlertDialog.getLatestDialog() != same.progressDialog);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("最新版本"));
        // When versions are equal no update dialog is kept in currentDialog, only the up-to-date
        // message.
        assertNull(BaseActivity.currentDialog);
        first.destroy();

        installedVersion(1);
        // Installed version 1 is older than the offered 2; allowing package installs lets the flow
        // reach the install step.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        SettingActivity older = Robolectric.setupActivity(SettingActivity.class);
        checkVersion(older);
        // The update prompt is stored in currentDialog; its positive button starts the download.
        ProfileStart.waitFor(() -> BaseActivity.currentDialog != null && BaseActivity.currentDialog.isShowing());
        ((android.app.AlertDialog) BaseActivity.currentDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File apk = new File(MDCApplication.apkDir, "expert-2.apk");
        // The install activity starts only after the download ends, so the file is checked once a
        // start is queued.
        ProfileStart.waitFor(() -> shadowOf(older).peekNextStartedActivity() != null);
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(older).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must carry the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The updater's pending "installed" message would end the process in a later test.
        java.lang.reflect.Field handler = com.dradania.mdc.expert.util.AppUpdater.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((android.os.Handler) handler.get(null)).removeCallbacksAndMessages(null);
    }

    private static void installedVersion(int code) {
        // Sets the versionCode of this app's package info in the shadow PackageManager, which is
        // the installed version the update check compares.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = code;
    }

    private static void checkVersion(SettingActivity activity) {
        ListView list = activity.findViewById(R.id.id_feature_list);
        // Menu position 2 starts the version check.
        list.performItemClick(null, 2, 2);
    }

    @Test
    public void cleaningDeletesOnlyTheChosenFiles() throws Exception {
        ProfileStart.start("u-clean");
        File photo = new File(MDCApplication.imageDir, "old.jpg");
        // One 100-byte photo and one 100-byte APK give the screen two files, of which only the APK
        // is then chosen.
        Files.write(photo.toPath(), new byte[100]);
        // The APK folder may not exist yet, and Files.write needs the parent folder in place.
        new File(MDCApplication.apkDir).mkdirs();
        File apk = new File(MDCApplication.apkDir, "old.apk");
        Files.write(apk.toPath(), new byte[100]);

        DataCleanActivity activity = Robolectric.setupActivity(DataCleanActivity.class);
        // Group 0 is collapsed and the looper idled so the list is rebuilt before the rows are
        // counted.
        activity.listView.collapseGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = activity.listView;
        list.measure(0, 0);
        // A 2000-pixel height is laid out so that every visible row, including the fifth, gets a
        // view.
        list.layout(0, 0, 480, 2000);
        // After the collapse, the fifth visible row is expected to hold the APK's check box.
        CheckBox apkBox = list.getChildAt(4).findViewById(R.id.check_box);
        apkBox.performClick();
        activity.findViewById(R.id.clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs a single posted task so the spinner can be seen before the deletion finishes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the spinner shows while the files are deleted off the main thread
        View spinner = activity.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        ProfileStart.waitFor(() -> spinner.getVisibility() == View.GONE);

        assertFalse(apk.exists());
        // The unchosen photo must remain, so cleaning deletes only what was checked.
        assertTrue(photo.exists());
    }
}
