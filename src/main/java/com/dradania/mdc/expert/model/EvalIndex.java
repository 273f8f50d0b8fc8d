/*
 * Loads evaluation indexes for one index version from the first- and second-level index tables and
 * turns each row into an EvalIndex. The four list methods only build SQL and pass it to
 * queryIndexes. queryIndexes reads columns by name, so every query must return Code, IndexName,
 * Score, ParentCode, Level, Sort, Type and ScoreRule. getIndexVersion supplies the version string
 * the list methods filter on, and getPathLabel turns a code into a display label. The static table
 * names are shared with subclasses such as ScoredEvalIndex.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测索引 一级、二级
 */
public class EvalIndex {
    /**
     * These four are set once in the constructor; the public fields below are assigned afterwards
     * by the query helpers and hold Java defaults until then.
     */
    public final String code;
    public final int level;
    public final float score;
    public final String name;
    public String parentCode;
    public String scoreRule;
    public int sort;
    public int type;

    /**
     * queryIndexes never sets this, so indexes loaded here start unselected; EvalItem's query sets
     * it to true.
     */
    public boolean selected;

    public EvalIndex(String code, int level, float score, String name) {
        this.code = code;
        this.level = level;
        this.score = score;
        this.name = name;
    }

    /**
     * Rows are ordered by Sort, so the row dropped afterwards is the one with the highest Sort; an
     * empty result is returned unchanged.
     */
    public static List<EvalIndex> listTopIndexes(String indexVersion) {
        String sql = "select * from " + evalIndexTable1 + " where IndexVersion='" + indexVersion + "'  " +
                " order by Sort";
        List<EvalIndex> list = queryIndexes(sql);
        //去除最后一项
        if (!list.isEmpty()) list.remove(list.size() - 1);
        return list;
    }

    /**
     * Ordered by ParentCode rather than Sort, so the dropped row is the last in ParentCode order,
     * and rows sharing a parent have no defined order among themselves.
     */
    public static List<EvalIndex> listSecondIndexes(String indexVersion) {
        String sql = "select * from " + evalIndexTable2 + " where IndexVersion='" + indexVersion + "' order by ParentCode";
        List<EvalIndex> list = queryIndexes(sql);
        //去除最后一项
        if (!list.isEmpty()) list.remove(list.size() - 1);
        return list;
    }

    public static List<EvalIndex> listTopIndexesNoGc(String indexVersion) {
        // NOT LIKE '%_gc' excludes every code whose last two characters are gc with at least one
        // character before them; unlike listTopIndexes, no row is removed from the result.
        String sql = "select * from " + evalIndexTable1 + " where IndexVersion='" + indexVersion + "' and Code not like '%_gc' order by Sort";
        return queryIndexes(sql);
    }

    /**
     * Same filter as listTopIndexesNoGc, applied to the second-level table and ordered by Sort,
     * with nothing removed.
     */
    public static List<EvalIndex> listSecondIndexesNoGc(String indexVersion) {
        String sql = "select * from " + evalIndexTable2 + " where IndexVersion='" + indexVersion + "' and Code not like '%_gc' order by Sort";
        return queryIndexes(sql);
    }

    /**
     * Builds one EvalIndex per row, looking up each column by name so column order in the query
     * does not matter; an empty result gives an empty list.
     */
    private static List<EvalIndex> queryIndexes(String sql) {
        List<EvalIndex> list = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        while (cursor.moveToNext()) {
            String code = cursor.getString(cursor.getColumnIndex("Code"));
            String indexName = cursor.getString(cursor.getColumnIndex("IndexName"));
            float score = cursor.getFloat(cursor.getColumnIndex("Score"));
            String parentCode = cursor.getString(cursor.getColumnIndex("ParentCode"));
            int level = cursor.getInt(cursor.getColumnIndex("Level"));

            int sort = cursor.getInt(cursor.getColumnIndex("Sort"));

            int type = cursor.getInt(cursor.getColumnIndex("Type"));

            EvalIndex index = new EvalIndex(code, level, score, indexName);
            index.parentCode = parentCode;
            index.sort = sort;
            index.type = type;
            index.scoreRule = cursor.getString(cursor.getColumnIndex("ScoreRule"));

            list.add(index);
        }
        //关闭游标
        cursor.close();
        return list;
    }

    /**
     * Returns "0" when the version table has no rows; otherwise only the first row's IndexVersion
     * is used.
     */
    public static String getIndexVersion() {
        String indexVersion = "0";
        String sql = "select IndexVersion,IndexSubVersion from  " + indexVersionTable;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        if (cursor.moveToNext()) {
            indexVersion = cursor.getString(0);
        }
        //关闭游标
        cursor.close();
        return indexVersion;
    }


    /**
     * Skips the first underscore-separated segment and joins the rest with trailing dots, stopping
     * at the first segment starting with gc and prefixing "(运)". Example: "a_1_2" gives "1.2." and
     * "a_1_2_gc" gives "(运)1.2."; a code without underscores gives "".
     */
    public String getPathLabel() {
        String[] parts = code.split("_");
        StringBuilder path = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].startsWith("gc")) {
                path.insert(0, "(运)");
                break;
            }
            path.append(parts[i]).append(".");
        }
        return path.toString();
    }

    /**
     * These are public and non-final, so reassigning one changes the table that every later query
     * in this class and its subclasses reads.
     */
    public static String evalIndexTable1 = "tab_eval_index_1";

    public static String evalIndexTable2 = "tab_eval_index_2";

    public static String evalIndexTable3 = "tab_eval_index_3";

    public static String indexVersionTable = "tab_index_version";

}
