package com.dradania.mdc.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Evaluation;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.PreEvalData;
import com.dradania.mdc.expert.score.ScoreCalculator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvaluateRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        EvalStart.start();
    }

    @Test
    public void theExpertButtonStartsAnEvaluationOfTheChosenSite() {
        EvaluateRecordActivity records = Robolectric.buildActivity(EvaluateRecordActivity.class).setup().get();
        records.findViewById(R.id.expert).performClick();
        RecyclerView sites = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        sites.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sites.layout(0, 0, 480, 800);
        View pick = sites.getChildAt(0).findViewById(R.id.hbtn_detail);
        Heritage site = (Heritage) pick.getTag();
        pick.performClick();

        Intent started = shadowOf(records).getNextStartedActivity();
        assertEquals(site.code, started.getStringExtra("KEY_HERITAGE_CODE"));
        Robolectric.buildActivity(EvaluationActivity.class, started).setup();
        List<Evaluation> saved = Evaluation.listByUser("u1");
        assertEquals(1, saved.size());
        assertEquals(site.code, saved.get(0).heritageCode);
    }

    @Test
    public void aCompleteEvaluationIsSubmittedToTheServer() throws Exception {
        scoreEverything();
        EvaluateRecordActivity records = longPressFirst();
        records.findViewById(R.id.submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String id = Evaluation.listByUser("u1").get(0).id;
        for (int i = 0; i < 500 && !EvalStart.server.uploads.evaluations.containsKey(id); i++) Thread.sleep(20);
        assertTrue(EvalStart.server.uploads.evaluations.containsKey(id));
        for (int i = 0; i < 500 && Evaluation.listByUser("u1").get(0).status != 2; i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Evaluation.listByUser("u1").get(0).status);
        assertEquals("已提交", rowText(records, R.id.name));
    }

    @Test
    public void deleteAsksAndRemovesTheRecord() {
        new ScoreCalculator("11002", "1", "u1");
        EvaluateRecordActivity records = longPressFirst();
        records.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, Evaluation.listByUser("u1").size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Evaluation.listByUser("u1").size());
        assertEquals(0, ((ListView) records.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    private static EvaluateRecordActivity longPressFirst() {
        EvaluateRecordActivity records = Robolectric.buildActivity(EvaluateRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.list_view);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        return records;
    }

    private static String rowText(EvaluateRecordActivity records, int id) {
        ListView list = records.findViewById(R.id.list_view);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** Pre-evaluation data fill the ruled inputs; the expert answers the rest. */
    private static void scoreEverything() {
        List<PreEvalData> base = new ArrayList<>();
        for (String[] v : new String[][]{{"JG01", "是"}, {"BH01", "轻微"}, {"CZ01", "0"}}) {
            PreEvalData data = new PreEvalData();
            data.id = "11002_" + v[0];
            data.indexCode = v[0];
            data.value = v[1];
            data.heritageCode = "11002";
            PreEvalData.saveAll(java.util.Collections.singletonList(data));
        }
        ScoreCalculator calc = new ScoreCalculator("11002", "1", "u1");
        calc.setItemValue("1_1_1_1_2", 4);
        calc.setItemValue("1_1_1_2_1", 0);
        calc.setOptionValue("1_1_1_2", "1_1_1_2_1", 0);
        calc.saveRecord();
        assertTrue(calc.isRootValid());
    }
}
