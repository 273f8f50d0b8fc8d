/*
 * Keeps warning records in tab_warning and creates that table in a static initializer when the
 * class is first initialised, so every method can rely on it existing. Type 0 rows are filtered by
 * time windows, while rows of other types are listed or counted without date limits and can be
 * removed with deleteTypedWarnings. All list reads go through queryWarnings, which reads eleven
 * columns by position. Heritage filters are prefix matches built from LIKE and quote, and saveAll
 * skips warnings whose ID is already stored.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.util.DateUtil;
import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Warning {
    public String id;
    public String title;
    public String content;
    public String heritageId;
    public String heritageName;
    public String source;
    public long publishTime;
    public String url;
    //预警类型
    public int type;
    //状态
    public int status = 0;
    //预警等级
    public int level = 1;

    static {
        // Runs once, when the class is initialised and before any of its static methods run; IF
        // NOT EXISTS makes it do nothing when the table is already there. Date is declared real,
        // but the code writes and reads it as a long millisecond value.
        String sql = "CREATE TABLE IF NOT EXISTS tab_warning (ID text NOT NULL,Name text, Content text," +
                "HeritageCode text, HeritageName text, Source text,Date real,Url TEXT,Type integer," +
                "Status integer,Level integer,PRIMARY KEY(ID));";
        DatabaseHelper.getInstance().execute(sql);
    }

    /**
     * The cutoff is what DateUtil.getDayStart returns for the moment seven days before now. Only
     * Type 0 rows strictly after it are returned, newest first.
     */
    public static List<Warning> listRecent() {
        Date now = new Date();
        Date sevenDaysBefore = DateUtil.getDayStart(DateUtil.addDays(now, -7));
        long date = sevenDaysBefore.getTime();
        return queryWarnings("select ID,Name,Content,HeritageCode,HeritageName,Source,Date,Url,Type," +
                "Status,Level from tab_warning where Type=0 and Date > " + date + " order by Date desc");
    }

    /**
     * 90*24*3600 is 7,776,000 and fits in an int; the final multiply by 1000L makes the result a
     * long, 7,776,000,000 ms. The cutoff is inclusive. Because of the trailing %, the code "A1"
     * also counts rows for "A10".
     */
    public static int countRecentQuarter(String heritageCode) {
        long now = new Date().getTime();
        long threeMonthsEarlier = now - 90 * 24 * 3600 * 1000L;

        String sql = "select count(ID) from tab_warning where HeritageCode LIKE " + quote(heritageCode + "%") + " and Date >= " + threeMonthsEarlier + " and Type=0";

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        //关闭游标
        cursor.close();
        return count;
    }

    /**
     * Returns Type 0 rows from the last 365 days plus every row of any other type regardless of
     * date, newest first.
     */
    public static List<Warning> listAllByHeritage(String heritageCode) {
        long now = new Date().getTime();
        long yearAgo = now - 365 * 24 * 3600 * 1000L;
        String sql = "select ID,Name,Content,HeritageCode,HeritageName,Source,Date,Url,Type," +
                "Status,Level from tab_warning where HeritageCode LIKE " + quote(heritageCode + "%") + " " +
                "and ((" +" Type=0 and Date > " + yearAgo + " ) or (Type<>0))" +
                "  order by Date desc";
        return queryWarnings(sql);
    }

    /**
     * No date limit and no ORDER BY, so rows come back in whatever order SQLite yields.
     */
    public static List<Warning> listByType(int type, String heritageCode) {
        String sql = "select ID,Name,Content,HeritageCode,HeritageName,Source,Date,Url,Type," +
                "Status,Level from tab_warning where HeritageCode LIKE " + quote(heritageCode + "%") + " " +
                "and Type=" + type;

        return queryWarnings(sql);
    }

    /**
     * Positions 0 to 10 follow the shared select list: Name goes to title, HeritageCode to
     * heritageId and Date to publishTime.
     */
    private static List<Warning> queryWarnings(String sql) {
        List<Warning> list = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        while (cursor.moveToNext()) {
            Warning warning = new Warning();
            warning.id = cursor.getString(0);
            warning.title = cursor.getString(1);
            warning.content = cursor.getString(2);
            warning.heritageId = cursor.getString(3);
            warning.heritageName = cursor.getString(4);
            warning.source = cursor.getString(5);
            warning.publishTime = cursor.getLong(6);
            warning.url = cursor.getString(7);
            warning.type = cursor.getInt(8);
            warning.status = cursor.getInt(9);
            warning.level = cursor.getInt(10);
            list.add(warning);
        }
        //关闭游标
        cursor.close();
        return list;
    }

    /**
     * An empty list returns before any SQL is built, since deleting the final character with no
     * tuples would cut into the VALUES keyword. Because ID is the primary key and the statement is
     * insert or ignore, a warning already stored keeps its old content, status and level.
     */
    public static void saveAll(List<Warning> warnings) {
        if (warnings.size() < 1) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("insert or ignore into tab_warning " +
                "(ID,Name,Content,HeritageCode,HeritageName,Source,Date,Url,Type,Status,Level) Values");

        for (Warning warning : warnings) {
            String part = String.format(Locale.CHINA, "(%s,%s,%s,%s,%s,%s,%d,%s,%d,%d,%d),",
                    quote(warning.id),
                    quote(warning.title),
                    quote(warning.content),
                    quote(warning.heritageId),
                    quote(warning.heritageName),
                    quote(warning.source),
                    warning.publishTime,
                    quote(warning.url),
                    warning.type,
                    warning.status,
                    warning.level);
            sql.append(part);
        }
        // Removes the comma left after the last tuple.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(";");
        DatabaseHelper.getInstance().execute(sql.toString());
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Removes every row with a positive Type; Type 0 rows stay.
     */
    public static void deleteTypedWarnings() {
        String sql = "delete from tab_warning where Type > 0";
        DatabaseHelper.getInstance().execute(sql);
    }

    /**
     * Same count as countRecentQuarter over 365 days: 365*24*3600 is 31,536,000, and multiplying
     * by 1000L gives 31,536,000,000 ms as a long.
     */
    public static int countRecentYear(String heritageCode) {
        long now = new Date().getTime();
        long yearAgo = now - 365 * 24 * 3600 * 1000L;

        String sql = "select count(ID) from tab_warning where HeritageCode LIKE " + quote(heritageCode + "%") + " and Date >= " + yearAgo + " and Type=0";

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        //关闭游标
        cursor.close();
        return count;
    }

    /**
     * Both bounds are exclusive, so a Date exactly equal to start or end is left out; only Type 0
     * rows are returned.
     */
    public static List<Warning> listByHeritageAndDateRange(String heritageCode, long start, long end) {
        String sql = "select ID,Name,Content,HeritageCode,HeritageName,Source,Date,Url,Type," +
                "Status,Level from tab_warning where HeritageCode LIKE " + quote(heritageCode + "%") + " " +
                "and Type=0 and Date > " + start + " and Date < " + end + " order by Date desc";
        return queryWarnings(sql);
    }

    /**
     * Adds two counts: Type 0 rows from the last 365 days and all rows with Type above 0
     * regardless of date. For example, 3 recent dated rows plus 2 typed rows gives 5.
     */
    public static int countAllWarnings(String heritageCode) {
        long now = new Date().getTime();
        long yearAgo = now - 365 * 24 * 3600 * 1000L;
        String sql = "select count(ID) from tab_warning where HeritageCode  LIKE " + quote(heritageCode + "%") + " and Date >= " + yearAgo + " and Type=0";

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Cursor cursor = databaseHelper.query(sql);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        //关闭游标
        cursor.close();
        String typedWarningSql = "select count(ID) from tab_warning where HeritageCode LIKE " + quote(heritageCode + "%") + "  and Type > 0";
        Cursor cursorTyped = databaseHelper.query(typedWarningSql);
        if (cursorTyped.moveToNext()) {
            count += cursorTyped.getInt(0);
        }
        //关闭游标
        cursorTyped.close();
        return count;
    }


}
