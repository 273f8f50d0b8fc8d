/*
 * Checks the index-system gate reached from the welcome screen: IndexTypeActivity.launch starts
 * it, StartSupport.next builds the started screen, choosing the second of its two options stores
 * "2" under KEY_INDEX_TYPE, and the enter button opens SurveyMapActivity. StartSupport prepares
 * the app before each test and clears it afterwards.
 */
package com.dradania.mdc.expert.activity;

import static com.dradania.mdc.expert.StartSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexTypeActivityTest {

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
    public void gateSavesTheChosenIndexSystemAndOpensHome() {
        WelcomeActivity from = Robolectric.buildActivity(WelcomeActivity.class).get();
        // launch only records the intent; StartSupport.next builds the activity from it.
        IndexTypeActivity.launch(from);
        IndexTypeActivity gate = StartSupport.next(IndexTypeActivity.class);

        RadioGroup group = gate.findViewById(R.id.group_type);
        assertEquals(2, group.getChildCount());
        group.getChildAt(1).performClick();
        // The choice is saved as soon as the option is clicked, before enter is pressed.
        assertEquals("2", MDCApplication.getString("KEY_INDEX_TYPE", ""));

        gate.findViewById(R.id.btn_enter).performClick();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(SurveyMapActivity.class.getName(), home.getComponent().getClassName());
    }
}
