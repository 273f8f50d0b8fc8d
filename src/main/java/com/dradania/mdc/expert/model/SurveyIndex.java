/*
 * Keeps a tree of survey indexes (Code, ParentCode, Level, Sort) in tab_survey_index. saveAll
 * writes it in bulk, and it is read back by type or by code. The static block creates the table
 * the first time the class is used, before any method can run a query. findDefaultIndex links the
 * two index tables: it asks SurveyIndexType for the stored default code of a type, then loads that
 * code here.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SurveyIndex {
    private static final String TABLE_NAME = "tab_survey_index";

    public String code;
    public String type;
    public String name;
    public String parentCode;
    public int sort;
    public int level;

    static {
        // Runs once per class load; IF NOT EXISTS leaves an existing table and its rows as they
        // are.
        database().execute("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
                "(" +
                "Code TEXT NOT NULL," +
                "Type TEXT," +
                "Name TEXT," +
                "ParentCode TEXT," +
                "Sort integer," +
                "Level integer," +
                "PRIMARY KEY('Code')" +
                ")");
    }

    /**
     * Writes all rows in one multi-row statement; a null text is written as NULL. An empty list
     * writes nothing.
     */
    public static void saveAll(List<SurveyIndex> list) {
        if (list.isEmpty()) return;
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("insert or replace into " + TABLE_NAME
                + " (Code,Name,Type,ParentCode,Sort,Level) Values");
        // Each index appends one "(...)," tuple with text passed through quote(); for example, two
        // indexes give "(a),(b)," before the trailing comma is removed.
        for (SurveyIndex index : list) {
            // The argument order follows the column list Code,Name,Type, not the field order of
            // the class.
            sqlBuilder.append(String.format("(%s,%s,%s,%s,%d,%d),", quote(index.code), quote(index.name), quote(index.type), quote(index.parentCode), index.sort, index.level));
        }
        // Drops the comma after the last tuple; the empty-list return above guarantees there is
        // one to drop.
        sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
        sqlBuilder.append(";");
        database().execute(sqlBuilder.toString());
    }

    //指标分类查询
    public static List<SurveyIndex> listByType(String type) {
        // Sort is not selected, so sort stays 0 on every result; rows come back ordered by level.
        String sql = "SELECT Code,Type,Name,ParentCode,Level from " + SurveyIndex.TABLE_NAME
                + " where Type='" + escape(type) + "' order by level";
        ArrayList<SurveyIndex> indexes = new ArrayList<>();
        Cursor cursor = database().query(sql);
        while (cursor.moveToNext()) {
            SurveyIndex surveyIndex = new SurveyIndex();
            surveyIndex.code = cursor.getString(0);
            surveyIndex.type = cursor.getString(1);
            surveyIndex.name = cursor.getString(2);
            surveyIndex.parentCode = cursor.getString(3);
            surveyIndex.level = cursor.getInt(4);
            indexes.add(surveyIndex);
        }
        cursor.close();
        return indexes;
    }

    private static DatabaseHelper database() {
        return DatabaseHelper.getInstance();
    }

    //转义单引号，用于拼接SQL字符串
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static String quote(String value) {
        // Wraps text in single quotes after escaping, or yields the bare keyword NULL, so saveAll
        // stores SQL NULL rather than the text null.
        return value == null ? "NULL" : "'" + escape(value) + "'";
    }

    public static SurveyIndex findByCode(String code) {
        // Only four columns are read, so sort and level stay 0 on the result. Null is returned
        // when no row has the code.
        String sql = "SELECT Code,Type,Name,ParentCode from " + TABLE_NAME + " where Code='" + escape(code) + "'";
        Cursor cursor = database().query(sql);

        SurveyIndex surveyIndex = null;
        if (cursor.moveToNext()) {
            surveyIndex = new SurveyIndex();
            surveyIndex.code = cursor.getString(0);
            surveyIndex.type = cursor.getString(1);
            surveyIndex.name = cursor.getString(2);
            surveyIndex.parentCode = cursor.getString(3);
        }
        cursor.close();
        return surveyIndex;
    }

    public static SurveyIndex findDefaultIndex(String type) {
        String indexCode = SurveyIndexType.getDefaultIndex(type);
        // Returns null when getDefaultIndex yields an empty code, as it does for a type with no
        // row. A default code that is absent from this table also ends as null through findByCode.
        if (StringUtils.isEmpty(indexCode)) {
            return null;
        }
        //检查当前index是否存在
        return findByCode(indexCode);
    }
}
