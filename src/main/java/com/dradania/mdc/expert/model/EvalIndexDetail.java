/*
 * Reads level-four index details from one table into EvalIndexDetail objects, which add
 * visibility, score-type, option and input-rule fields to the inherited ones. The four list
 * methods differ only in their WHERE clause: none, parent code, not-gc, or parent code plus
 * not-gc. All of them share queryDetails, which reads columns by position.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class EvalIndexDetail extends EvalIndex {
    /**
     * Public and non-final, so reassigning it redirects all four list methods to another table.
     */
    public static String tableName = "tab_eval_index_4";
    public int visibilityType;
    public String visibilityRule;
    public String scoreType;
    public String option;
    public String inputRule;

    public EvalIndexDetail(String code, int level, float score, String name) {
        super(code, level, score, name);
    }

    /**
     * NOT LIKE '%_gc' drops codes ending in gc with at least one character before it; no sort
     * order is requested here.
     */
    public static List<EvalIndexDetail> listNonGcDetails(){
        String sql = "select Code,ParentCode,IndexName,Sort,ScoreType,ScoreRule," +
                "VisibilityType,VisibilityRule,Option,InputRule from "+ tableName+
                " where Code not like '%_gc'";
        return queryDetails(sql);
    }

    public static List<EvalIndexDetail> listAllDetails(){
        String sql = "select Code,ParentCode,IndexName,Sort,ScoreType,ScoreRule," +
                "VisibilityType,VisibilityRule,Option,InputRule from "+ tableName;
        return queryDetails(sql);
    }

    public static List<EvalIndexDetail> listDetailsByParent(String parentCode) {
        String sql = "select Code,ParentCode,IndexName,Sort,ScoreType,ScoreRule," +
                "VisibilityType,VisibilityRule,Option,InputRule from "+ tableName+
                " where ParentCode='" + parentCode + "'";
        return queryDetails(sql);
    }

    public static List<EvalIndexDetail> listDetailsByParentNoGc(String parentCode) {
        String sql = "select Code,ParentCode,IndexName,Sort,ScoreType,ScoreRule," +
                "VisibilityType,VisibilityRule,Option,InputRule from "+ tableName+
                " where ParentCode='" + parentCode + "' and Code not like '%_gc'";
        return queryDetails(sql);
    }

    /**
     * Reads columns by position 0 to 9. The select lists must therefore keep Code, ParentCode,
     * IndexName, Sort, ScoreType, ScoreRule, VisibilityType, VisibilityRule, Option, InputRule in
     * that order, or values land silently in the wrong fields.
     */
    private static List<EvalIndexDetail> queryDetails(String sql) {
        List<EvalIndexDetail> list = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);

        while (cursor.moveToNext()) {
            String code = cursor.getString(0);
            String indexName = cursor.getString(2);

            // Level is always 4 and score always 0, because the select lists include neither a
            // Level nor a Score column.
            EvalIndexDetail index = new EvalIndexDetail(code, 4, 0, indexName);
            index.parentCode = cursor.getString(1);
            index.sort = cursor.getInt(3);

            index.scoreType = cursor.getString(4);
            index.scoreRule = cursor.getString(5);
            index.visibilityType = cursor.getInt(6);
            index.visibilityRule = cursor.getString(7);
            index.option = cursor.getString(8);
            index.inputRule = cursor.getString(9);
            list.add(index);
        }
        //关闭游标
        cursor.close();
        return list;
    }
}
