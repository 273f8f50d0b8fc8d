/*
 * Drives the welcome screen through three start paths: consent with permissions granted, consent
 * with one permission denied, and a returning user who already agreed. StartSupport.setUp and
 * tearDown wrap every test, and launch starts WelcomeActivity with the package's own launch
 * intent. The assertions read the files and directories named by MDCApplication's static paths,
 * the queue of started activities and the latest dialog.
 */
package com.dradania.mdc.expert.activity;

import static com.dradania.mdc.expert.StartSupport.PERMISSIONS;
import static com.dradania.mdc.expert.StartSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.StartSupport;
import com.dradania.mdc.expert.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StartSupport.setUp();
    }

    @After
    public void tearDown() {
        StartSupport.tearDown();
    }

    /**
     * The intent comes from the package manager's launch intent for this package, so the activity
     * receives the same action and category as a launcher start.
     */
    private WelcomeActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return StartSupport.start(WelcomeActivity.class, launcher);
    }

    @Test
    public void consentWithPermissionsInitialisesTheAppAndOpensLogin() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // The permissions are granted before the click, so consent can go straight on to
        // initialisation without a permission request.
        launch().findViewById(com.dradania.mdc.expert.R.id.tv_agree_to_use_app).performClick();

        // Non-empty data and scope databases, both directories and an existing tab_heritage table
        // show that initialisation finished before LoginActivity is expected next.
        assertTrue(new File(MDCApplication.dataDbPath).length() > 0);
        assertTrue(new File(MDCApplication.scopeDbPath).length() > 0);
        assertTrue(new File(MDCApplication.imageDir).isDirectory());
        assertTrue(new File(MDCApplication.mapDir).isDirectory());
        assertTrue(DatabaseHelper.getInstance().tableExists("tab_heritage"));
        StartSupport.next(LoginActivity.class);
    }

    @Test
    public void deniedPermissionOffersTheAppSettings() {
        WelcomeActivity activity = launch();
        activity.findViewById(com.dradania.mdc.expert.R.id.tv_agree_to_use_app).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Request code 2 and the permissions the activity itself requested are replayed with only
        // the first one denied, which is enough to bring up the settings dialog.
        activity.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Earlier started activities are cleared, so the next one read is the one the dialog's
        // positive button starts.
        shadowOf(app()).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // File.length is 0 for a missing file as well, so this only shows that no database content
        // was written after the denial.
        assertTrue(new File(MDCApplication.dataDbPath).length() == 0);
    }

    @Test
    public void storedUserGoesStraightToHomeAndLogsInAgain() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // Privacy is already agreed and a user id and index type are stored, so launching skips
        // consent and goes straight to SurveyMapActivity.
        MDCApplication.putBoolean("KEY_PRIVACY_AGREED", true);
        MDCApplication.putString("KEY_USER_ID", "u1");
        MDCApplication.putString("KEY_INDEX_TYPE", "1");
        launch();

        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(SurveyMapActivity.class.getName(), home.getComponent().getClassName());
        // The default is false, so the assertion proves NEED_LOGIN is actually set.
        assertTrue(home.getBooleanExtra("NEED_LOGIN", false));
    }
}
