package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalScore;
import com.dradania.mdc.expert.model.Evaluation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluationScoringTest {

    @Before
    public void setUp() throws Exception {
        EvalStart.start();
    }

    @Test
    public void scoringAnIndexChangesItsSubtotalAndTheTotal() {
        EvaluationActivity activity = EvalStart.evaluation();
        activity.findViewById(R.id.nextButton).performClick();   // 日常巡查: Y/N "0|4" + SMILE, Sum
        ViewGroup patrol = EvalStart.row(activity, 0);
        EvalStart.yesNo(patrol, 0);
        EvalStart.row(activity, 1).findViewById(10003).performClick();
        assertEquals("7.0/10.0", ((TextView) activity.findViewById(R.id.score_text)).getText().toString());

        activity.finish();
        Evaluation record = Evaluation.listByUser("u1").get(0);
        assertEquals(7f, record.score, 0);
        String evalId = record.id;
        assertEquals(7f, score(evalId, "1_1_1"), 0);
        assertEquals(7f, score(evalId, "1_1"), 0);
    }

    @Test
    public void answeringNoHidesTheDependentRowAndDropsItsScore() {
        EvaluationActivity activity = EvalStart.evaluation();
        activity.findViewById(R.id.nextButton).performClick();
        EvalStart.yesNo(EvalStart.row(activity, 0), 0);
        EvalStart.row(activity, 1).findViewById(10003).performClick();
        EvalStart.yesNo(EvalStart.row(activity, 0), 1);
        assertEquals(View.GONE, EvalStart.row(activity, 1).getVisibility());
        assertEquals("0.0/10.0", ((TextView) activity.findViewById(R.id.score_text)).getText().toString());
    }

    private static float score(String evalId, String code) {
        for (EvalScore s : EvalScore.listByEvalId(evalId)) {
            if (s.indexCode.equals(code)) return s.score;
        }
        return Float.NaN;
    }
}
