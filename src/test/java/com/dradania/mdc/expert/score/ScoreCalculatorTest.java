/*
 * Checks ScoreCalculator on the index tree that DataStart.start loads for heritage 11002:
 * rule-driven item scores, deductions from a base, cascades that disable follow-up items, totals,
 * and saving and reloading a record. PreEvalData rows saved before RuleEvaluator.loadValues supply
 * the values the rules read. A second test adds an index row through SQL under a German locale. A
 * third builds 11033 at version "0".
 */
package com.dradania.mdc.expert.score;

import static org.junit.Assert.assertEquals;

import com.dradania.mdc.expert.DataStart;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.model.EvalIndex;
import com.dradania.mdc.expert.model.Evaluation;
import com.dradania.mdc.expert.model.PreEvalData;
import com.dradania.mdc.expert.rules.RuleEvaluator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScoreCalculatorTest {

    @Test
    public void inputRulesSumsDeductionsAndCascadesMakeTheTotal() {
        DataStart.start();
        List<PreEvalData> base = new ArrayList<>();
        // CZ01 is "0", so every rule that tests CZ01>0 evaluates to false.
        base.add(pre("JG01", "是"));
        base.add(pre("BH01", "轻微"));
        base.add(pre("CZ01", "0"));
        PreEvalData.saveAll(base);
        // Values must be loaded for 11002 before evaluate runs or a ScoreCalculator is built.
        RuleEvaluator.loadValues("11002");
        // 是 makes the negated term false, and CZ01>0 is false too.
        assertEquals(0, RuleEvaluator.evaluate("BoolEXP:!JG01||CZ01>0?1:0", "Y/N", ""));

        ScoreCalculator calc = new ScoreCalculator("11002", EvalIndex.getIndexVersion(), "u1");
        // EQUAL on a Y/N item: 是 -> 1 -> second score of "0|5"; the SMILE item has no rule yet,
        // so its level-3 index counts 0.
        assertEquals(5f, calc.getNodeValue("1_1_1_1_1"), 0);
        assertEquals(0f, calc.getNodeValue("1_1_1_1"), 0);
        // Deduct from 10: 轻微 (option 1 of "0|-3|-6") and BoolEXP CZ01>0 false -> "否" -4.
        assertEquals(3f, calc.getNodeValue("1_2_1_1"), 0);
        // The total of 3 is 0 from 1_1_1_1 plus 3 from 1_2_1_1.
        assertEquals(3f, calc.getTotal(), 0);

        calc.setItemValue("1_1_1_1_2", 4);
        // Item 1_1_1_1_2 set to 4, plus the 5 from 1_1_1_1_1, gives 9.
        assertEquals(9f, calc.getNodeValue("1_1_1_1"), 0);
        // No damage: the follow-up question is disabled and its deduction drops out.
        calc.setItemValue("1_2_1_1_1", 0);
        calc.setOptionValue("1_2_1_1", "1_2_1_1_1", 0);
        assertEquals(10f, calc.getNodeValue("1_2_1_1"), 0);
        // The two branches, 9 and 10, give the new total of 19.
        assertEquals(19f, calc.getTotal(), 0);

        // The saved score is 19, and a fresh calculator for the same heritage and user at version
        // "1" reloads the record with the same total.
        calc.saveRecord();
        assertEquals(19f, Evaluation.findById(calc.getRecordKey()).score, 0);
        assertEquals(19f, new ScoreCalculator("11002", "1", "u1").getTotal(), 0);
    }

    /** A device with a decimal comma; an odd-type input whose rule names an input still empty. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aCascadeSkipsAnEmptyInputAndTheUploadedRecordStaysSubmitted() {
        // This test runs under de-rDE, where decimals are written with a comma.
        DataStart.start();
        // Inserts a type-3 Y/N item whose rule '1_1_1_2_2<1?2:1' reads 1_1_1_2_2, an item this
        // test never gives a value.
        DatabaseHelper.getInstance().execute("insert into tab_eval_index_4 values('1_1_1_2_3','1_1_1_2','巡查问题是否整改',3,"
                + "'Y/N','0|1',3,'1_1_1_2_2<1?2:1','','')");
        ScoreCalculator calc = new ScoreCalculator("11002", "1", "u1");
        calc.setItemValue("1_1_1_2_1", 1);
        calc.setOptionValue("1_1_1_2", "1_1_1_2_1", 1);
        // 1_1_1_2_1 still scores 4 after option 1 is chosen, even though the new rule's input is
        // empty.
        assertEquals(4f, calc.getNodeValue("1_1_1_2_1"), 0);

        calc.setListener(new ScoreListener() {
            public void onItemChanged(String code) {
            }

            public void onCompleted() {
            }
        });
        // After onCompleted and then saveRecord, the stored evaluation has status 2.
        calc.onCompleted();
        calc.saveRecord();
        assertEquals(2, Evaluation.findById(calc.getRecordKey()).status);
    }

    @Test
    public void aGrandCanalVersionWithoutIndexesGivesAnEmptyTree() {
        DataStart.start();
        // Version "0" of 11033 has no index rows, so the tree is empty and nothing counts as
        // completed.
        assertEquals(0, new ScoreCalculator("11033", "0", "u1").getCompletedCount());
    }

    private static PreEvalData pre(String code, String value) {
        PreEvalData data = new PreEvalData();
        data.id = "11002_" + code;
        data.indexCode = code;
        data.value = value;
        data.heritageCode = "11002";
        data.type = 0;
        return data;
    }
}
