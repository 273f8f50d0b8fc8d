/*
 * Maps each survey index type to a display name and an optional default index code in
 * tab_survey_index_type; the static block creates the table on first use. save inserts or renames
 * a type, and setDefaultIndex later attaches a default code to an existing type. getDefaultIndex
 * reads that code back for SurveyIndex.findDefaultIndex.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SurveyIndexType {
    private static final String TABLE_NAME = "tab_survey_index_type";

    public String type;
    public String name;

    static {
        // The primary key on Type lets exists and save treat each Type as unique.
        final String sql =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        "Type TEXT," +
                        "Name TEXT," +
                        "DefaultIndex TEXT," +
                        "PRIMARY KEY(TYPE)" +
                        ")";
        database().execute(sql);
    }


    public static void save(String type, String name) {
        // Runs as two separate statements, a count and then an update or insert. An update keeps
        // DefaultIndex as it was, while a fresh insert leaves it NULL.
        if (exists(type)) {
            String sql = String.format("UPDATE %s SET Name ='%s' WHERE Type='%s'", TABLE_NAME, escape(name), escape(type));
            database().execute(sql);
        } else {
            String sql = "insert into " + TABLE_NAME + " (Type,Name) values('" + escape(type) + "','" + escape(name) + "')";
            database().execute(sql);
        }
    }

    /**
     * True when at least one row has this Type.
     */
    public static boolean exists(String type) {
        String sql = "select count(*) from " + TABLE_NAME + " where Type='" + escape(type) + "'";
        Cursor cursor = database().query(sql);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count > 0;
    }

    public static void setDefaultIndex(String index, String type) {
        // Changes nothing when the type has no row yet, so save must run first for the default to
        // be kept.
        String sql = "update " + TABLE_NAME +
                " set DefaultIndex='" + escape(index) + "'" +
                "  where Type='" + escape(type) + "'";
        database().execute(sql);
    }

    public static List<SurveyIndexType> listAll() {
        // Reads only Type and Name; the default code is read through getDefaultIndex.
        String sql = "select Type,Name from " + TABLE_NAME;
        Cursor cursor = database().query(sql);

        List<SurveyIndexType> surveyIndexTypes = new ArrayList<>();
        while (cursor.moveToNext()) {
            SurveyIndexType surveyIndexType = new SurveyIndexType();
            surveyIndexType.type = cursor.getString(0);
            surveyIndexType.name = cursor.getString(1);
            surveyIndexTypes.add(surveyIndexType);
        }
        cursor.close();
        return surveyIndexTypes;
    }

    public static String getDefaultIndex(String type) {
        String sql = "select DefaultIndex from " + TABLE_NAME + " where Type='" + escape(type) + "'";
        final Cursor cursor = database().query(sql);
        // A row whose DefaultIndex is NULL returns null here, while a missing type returns the
        // empty string below, so callers can get two different empty results.
        if (cursor.moveToNext()) {
            String index = cursor.getString(0);
            cursor.close();
            return index;
        }
        // The cursor is closed on both paths before returning.
        cursor.close();
        return "";
    }

    private static DatabaseHelper database(){
        return DatabaseHelper.getInstance();
    }

    //转义单引号，用于拼接SQL字符串
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
