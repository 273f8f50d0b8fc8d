/*
 * Performs cleanup in onCreate before the real application startup. The static previous holds the
 * last application created in this JVM, so each new one can detach the one before it.
 */
package com.dradania.mdc.expert;

import com.dradania.mdc.expert.activity.BaseActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * The application as the tests run it (Robolectric takes "Test" + the application's name from its
 * package). The event bus lives as long as the JVM: the application and the activities that earlier
 * tests left behind are taken off it first, so that they take none of this test's events. The earlier
 * application's usage timer is stopped too, so that its ticks add no time to this test's day.
 */
public class TestMDCApplication extends MDCApplication {
    private static MDCApplication previous;

    @Override
    public void onCreate() {
        try {
            // activityStack is a static list in BaseActivity; each leftover is unregistered, then
            // the list is emptied.
            Field stack = BaseActivity.class.getDeclaredField("activityStack");
            stack.setAccessible(true);
            for (Object leftover : (List<?>) stack.get(null)) {
                if (EventBus.getDefault().isRegistered(leftover)) {
                    EventBus.getDefault().unregister(leftover);
                }
            }
            ((List<?>) stack.get(null)).clear();
            Field timer = MDCApplication.class.getDeclaredField("mTimer");
            timer.setAccessible(true);
            // Cancelled only when there was an earlier application and it had a timer.
            if (previous != null && timer.get(previous) != null) {
                ((Timer) timer.get(previous)).cancel();
            }
        } catch (ReflectiveOperationException e) {
            // A missing field stops application creation outright, so stale listeners cannot run
            // unnoticed.
            throw new IllegalStateException(e);
        }
        if (previous != null && EventBus.getDefault().isRegistered(previous)) {
            EventBus.getDefault().unregister(previous);
        }
        // Set after the old instance is detached and before super.onCreate, so the cleanup never
        // touches this instance.
        previous = this;
        super.onCreate();
    }
}
