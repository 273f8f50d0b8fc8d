/*
 * Stores per-user statistic rows in tab_statistics and reads them back. All SQL is built as text
 * with escape() and runs on the shared DatabaseHelper instance. Rows are written with Status 0,
 * and listDates reports the dates that still hold Status-0 rows. listByDate loads every row of one
 * date, and updateStatus changes the status of a whole date at once.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Statistic {
    public int type;
    public String value;
    public long date;
    public String userId;
    public int status;

    public static void insert(int type, String value, long date, String userId) {
        // Status is always written as 0 here, which is what listDates looks for. OR REPLACE swaps
        // out a stored row only when the table's unique key conflicts.
        String sql = "INSERT OR Replace  INTO tab_statistics (Type,Value,Date,UserID,Status) VALUES ("
                + type + ",'" + escape(value) + "'," + date + ",'" + escape(userId) + "'," + 0 + ")";
        database().execute(sql);
    }

    public static List<Long> listDates(String userId) {
        String sql = "SELECT DISTINCT(Date) from tab_statistics WHERE  UserID='" + escape(userId) + "' AND Status = 0";
        Cursor cursor = database().query(sql);
        List<Long> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getLong(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Unlike listDates, this does not filter on Status, so rows already moved off 0 by
     * updateStatus are returned too.
     */
    public static List<Statistic> listByDate(String userId, long date) {
        String sql = "SELECT Type,Value,Date,UserID,Status from tab_statistics WHERE Date="
                + date + " AND UserID='" + escape(userId) + "'";
        return query(sql);
    }

    /**
     * Reads columns by position, so the select list must be Type,Value,Date,UserID,Status in that
     * order.
     */
    public static List<Statistic> query(String sql) {
        Cursor cursor = database().query(sql);
        List<Statistic> statistics = new ArrayList<>();
        while (cursor.moveToNext()) {
            Statistic statistic = new Statistic();
            statistic.type = cursor.getInt(0);
            statistic.value = cursor.getString(1);
            statistic.date = cursor.getLong(2);
            statistic.userId = cursor.getString(3);
            statistic.status = cursor.getInt(4);
            statistics.add(statistic);
        }
        cursor.close();
        return statistics;
    }

    /**
     * Applies to every row of the user on that date, not to a single row.
     */
    public static void updateStatus(String userId, long date, int status) {
        String sql = "UPDATE tab_statistics SET Status=" + status + " WHERE Date=" + date + " AND UserID='" + escape(userId) + "'";
        database().execute(sql);
    }

    private static DatabaseHelper database() {
        return DatabaseHelper.getInstance();
    }

    //转义单引号，用于拼接SQL字符串
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
