/*
 * Tests the home map screen through StartSupport, which sets up the app before each test, starts
 * screens and tears everything down after. One test checks that the map view has a map and that
 * the server's heritage list reaches the database. The other stores a wrong password, opens a
 * second screen in front of the home screen's re-login, and counts how many login screens get
 * started.
 */
package com.dradania.mdc.expert.activity;

import static com.dradania.mdc.expert.StartSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.MapView;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.StartSupport;
import com.dradania.mdc.expert.model.Heritage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyMapActivityTest {

    @Before
    public void setUp() throws Exception {
        StartSupport.setUp();
        StartSupport.initApp();
    }

    @After
    public void tearDown() {
        StartSupport.tearDown();
    }

    @Test
    public void homeOpensWithTheMapAndGetsTheHeritageList() throws InterruptedException {
        MDCApplication.putString("KEY_USER_ID", "6c1f2a3e-5b7d-4e21-9a0c-0000000000a1");
        MDCApplication.putInt("KEY_USER_TYPE", 1);
        SurveyMapActivity home = StartSupport.start(SurveyMapActivity.class, new Intent(app(), SurveyMapActivity.class));

        assertNotNull(((MapView) home.findViewById(R.id.map_view)).getMap());
        // Waits until at least four sites are stored, then checks site 11001 by its name.
        StartSupport.waitFor(() -> Heritage.findAllHeritages().size() >= 4);
        assertEquals("故宫", Heritage.findByCode("11001").text);
    }

    /** The stored password is refused on the home screen's re-login: one login screen, with two screens open. */
    @Test
    public void refusedReloginOpensOneLoginScreen() throws InterruptedException {
        MDCApplication.putString("KEY_USER_ID", "6c1f2a3e-5b7d-4e21-9a0c-0000000000a1");
        MDCApplication.putString("KEY_USER_NAME", "expert");
        // The wrong stored password makes the re-login that NEED_LOGIN asks for fail.
        MDCApplication.putString("KEY_USER_PWD", "wrong");
        StartSupport.start(MineActivity.class, new Intent(app(), MineActivity.class));
        StartSupport.start(SurveyMapActivity.class, new Intent(app(), SurveyMapActivity.class).putExtra("NEED_LOGIN", true));
        // The first toast marks the refusal; the extra 200 ms and the idle give a second reaction
        // time to start another activity before the count.
        StartSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        int logins = 0;
        // Drains every activity started on the shadow application and counts those aimed at
        // LoginActivity; exactly one must be found.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            logins += LoginActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, logins);
    }
}
