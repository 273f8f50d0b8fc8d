/*
 * Checks that a custom push message produces a notification only when its user list names the
 * logged-in user. setUp starts the app as SurveyApp.USER. push builds the message-received
 * broadcast that the push library delivers, sends it through the Robolectric application and then
 * drains the main looper. The test sends a message addressed to other users, then one wrapped in
 * JSON, and counts notifications after each.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskPushTest {

    @Before
    public void setUp() throws Exception {
        SurveyApp.start();
    }

    private static void push(String message) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.addCategory("com.dradania.mdc.expert");
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery, so the receiver has not run until the main looper is
        // idled, and the notification count would still be stale.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A task message naming this user notifies and opens the task list in browse mode; one for others does not. */
    @Test
    public void taskMessageNotifiesOnlyItsUsers() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The part before ";" lists users separated by "|", and neither "someone" nor "other" is
        // SurveyApp.USER, so no notification may appear.
        push("someone|other;T009");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // The same payload wrapped in a msg_content JSON field now lists SurveyApp.USER second;
        // the count is cumulative, so 1 means only this message notified.
        push("{\"msg_content\":\"other|" + SurveyApp.USER + ";T009\"}");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您收到了一条新调研任务", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TaskSelectActivity.class.getName(), open.getComponent().getClassName());
        // The default is true, so the assertion fails if the extra is absent and proves
        // KEY_IS_FOR_SELECT is set to false (browse mode).
        assertFalse(open.getBooleanExtra("KEY_IS_FOR_SELECT", true));
    }
}
