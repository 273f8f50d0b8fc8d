/*
 * Stores evaluation records in tab_evaluation and reads them back. save writes all eight fields in
 * one insert or replace. listByUser and findById read the same eight columns by position, so their
 * select lists and the assignments below must stay aligned. updateStatus and deleteById change a
 * single row by ID without loading it first.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Evaluation {
    //ID
    public String id;
    //文物编码
    public String heritageCode;
    //用户ID
    public String userId;
    //文物名称
    public String heritageName;
    //编辑时间
    public long editTime;
    //状态
    public int status = 0;
    //分数
    public float score;
    //评估指标版本
    public String indexVersion;

    /**
     * String fields go through quote, where null becomes the text 'null'; editTime, status and
     * score are added as bare numbers. A row clashing on a unique key is replaced, so every
     * column, including Status, takes the values passed here.
     */
    public static void save(Evaluation evaluation) {
        String sql = "insert or replace into tab_evaluation(ID,HeritageCode,UserID,HeritageName,EditTime,Status,Score,IndexVersion)values(" +
                quote(evaluation.id) + "," +
                quote(evaluation.heritageCode) + "," +
                quote(evaluation.userId) + "," +
                quote(evaluation.heritageName) + "," +
                evaluation.editTime + "," +
                evaluation.status + "," +
                evaluation.score + "," +
                quote(evaluation.indexVersion) + ")";
        DatabaseHelper.getInstance().execute(sql);
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Newest editTime first; returns an empty list when the user has no rows.
     */
    public static List<Evaluation> listByUser(String userId) {
        List<Evaluation> list = new ArrayList<>();
        String sql = "select ID,HeritageCode,UserID,HeritageName,EditTime,Status,Score,IndexVersion " +
                "from tab_evaluation where UserID='" + userId + "' order by editTime desc";
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        while (cursor.moveToNext()) {
            Evaluation evaluation = new Evaluation();
            evaluation.id = cursor.getString(0);
            evaluation.heritageCode = cursor.getString(1);
            evaluation.userId = cursor.getString(2);

            evaluation.heritageName = cursor.getString(3);
            evaluation.editTime = cursor.getLong(4);
            evaluation.status = cursor.getInt(5);
            evaluation.score = cursor.getFloat(6);
            evaluation.indexVersion = cursor.getString(7);
            list.add(evaluation);
        }
        //关闭游标
        cursor.close();
        return list;
    }

    /**
     * Returns null when no row has this ID; if several match, only the first is read.
     */
    public static Evaluation findById(String id) {
        String sql = "select ID,HeritageCode,UserID,HeritageName,EditTime,Status,Score,IndexVersion " +
                "from tab_evaluation where ID='" + id + "'";
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        Evaluation evaluation = null;
        if (cursor.moveToNext()) {
            evaluation = new Evaluation();
            evaluation.id = cursor.getString(0);
            evaluation.heritageCode = cursor.getString(1);
            evaluation.userId = cursor.getString(2);
            evaluation.heritageName = cursor.getString(3);
            evaluation.editTime = cursor.getLong(4);
            evaluation.status = cursor.getInt(5);
            evaluation.score = cursor.getFloat(6);
            evaluation.indexVersion = cursor.getString(7);
        }
        //关闭游标
        cursor.close();
        return evaluation;
    }

    /**
     * Deletes only from tab_evaluation; rows in tab_eval_score for the same evaluation are not
     * touched by this statement.
     */
    public static void deleteById(String id) {
        String sql = "delete from tab_evaluation where ID = '" + id + "'";
        DatabaseHelper.getInstance().execute(sql);
    }


    /**
     * An ID that matches no row changes nothing and raises no error.
     */
    public static void updateStatus(String id, int status) {
        String sql = "update  tab_evaluation set Status = " + status + " where ID = '" + id + "'";
        DatabaseHelper.getInstance().execute(sql);
    }


}
