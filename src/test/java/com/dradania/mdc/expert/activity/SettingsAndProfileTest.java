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
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.network.HeadImageHelper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.id_scheck_trace_record)).isChecked());
        assertEquals("16", ((TextView) again.findViewById(R.id.id_text_size)).getText().toString());

        ListView list = again.findViewById(R.id.id_feature_list);
        int logout = again.menuItems.size() - 1;
        list.performItemClick(null, logout, logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        File picked = new File(MDCApplication.imageDir, "picked.jpg");
        picked.createNewFile();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getAbsolutePath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.zhihu.matisse.ui.MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertNotNull(activity.findViewById(R.id.user_avatar).getBackground());
        assertNotNull(HeadImageHelper.getHeadImageDrawable("u-avatar", activity));
    }

    @Test
    public void medalUnlockedByAnUploadShowsOnTheWall() throws Exception {
        ProfileStart.start("u-wall");
        AchievementActivity before = Robolectric.setupActivity(AchievementActivity.class);
        String none = ((TextView) before.findViewById(R.id.achieve_heritage_count)).getText().toString();
        assertTrue(none, none.startsWith("0 / "));

        Achievement.recordAchievementUnlock("11002", "u-wall");
        AchievementActivity after = Robolectric.setupActivity(AchievementActivity.class);
        String one = ((TextView) after.findViewById(R.id.achieve_heritage_count)).getText().toString();
        assertTrue(one, one.startsWith("1 / "));
    }
}
