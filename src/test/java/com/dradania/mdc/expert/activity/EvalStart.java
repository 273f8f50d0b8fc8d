/*
 * Prepares EvaluationActivity tests. start configures the server, the user, the data layer and one
 * heritage row, and evaluation opens the scoring screen for that row. row and yesNo reach into the
 * score list by child position, so they depend on how the layout nests its views.
 */
package com.dradania.mdc.expert.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The app started as expert u1 against the server stand-in, with one heritage site 11002. */
final class EvalStart {
    /**
     * Static, so one server serves every test in the JVM.
     */
    static StandInServer server;

    static void start() throws Exception {
        if (server == null) {
            server = StandInServer.startOnFreePort();
        }
        // Set unconditionally, replacing any handler installed before.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        MDCApplication.putString("KEY_SERVER_ADDRESS", server.address());
        MDCApplication.putString("KEY_USER_ID", "u1");
        // The permission event runs the data-layer startup, which must finish before the row can
        // be inserted.
        EventBus.getDefault().post(new SdcardPermissionEvent(true));
        // insert or replace lets a repeated start overwrite a row with the same key instead of
        // failing on the conflict.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL("insert or replace into tab_heritage"
                + "(ID,Text,Code,Ctype,Visible,Province,Sort,Lonlat) values('h1','测试遗产','11002',1,1,'北京',1,'116.39 39.91')");
    }

    /** The scoring screen of 11002, as the records list opens it. */
    static EvaluationActivity evaluation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class)
                .putExtra("KEY_HERITAGE_CODE", "11002").putExtra("KEY_INDEX_VERSION", "1");
        EvaluationActivity activity = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
        // Idling runs the work the activity posted during setup, so the score rows exist when
        // tests look for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Score row i of the shown index. */
    static ViewGroup row(EvaluationActivity activity, int i) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.score_container)).getChildAt(i);
    }

    /** Clicks "是" (0) or "否" (1) of a Y/N row. */
    static void yesNo(ViewGroup row, int button) {
        // Child 1 of a row holds the button group as its first child; the buttons follow in the
        // order 是, 否.
        View group = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        ((ViewGroup) group).getChildAt(button).performClick();
        // Idles so the click's posted effects are done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
