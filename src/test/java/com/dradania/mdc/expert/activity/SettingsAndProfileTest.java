/*
 * Exercises the settings, profile, medal and document screens through their real views, each test
 * starting as its own user via ProfileStart.start. Screens are chained by reading the intent the
 * previous activity started and building the next activity from it. Results from pickers, crop,
 * permissions and web pages are handed back by hand. Preferences and the database carry state
 * between screens, so most checks reopen an activity or query a helper rather than trust the view
 * that was clicked.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.network.HeadImageHelper;
import com.dradania.mdc.expert.score.DistanceStatistics;
import com.dradania.mdc.expert.util.DateUtil;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndProfileTest {

    @Test
    public void switchesAndTextSizePersistAndLogoutClearsTheUser() throws Exception {
        ProfileStart.start("u-set");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        ((Switch) activity.findViewById(R.id.id_scheck_trace_record)).performClick();
        activity.findViewById(R.id.id_btn_increase_text_size).performClick();
        activity.findViewById(R.id.id_btn_increase_text_size).performClick();
        assertFalse(MDCApplication.getBoolean("KEY_TRACE_RECORD", true));
        assertEquals(16, MDCApplication.getInt("KEY_TEXT_SIZE", 14));

        // A fresh activity must read the stored values back, which proves they were persisted and
        // not only shown.
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.id_scheck_trace_record)).isChecked());
        assertEquals("16", ((TextView) again.findViewById(R.id.id_text_size)).getText().toString());

        ListView list = again.findViewById(R.id.id_feature_list);
        // Logout is the last entry of menuItems; performItemClick receives the same index as both
        // position and id.
        int logout = again.menuItems.size() - 1;
        list.performItemClick(null, logout, logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the logout work posted by the dialog button run before the stored user id is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MDCApplication.getUserId());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void avatarIsPickedCroppedShownAndSaved() throws Exception {
        ProfileStart.start("u-avatar");
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity activity = controller.get();
        activity.findViewById(R.id.user_avatar).performClick();
        // The ForResult variant returns the intent that receiveResult needs to route the answer
        // back to this activity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A real file is created so the selected path exists when the activity handles it.
        File picked = new File(MDCApplication.imageDir, "picked.jpg");
        picked.createNewFile();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getAbsolutePath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.zhihu.matisse.ui.MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        // Handling the selection must start a crop request; the test takes that request and
        // answers it next.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        // The cropped image comes back as a 340 by 340 bitmap under the "data" extra.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertNotNull(activity.findViewById(R.id.user_avatar).getBackground());
        // Besides being shown as the view's background, the avatar must be retrievable for this
        // user id.
        assertNotNull(HeadImageHelper.getHeadImageDrawable("u-avatar", activity));
        controller.destroy();
    }

    @Test
    public void medalUnlockedByAnUploadShowsOnTheWall() throws Exception {
        ProfileStart.start("u-wall");
        AchievementActivity before = Robolectric.setupActivity(AchievementActivity.class);
        String none = ((TextView) before.findViewById(R.id.achieve_heritage_count)).getText().toString();
        // The count text starts with the unlocked number, then " / " and the total, so only the
        // prefix is compared.
        assertTrue(none, none.startsWith("0 / "));

        // Unlocking one medal for this user must move the wall's count from 0 to 1 on a newly
        // built activity.
        Achievement.recordAchievementUnlock("11002", "u-wall");
        AchievementActivity after = Robolectric.setupActivity(AchievementActivity.class);
        String one = ((TextView) after.findViewById(R.id.achieve_heritage_count)).getText().toString();
        assertTrue(one, one.startsWith("1 / "));
    }

    @Test
    public void fullMedalListMarksTheUnlockedMedals() throws Exception {
        ProfileStart.start("u-list");
        Achievement.recordAchievementUnlock("11002", "u-list");
        AchievementActivity wall = Robolectric.setupActivity(AchievementActivity.class);
        wall.findViewById(R.id.achieve_heritage_detail_button).performClick();
        // Built from the intent the detail button started, so it receives the extras the wall put
        // on it.
        AchievementActivity1 list = Robolectric.buildActivity(AchievementActivity1.class,
                shadowOf(wall).getNextStartedActivity()).setup().get();
        assertEquals("世界文化遗产", ((TextView) list.findViewById(R.id.achieve_tittle_text)).getText().toString());
        RecyclerView grid = list.findViewById(R.id.achieve_recycler);
        // Measuring and laying out at 480 by 800 makes the RecyclerView create child views;
        // without this getChildCount would be zero.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertTrue(grid.getAdapter().getItemCount() > 8);
        View unlocked = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View medal = grid.getChildAt(i);
            String name = ((TextView) medal.findViewById(R.id.medal_title)).getText().toString();
            // The unlocked medal's icon must be fully opaque and every other icon at 0.3 alpha,
            // within 0.01.
            assertEquals(name, name.equals("故宫") ? 1f : 0.3f, medal.findViewById(R.id.medal_icon).getAlpha(), 0.01f);
            // The unlocked medal must be among the children laid out within the 800-pixel height,
            // or unlocked stays null.
            unlocked = name.equals("故宫") ? medal : unlocked;
        }
        // A tap shows the medal; back first closes it, then the list.
        unlocked.performClick();
        assertTrue(com.dradania.mdc.expert.pop.MedalPopup.isMedalShowing());
        list.onBackPressed();
        assertFalse(com.dradania.mdc.expert.pop.MedalPopup.isMedalShowing());
        // The first back press only dismissed the popup, so the list activity must still be
        // running.
        assertFalse(list.isFinishing());
    }

    @Test
    public void mileageMedalUnlockedOnTheWayShowsItsDetail() throws Exception {
        ProfileStart.start("u-km");
        // Two fixes 10.2 km apart in 1000 s, two hours ago (no later fix joins them).
        long start = System.currentTimeMillis() - 7200000L;
        DistanceStatistics.recordLocation(116.3972, 39.9163, start);
        DistanceStatistics.recordLocation(116.3972, 40.0081, start + 1000000L);

        // The medal detail is started from the application context, not an activity, so the next
        // start is read from the application's shadow.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MedalDetailActivity activity = Robolectric.buildActivity(MedalDetailActivity.class, detail).setup().get();
        assertEquals("十公里", ((TextView) activity.findViewById(R.id.medal_name)).getText().toString());
        assertEquals("累计里程达到10公里", ((TextView) activity.findViewById(R.id.medal_description)).getText().toString());
        // The award line embeds the current date formatted by DateUtil, so it is rebuilt here
        // instead of fixed.
        assertEquals("恭喜于" + DateUtil.formatDate(new Date()) + "获得",
                ((TextView) activity.findViewById(R.id.medal_award)).getText().toString());
    }

    @Test
    public void settingsMenuOpensPrivacyQuestionnaireAndContactThatCalls() throws Exception {
        ProfileStart.start("u-menu");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ListView menu = settings.findViewById(R.id.id_feature_list);
        // Menu position 4 opens the privacy policy; positions 5 and 3 below open the questionnaire
        // and the contact screen.
        menu.performItemClick(null, 4, 4);
        PrivacyPolicyViewActivity privacy = Robolectric.buildActivity(PrivacyPolicyViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The privacy page is loaded from the app's packaged assets.
        assertEquals("file:///android_asset/yszc.html", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        privacy.findViewById(R.id.btn_back).performClick();
        assertTrue(privacy.isFinishing());

        menu.performItemClick(null, 5, 5);
        WebViewActivity questionnaire = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("调查问卷", ((TextView) questionnaire.findViewById(R.id.tv_title)).getText().toString());
        WebView page = questionnaire.findViewById(R.id.web_view);
        // The questionnaire URL must end with the current user id as its userid query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("question_naire?userid=u-menu"));
        // Page loading is reported by hand; when it finishes, the activity must hide its progress
        // bar.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, questionnaire.progressBar.getVisibility());

        menu.performItemClick(null, 3, 3);
        ConnectUsActivity contact = Robolectric.buildActivity(ConnectUsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        contact.findViewById(R.id.tv_switch).performClick();
        // The first call asks for the permission; granting it places the call.
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Robolectric does not deliver permission results by itself, so the grant is passed to the
        // activity directly with the request code 0x9898.
        contact.onRequestPermissionsResult(0x9898, new String[]{android.Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent's data is the tel scheme followed by the connect_phone string resource.
        assertEquals("tel:" + contact.getString(R.string.connect_phone), call.getDataString());
    }

    @Test
    public void documentOfAnExpertScoreOpensInThePdfViewer() throws Exception {
        ProfileStart.start("u-pdf");
        File pdf = new File(MDCApplication.imageDownloadDir, "plan.pdf");
        // The download directory may not exist yet, and Files.write does not create parent
        // folders.
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4 1 0 obj << /Type /Pages >> 2 0 obj << /Type /Page >> 3 0 obj << /Type /Page >>".getBytes());
        // Adds an attachment row for score s-pdf that points at the written file; the activity
        // finds it through the KEY_SCORE_ID extra.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL("insert into tab_expert_eval_score_attachment"
                + "(ScoreID,Name,Path,Type,Status) values(?,?,?,?,?)", new Object[]{"s-pdf", "规划", pdf.getPath(), 2, 1});

        ExpertAttachmentActivity attachments = Robolectric.buildActivity(ExpertAttachmentActivity.class,
                new Intent().putExtra("KEY_SCORE_ID", "s-pdf")).setup().get();
        RecyclerView documents = attachments.findViewById(R.id.doc_layout);
        // Zero specs mean UNSPECIFIED, and the layout at 480 by 400 then creates the first
        // document row so it can be clicked.
        documents.measure(0, 0);
        documents.layout(0, 0, 480, 400);
        documents.getChildAt(0).performClick();
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class,
                shadowOf(attachments).getNextStartedActivity()).setup().get();
        // The viewer opens the document at its first page, index 0.
        assertEquals(0, ((PDFView) viewer.findViewById(R.id.pdfView)).getCurrentPage());
        viewer.findViewById(R.id.btn_back).performClick();
        assertTrue(viewer.isFinishing());
    }
}
