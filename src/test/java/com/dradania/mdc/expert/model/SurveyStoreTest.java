/*
 * Exercises Survey's storage on the database that DataStart.start prepares. setUp saves heritage
 * 11002 so that survey rows can take its name. survey saves a row for user u1 in group g1. The
 * tests cover the newest-per-group list, the status codes for submitted and unsubmitted rows, null
 * columns, the count of today's drafts, and deleting a survey together with its resources.
 */
package com.dradania.mdc.expert.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradania.mdc.expert.DataStart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyStoreTest {

    @Before
    public void setUp() {
        DataStart.start();
        Heritage palace = new Heritage();
        palace.code = "11002";
        palace.text = "故宫";
        palace.type = 1;
        Vector<Heritage> list = new Vector<>();
        list.add(palace);
        // The survey lists fill heritageName from this row, so without it heritageName would not
        // be 故宫.
        Heritage.saveAll(list);
    }

    private static Survey survey(String id, long date, int status) {
        Survey s = new Survey();
        s.id = id;
        s.date = date;
        s.status = status;
        s.userId = "u1";
        s.heritageCode = "11002";
        s.groupId = "g1";
        Survey.save(s);
        return s;
    }

    @Test
    public void listsShowTheNewestOfAGroupAndSubmittingMovesItToTheOtherList() {
        // Both rows are in group g1. "b" is 1000 ms newer, so it stands for the group even though
        // its status is 0 and "a"'s is 1.
        survey("a", 1700000000000L, 1);
        survey("b", 1700000001000L, 0);

        List<Survey> latest = Survey.listLatestByUser("u1");
        assertEquals(1, latest.size());
        assertEquals("b", latest.get(0).id);
        assertEquals(1700000001000L, latest.get(0).date);
        assertEquals("故宫", latest.get(0).heritageName);
        // With two rows in one group, the pending count for 11002 is 1.
        assertEquals(Integer.valueOf(1), Survey.countPendingByHeritage("u1").get("11002"));

        Survey.markSubmitted("b");
        // Submitting "b" sets status 444, which moves the group out of listLatestByUser and into
        // listSubmittedByUser. "a" started at status 1 and becomes 445, so the submitted code
        // depends on the prior status.
        assertEquals(444, Survey.findById("b").status);
        assertTrue(Survey.listLatestByUser("u1").isEmpty());
        assertEquals("b", Survey.listSubmittedByUser("u1").get(0).id);
        assertEquals(445, statusAfterSubmitting("a"));

        // markUnsubmitted returns the status to 0, and setStatusPending then makes the row report
        // isUploadable.
        Survey.markUnsubmitted("b");
        assertEquals(0, Survey.findById("b").status);
        Survey.setStatusPending("b");
        assertTrue(Survey.findById("b").isUploadable());
    }

    private static int statusAfterSubmitting(String id) {
        Survey.markSubmitted(id);
        return Survey.findById(id).status;
    }

    @Test
    public void nullFieldsAreStoredAsNullAndTodaysDraftsCount() {
        // A date of now with status 1 makes this row count as one of the recent drafts. name was
        // never set and reads back as null.
        survey("d", System.currentTimeMillis(), 1);
        assertNull(Survey.findById("d").name);
        assertEquals(1, Survey.countRecentDrafts());

        // An empty list goes through saveAll before the real row. The unset parentCode of that row
        // must then read back as null.
        SurveyIndex.saveAll(new ArrayList<>());
        SurveyIndex top = new SurveyIndex();
        top.code = "T1";
        SurveyIndex.saveAll(Collections.singletonList(top));
        assertNull(SurveyIndex.findByCode("T1").parentCode);
    }

    @Test
    public void deletingASurveyDeletesItsResources() {
        survey("c", 1700000000000L, 1);
        SurveyResource photo = new SurveyResource();
        photo.resourceId = "p1";
        photo.surveyId = "c";
        photo.filePath = "/x/p1.jpg";
        SurveyResource.replaceResource(photo);

        // deleteById must also remove the survey's SurveyResource rows; otherwise
        // findBySurvey("c") would still return p1.
        Survey.deleteById("c");

        assertNull(Survey.findById("c"));
        assertTrue(SurveyResource.findBySurvey("c").isEmpty());
    }
}
