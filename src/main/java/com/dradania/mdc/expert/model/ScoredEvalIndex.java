/*
 * Loads third-level scored indexes for an index version from evalIndexTable3. Both list methods
 * pass SQL to queryScoredIndexes, whose flag chooses between the MinScore/MaxScore columns and the
 * MinGCScore/MaxGCScore columns. The chosen maximum also becomes the inherited score.
 * listGcIndexes keeps rows with IsNotGCIndex 0 and uses the gc range, while listIndexesWithoutGc
 * drops gc codes and uses the plain range.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测索引 三级
 */
public class ScoredEvalIndex extends EvalIndex {
    /**
     * These defaults hold only for objects built outside queryScoredIndexes. That method
     * overwrites every field here except weight and weightRatio, which it leaves at 0.
     */
    public float minScore = 0;
    public float maxScore = 0;

    public String evalIntroduction = "";

    public String evalRule = "";

    public String law = "";

    public String files = "";

    public float weight = 0;

    public float weightRatio = 0;

    public int isNotGcIndex = 0;

    public ScoredEvalIndex(String code, int level, float score, String name) {
        super(code, level, score, name);
    }


    /**
     * Both ranges are read first, and the gc columns then override them when includeGCScore is
     * true, so the query must return all four columns in either case. Example: MinScore 0,
     * MaxScore 10, MinGCScore 2, MaxGCScore 8 with the flag set gives minScore 2, maxScore 8 and
     * score 8.
     */
    private static List<ScoredEvalIndex> queryScoredIndexes(String sql, boolean includeGCScore) {
        List<ScoredEvalIndex> list = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        while (cursor.moveToNext()) {
            String code = cursor.getString(cursor.getColumnIndex("Code"));
            String indexName = cursor.getString(cursor.getColumnIndex("IndexName"));
            float minScore = cursor.getFloat(cursor.getColumnIndex("MinScore"));
            float maxScore = cursor.getFloat(cursor.getColumnIndex("MaxScore"));

            if (includeGCScore) {
                minScore = cursor.getFloat(cursor.getColumnIndex("MinGCScore"));
                maxScore = cursor.getFloat(cursor.getColumnIndex("MaxGCScore"));
            }

            String parentCode = cursor.getString(cursor.getColumnIndex("ParentCode"));
            int level = cursor.getInt(cursor.getColumnIndex("Level"));

            int sort = cursor.getInt(cursor.getColumnIndex("Sort"));

            int type = cursor.getInt(cursor.getColumnIndex("Type"));

            // The chosen maximum is passed as the inherited score, so score and maxScore always
            // hold the same value after loading.
            ScoredEvalIndex index = new ScoredEvalIndex(code, level, maxScore, indexName);
            index.minScore = minScore;
            index.parentCode = parentCode;
            index.sort = sort;
            index.type = type;
            index.maxScore = maxScore;

            index.evalIntroduction = cursor.getString(cursor.getColumnIndex("EvalIntroduction"));
            index.evalRule = cursor.getString(cursor.getColumnIndex("EvalRule"));
            index.law = cursor.getString(cursor.getColumnIndex("Law"));
            index.files = cursor.getString(cursor.getColumnIndex("Files"));

            index.scoreRule = cursor.getString(cursor.getColumnIndex("ScoreRule"));

            index.isNotGcIndex = cursor.getInt(cursor.getColumnIndex("IsNotGCIndex"));

            list.add(index);
        }
        //关闭游标
        cursor.close();
        return list;
    }

    /**
     * Rows are ordered by ParentCode and read with the gc range; the last row in that order is
     * then dropped.
     */
    public static List<ScoredEvalIndex> listGcIndexes(String indexVersion) {
        String sql = "select * from " + evalIndexTable3 + " where IndexVersion='" + indexVersion + "' and IsNotGCIndex=0  order by ParentCode";
        List<ScoredEvalIndex> list = queryScoredIndexes(sql, true);
        //去除最后一项
        if (!list.isEmpty()) list.remove(list.size() - 1);
        return list;
    }

    /**
     * Ordered by Sort with nothing dropped; gc rows are excluded by code suffix only, and
     * IsNotGCIndex is not checked.
     */
    public static List<ScoredEvalIndex> listIndexesWithoutGc(String indexVersion) {
        String sql = "select * from " + evalIndexTable3 + " where IndexVersion='" + indexVersion + "' and Code not like '%_gc' order by Sort";
        return queryScoredIndexes(sql, false);
    }

}
