/*
 * Checks the login screen: signIn fills the account and password fields, presses the sign-in
 * button and waits until either a toast or a started activity appears. Empty fields are refused on
 * the form itself, with neither a toast nor navigation. A wrong password shows the server's
 * message and stores no user. A good login stores the user's id, name, type and password digest,
 * opens the index gate with KEY_FROM 1, and still receives that user's tasks during the same
 * session.
 */
package com.dradania.mdc.expert.activity;

import static com.dradania.mdc.expert.StartSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.StartSupport;
import com.dradania.mdc.expert.model.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.setUp();
        StartSupport.initApp();
        activity = StartSupport.start(LoginActivity.class, new Intent(app(), LoginActivity.class));
    }

    @After
    public void tearDown() {
        StartSupport.tearDown();
    }

    private void signIn(String account, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.email)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // The reply arrives off the main thread, so success and failure are told apart by what
        // shows up first: a toast or a started activity.
        StartSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                || shadowOf(app()).peekNextStartedActivity() != null);
    }

    @Test
    public void emptyInputIsRefusedOnTheForm() throws InterruptedException {
        signIn("expert", "");
        assertNotNull(((EditText) activity.findViewById(R.id.password)).getError());
        signIn("", "expert123");
        assertNotNull(((EditText) activity.findViewById(R.id.email)).getError());
        // Neither check reaches the server, so no toast and no started activity appear.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStays() throws InterruptedException {
        signIn("expert", "wrong");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the stored user id null.
        assertNull(MDCApplication.getUserId());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void goodLoginStoresTheUserAndOpensTheIndexGate() throws InterruptedException {
        signIn("expert", "expert123");
        assertEquals("6c1f2a3e-5b7d-4e21-9a0c-0000000000a1", MDCApplication.getUserId());
        assertEquals("王明", MDCApplication.getString("KEY_USER_REAL_NAME", ""));
        assertEquals(1, MDCApplication.getInt("KEY_USER_TYPE", -1));
        // stored as the background re-login (LoginThread) sends them: hashed
        assertEquals("2954d7eb52fa433ed9f060be50bdc926", MDCApplication.getString("KEY_USER_PWD", ""));
        Intent gate = shadowOf(app()).getNextStartedActivity();
        assertEquals(IndexTypeActivity.class.getName(), gate.getComponent().getClassName());
        // The gate is told which screen opened it through KEY_FROM.
        assertEquals(1, gate.getIntExtra("KEY_FROM", 0));
        // the app was started with no user: the user's tasks (tasks.tsv) still arrive in this session
        StartSupport.waitFor(() -> Task.findActiveTasksByUser(MDCApplication.getUserId()).size() == 3);
        assertEquals(3, Task.findActiveTasksByUser(MDCApplication.getUserId()).size());
    }
}
