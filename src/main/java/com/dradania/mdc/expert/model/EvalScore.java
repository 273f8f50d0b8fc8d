/*
 * Reads and writes the per-index scores of one evaluation in tab_eval_score. A row's ID comes from
 * buildId, which hashes the evaluation ID and index code. save computes that ID itself, while
 * saveAll writes whatever id each object already holds. Both writes use insert or replace, so a
 * row that clashes on a unique key is overwritten instead of rejected.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.inspectorframework.util.HashUtil;
import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EvalScore {
    public String id;
    public String indexCode;
    public String evalId;
    public float score;

    /**
     * The key puts evalId first, e.g. evalId "E1" and indexCode "A_1" give "E1_A_1" before
     * hashing, so callers must pass the arguments in this order.
     */
    public static String buildId(String evalId, String indexCode) {
        String key = evalId + "_" + indexCode;
        return HashUtil.hash(key);
    }

    public static List<EvalScore> listByEvalId(String evaluationId) {
        List<EvalScore> list = new ArrayList<>();
        String sql = "select ID,IndexCode,Score from tab_eval_score " +
                "where EvalID='" + evaluationId + "'";
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        while (cursor.moveToNext()) {
            EvalScore evalScore = new EvalScore();
            evalScore.id = cursor.getString(0);
            evalScore.indexCode = cursor.getString(1);
            evalScore.score = cursor.getFloat(2);
            evalScore.evalId = evaluationId;
            list.add(evalScore);
        }
        //关闭游标
        cursor.close();
        return list;
    }

    public static void save(String indexCode, String evaluationId, float score) {
        String sql = "insert or replace into tab_eval_score(ID,IndexCode,EvalID,Score) " +
                "VALUES(" + quote(buildId(evaluationId, indexCode)) + "," +
                quote(indexCode) + "," + quote(evaluationId) + ","
                + score + ");";
        DatabaseHelper.getInstance().execute(sql);
    }

    /**
     * A null or empty list returns without touching the database; otherwise one statement with one
     * tuple per score is built. Locale.US keeps a dot as decimal separator, and %f writes six
     * decimals, so 3.5 becomes 3.500000.
     */
    public static void saveAll(List<EvalScore> evalScoreList) {
        if (evalScoreList == null) {
            return;
        }
        if (evalScoreList.size() < 1) {
            return;
        }
        StringBuilder sql = new StringBuilder();

        sql.append("insert or replace into tab_eval_score(ID,IndexCode,EvalID,Score) VALUES");

        for (EvalScore evalScore : evalScoreList) {
            String part = String.format(Locale.US, "(%s,%s,%s,%f),", quote(evalScore.id), quote(evalScore.indexCode), quote(evalScore.evalId), evalScore.score);
            sql.append(part);
        }
        // Each tuple ends with a comma, so the last one is removed, e.g. "VALUES(a),(b)," becomes
        // "VALUES(a),(b)" before the semicolon.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(";");
        DatabaseHelper.getInstance().execute(sql.toString());
    }

    /**
     * String.valueOf turns a null into the text "null", which is then quoted, so null fields are
     * stored as that text rather than SQL NULL.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


}
