/*
 * Checks achievement unlocking on data prepared by DataStart.start. unlockByValue returns only
 * medals newly unlocked for a user, so repeated values add nothing. findByTypeForUser and
 * findHeritageForUser report achieved flags that reflect the user's MyAchievement records.
 * Recording a site code also records the canal code 11033 that the site code starts with.
 */
package com.dradania.mdc.expert.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradania.mdc.expert.DataStart;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    @Test
    public void mileageMedalsUnlockOnceTheirKilometresAreReached() {
        DataStart.start();

        // A value of 25.0 reaches two mileage thresholds. Repeating it returns nothing because
        // both medals are already held, and 50.0 adds one more, for 3 achieved.
        List<Achievement> unlocked = Achievement.unlockByValue(25.0, "u1");
        assertEquals(2, unlocked.size());
        assertTrue(Achievement.unlockByValue(25.0, "u1").isEmpty());
        assertEquals(1, Achievement.unlockByValue(50.0, "u1").size());

        int achieved = 0;
        for (Achievement a : Achievement.findByTypeForUser(Achievement.TYPE_MILEAGE, "u1")) {
            if (a.achieved) achieved++;
        }
        assertEquals(3, achieved);
        // "3_2" is one of the unlocked medals, and its MyAchievement row carries an unlock time.
        assertNotNull(MyAchievement.findByUserAndCode("u1", "3_2").time);
    }

    @Test
    public void aSurveyAtAGrandCanalSiteAlsoUnlocksTheGrandCanal() {
        DataStart.start();

        // The site code starts with 11033, and the test expects that canal code to be recorded for
        // the user alongside the site code.
        Achievement.recordAchievementUnlock("1103300100000", "u1");

        assertNotNull(MyAchievement.findByUserAndCode("u1", "11033"));
        boolean canal = false;
        for (Achievement a : Achievement.findHeritageForUser("u1")) {
            if (a.code.equals("11033")) canal = a.achieved;
        }
        assertTrue(canal);
    }
}
