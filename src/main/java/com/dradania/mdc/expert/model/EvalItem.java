/*
 * Loads the input items under one parent index from tab_eval_item, ordered by Sort. Each becomes
 * an EvalItem that extends EvalIndex with an input type, unit, option and header flag.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估输入项
 */

public class EvalItem extends EvalIndex {
    public String inputType;
    /**
     * These defaults hold only for items built outside queryItems, which overwrites all three from
     * the row.
     */
    public boolean isHeader = true;
    public String unit = "";
    public String option = "";

    public EvalItem(String code, int level, float score, String name, String inputType) {
        super(code, level, score, name);
        this.inputType = inputType;
    }


    public static List<EvalItem> listByParent(String parentCode) {
        String sql = "select * from tab_eval_item where ParentCode='" + parentCode + "' " +
                " order by Sort";
        return queryItems(sql);
    }

    private static List<EvalItem> queryItems(String sql) {
        List<EvalItem> list = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        while (cursor.moveToNext()) {
            String code = cursor.getString(cursor.getColumnIndex("Code"));
            String indexName = cursor.getString(cursor.getColumnIndex("IndexName"));
            String inputType = cursor.getString(cursor.getColumnIndex("InputType"));
            //输入项级别为4
            EvalItem index = new EvalItem(code, 4, 0, indexName, inputType);
            index.parentCode = cursor.getString(cursor.getColumnIndex("ParentCode"));
            index.type = cursor.getInt(cursor.getColumnIndex("Type"));
            index.unit = cursor.getString(cursor.getColumnIndex("Unit"));
            // Only a stored value of exactly 1 gives true; 0 or any other number gives false.
            index.isHeader = cursor.getInt(cursor.getColumnIndex("IsHeader")) == 1;
            index.option = cursor.getString(cursor.getColumnIndex("Option"));

            index.sort = cursor.getInt(cursor.getColumnIndex("Sort"));
            // Every loaded item starts selected, unlike plain EvalIndex objects.
            index.selected = true;
            // A unit stored as the literal text "null" is replaced with an empty string so that
            // text is never shown as a unit.
            if (index.unit.equals("null")) {
                index.unit = "";
            }
            list.add(index);
        }
        cursor.close();
        return list;
    }


}
