/*
 * Checks the evaluation screen's scoring, its index tree and its stored state, all through
 * EvaluationActivity under Robolectric. Each page shows its score as "x/10.0" in score_text, and
 * finishing the screen leaves per-index scores that EvalScore.listByEvalId returns by index code.
 * screen() builds controllers for site 11002 with a chosen index version, and the tests destroy
 * them so that closed screens are not driven by later events. EvalStart.start() sets the ground
 * for each test.
 */
package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.StateSet;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.event.IndexChangeEvent;
import com.dradania.mdc.expert.model.EvalScore;
import com.dradania.mdc.expert.model.Evaluation;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EvaluationScoringTest {

    @Before
    public void setUp() throws Exception {
        EvalStart.start();
    }

    @Test
    public void scoringAnIndexChangesItsSubtotalAndTheTotal() throws Exception {
        EvaluationActivity activity = EvalStart.evaluation();
        // the province's data give 病害与处置 its 4 points as they arrive
        SurveyApp.waitFor(() -> Evaluation.listByUser("u1").get(0).score == 4f);
        // On this page, answer 0 of the "0|4" pair scores 4 and the row-1 click adds 3, so the
        // page reads 7.0 of 10.0.
        activity.findViewById(R.id.nextButton).performClick();   // 日常巡查: Y/N "0|4" + SMILE, Sum
        ViewGroup patrol = EvalStart.row(activity, 0);
        EvalStart.yesNo(patrol, 0);
        EvalStart.row(activity, 1).findViewById(10003).performClick();
        assertEquals("7.0/10.0", ((TextView) activity.findViewById(R.id.score_text)).getText().toString());

        // finish() closes the screen; only afterwards are the record's total and per-index scores
        // read back.
        activity.finish();
        Evaluation record = Evaluation.listByUser("u1").get(0);
        // The total of 11 is this page's 7 plus the 4 that 病害与处置 received from the province's
        // data.
        assertEquals(11f, record.score, 0);
        String evalId = record.id;
        assertEquals(7f, score(evalId, "1_1_1"), 0);
        // With only this page scored under 1_1, its subtotal carries up unchanged as 7.
        assertEquals(7f, score(evalId, "1_1"), 0);
    }

    @Test
    public void answeringNoHidesTheDependentRowAndDropsItsScore() {
        EvaluationActivity activity = EvalStart.evaluation();
        activity.findViewById(R.id.nextButton).performClick();
        EvalStart.yesNo(EvalStart.row(activity, 0), 0);
        EvalStart.row(activity, 1).findViewById(10003).performClick();
        // Switching row 0 to answer 1 hides row 1 and drops its 3 points together with the yes/no
        // answer's own 4, so the page falls back to 0.0.
        EvalStart.yesNo(EvalStart.row(activity, 0), 1);
        assertEquals(View.GONE, EvalStart.row(activity, 1).getVisibility());
        assertEquals("0.0/10.0", ((TextView) activity.findViewById(R.id.score_text)).getText().toString());
    }

    /** The note button's popup shows the monitoring items the server counts, not the info fields before them. */
    @Test
    public void heritagePopupShowsTheServersMonitoringFigures() throws Exception {
        // Insert or replace keeps the row valid whether or not site 11001 is already seeded.
        DatabaseHelper.getInstance().execute("insert or replace into tab_heritage (Code, Text, Ctype, Lonlat)"
                + " values ('11001', '故宫', 1, '116.3972 39.9163')");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class)
                .putExtra("KEY_HERITAGE_CODE", "11001").putExtra("KEY_INDEX_VERSION", "1");
        EvaluationActivity activity = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
        activity.findViewById(R.id.reportButton).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView items = popup.findViewById(R.id.monitoring_items);
        // The figures come from the server after the popup opens, so this waits until the text is
        // filled.
        SurveyApp.waitFor(() -> items.getText().length() > 0);
        assertEquals("0条，涉及0项，共32项", items.getText().toString());
    }

    /** The index tree: a press shows on the pressed row only, and a closed screen's rows follow no later selection. */
    @Test
    public void treeRowsKeepTheirOwnStateAndLeaveWithTheScreen() {
        ActivityController<EvaluationActivity> screen = screen("1");
        View site = treeRow(screen.get(), "遗产本体");
        ((View) site.getParent().getParent()).performClick();   // the row's frame opens 本体保存 below it
        View group = treeRow(screen.get(), "本体保存");
        // Presses only the child row; the assertion that follows shows the parent row's background
        // did not take the pressed state, so the rows do not share one drawable state.
        group.setPressed(true);
        assertFalse(StateSet.stateSetMatches(new int[]{android.R.attr.state_pressed}, site.getBackground().getState()));

        screen.pause().stop().destroy();
        // Posted after destroy: the old row's background must not switch to a plain selection
        // colour.
        EventBus.getDefault().post(new IndexChangeEvent("1_2", "1_2_1", "1_2_1_1"));
        assertFalse(site.getBackground() instanceof ColorDrawable);
    }

    /** The row of the index tree whose text ends with name. */
    private static View treeRow(EvaluationActivity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.drawerContent).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // The matched view is the row's text; its parent is the row itself.
        return (View) found.get(0).getParent();
    }

    /** The index stored for the site is gone: its first index opens. A version without level-3 indexes saves its state. */
    @Test
    public void aGoneStoredIndexOpensTheFirstAndAnEmptyVersionSavesItsState() {
        ActivityController<EvaluationActivity> fresh = screen("1");
        String first = ((TextView) fresh.get().findViewById(R.id.tocButton)).getText().toString();
        fresh.pause().stop().destroy();
        // The stored selection is keyed by site code plus STATE_SELECTED_INDEX_CODE, and 9_9_9
        // matches no index, so the reopened screen must fall back to the same first index as a
        // fresh one.
        RuntimeEnvironment.getApplication().getSharedPreferences("evaluation", 0).edit()
                .putString("11002STATE_SELECTED_INDEX_CODE", "9_9_9").commit();
        ActivityController<EvaluationActivity> stored = screen("1");
        assertEquals(first, ((TextView) stored.get().findViewById(R.id.tocButton)).getText().toString());
        stored.pause().stop().destroy();

        // Version 9 has no level-3 indexes; the whole lifecycle, including saveInstanceState, must
        // finish without throwing.
        screen("9").pause().saveInstanceState(new Bundle()).stop().destroy();
    }

    private static ActivityController<EvaluationActivity> screen(String indexVersion) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class)
                .putExtra("KEY_HERITAGE_CODE", "11002").putExtra("KEY_INDEX_VERSION", indexVersion);
        return Robolectric.buildActivity(EvaluationActivity.class, intent).setup();
    }

    private static float score(String evalId, String code) {
        for (EvalScore s : EvalScore.listByEvalId(evalId)) {
            if (s.indexCode.equals(code)) return s.score;
        }
        // NaN makes the caller's assertEquals fail when no score is stored for the code.
        return Float.NaN;
    }
}
