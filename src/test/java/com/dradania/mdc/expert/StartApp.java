/*
 * Walks the launcher flow in Robolectric and saves a PNG of each screen: welcome, login and, when
 * a login property is given, the index-type gate and the home map. StartSupport prepares the
 * server and database, starts each activity and follows the intent the previous one started. png
 * numbers the files in the order they are taken.
 */
package com.dradania.mdc.expert;

import static com.dradania.mdc.expert.StartSupport.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.dradania.mdc.expert.activity.IndexTypeActivity;
import com.dradania.mdc.expert.activity.LoginActivity;
import com.dradania.mdc.expert.activity.SurveyMapActivity;
import com.dradania.mdc.expert.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The start command (README): the server stand-in, then the launcher activity as a user goes
 * through it, each screen written to target/start-N-NAME.png. With -Dlogin=ACCOUNT:PASSWORD it
 * logs in, chooses the index system and opens the home screen. Not a test: surefire runs it only
 * when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Incremented by png, so screenshots are numbered 1, 2, 3 in order.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StartSupport.setUp();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        WelcomeActivity welcome = StartSupport.start(WelcomeActivity.class, launcher);
        png(welcome, "welcome");

        // Agreeing makes the welcome screen request permissions; the requested list is then
        // granted on the application.
        welcome.findViewById(R.id.tv_agree_to_use_app).performClick();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        // Clears the intents started so far, so that next() sees only the activity started after
        // the permission result.
        shadowOf(app()).clearNextStartedActivities();
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Delivers the result the activity gets on acceptance: request code 2 with every
        // permission granted.
        welcome.onRequestPermissionsResult(2, asked, granted);
        LoginActivity login = StartSupport.next(LoginActivity.class);
        png(login, "login");

        // Without the property the run ends after the login screen. The value is split at its
        // first ':', so the password may contain ':' but the account may not; a value without ':'
        // makes substring throw.
        String user = System.getProperty("login", "");
        if (user.isEmpty()) {
            return;
        }
        ((EditText) login.findViewById(R.id.email)).setText(user.substring(0, user.indexOf(':')));
        ((EditText) login.findViewById(R.id.password)).setText(user.substring(user.indexOf(':') + 1));
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Either a toast, meaning refusal, or a started activity ends the wait. waitFor gives up
        // after about ten seconds, and then next() fails its assertion if nothing was started.
        StartSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                || shadowOf(app()).peekNextStartedActivity() != null);
        if (ShadowToast.getLatestToast() != null) {
            png(login, "login-failed");
            System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        IndexTypeActivity gate = StartSupport.next(IndexTypeActivity.class);
        png(gate, "index-type");
        // Pressing enter without changing the choice must lead to SurveyMapActivity, which next()
        // asserts.
        gate.findViewById(R.id.btn_enter).performClick();
        png(StartSupport.next(SurveyMapActivity.class), "home");
    }

    private void png(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // setup() made the activity visible, so the decor view has been laid out at the configured
        // 360x640 dp screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; target must already exist, since FileOutputStream
        // creates no folders.
        String file = "target/start-" + (++shot) + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
