/*
 * Keeps a user's achievement codes in tab_my_achievement of the main database, keyed by ACode and
 * UserID, with a Status flag. findPendingByUser treats Status 0 as pending, and updateStatus
 * changes the flag. The static block creates the table when the class loads, so every static
 * method runs against an existing table. Inserts use insert or ignore, so an existing pair keeps
 * its time and status. insertMissingForAll derives extra rows from achievements of tab_achievement
 * types 2 and 7.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class MyAchievement {
    /**
     * Stores the first five characters of each joined acode as a code with the same user and time,
     * so acode must be at least five characters long or substring throws. For acode ABCDE123 the
     * row gets ACode ABCDE. Rows arrive ordered by Time, so with insert or ignore the earliest
     * time is kept for each five-character code per user.
     */
    public static void insertMissingForAll(){
        List<MyAchievement> list = findJoinedAchievements();
        for (MyAchievement myAchievement : list) {
            String heritageCode = myAchievement.acode.substring(0,5);
            insertIgnore(myAchievement.userId,heritageCode,myAchievement.time);
        }
    }

    public String userId;
    public String acode;
    public String time;
    public int achievementType;
    public int status;

    static {
        // Runs once when the class is loaded, before any static method. IF NOT EXISTS leaves an
        // existing table untouched.
        DatabaseHelper.getInstance().execute("CREATE TABLE   IF NOT EXISTS tab_my_achievement(Time TEXT, ACode TEXT, UserID text,Status integer,PRIMARY KEY('ACode','UserID'))");
    }

    private static List<MyAchievement> findJoinedAchievements() {
        List<MyAchievement> list = new ArrayList<MyAchievement>();
        // The inner join drops codes with no tab_achievement row, and only types 2 and 7 are kept.
        Cursor cursor = DatabaseHelper.getInstance().query("select A.UserID,A.ACode,A.Time,B.Type from tab_my_achievement as A join tab_achievement as B  ON A.ACode=B.Code WHERE (B.Type=2 OR B.Type=7)  order by Time");
        while (cursor.moveToNext()) {
            MyAchievement myAchievement = new MyAchievement();
            myAchievement.userId = cursor.getString(0);
            myAchievement.acode = cursor.getString(1);
            myAchievement.time = cursor.getString(2);
            myAchievement.achievementType = cursor.getInt(3);
            list.add(myAchievement);
        }
        cursor.close();
        return list;
    }

    /**
     * New rows start with Status 0, so findPendingByUser reports them as pending.
     */
    static void insertIgnore(String userId, String heritageCode, String time) {
        String sql = String.format("insert or ignore into tab_my_achievement (UserID,ACode,Time,Status) VALUES(%s,%s,%s,0)", sqlLiteral(userId), sqlLiteral(heritageCode), sqlLiteral(time));
        DatabaseHelper.getInstance().execute(sql);

    }

    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    public static void saveAll(List<MyAchievement> list) {
        // Returns early because a VALUES clause with no rows would be invalid SQL.
        if (list.size() < 1) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("insert or ignore into tab_my_achievement (UserID,ACode,Time,Status) VALUES");
        for (MyAchievement ma : list) {
            sb.append(String.format(Locale.CHINA, "(%s,%s,%s,%d),", sqlLiteral(ma.userId), sqlLiteral(ma.acode), sqlLiteral(ma.time), ma.status));
        }
        // Removes the trailing comma after the last tuple before the statement is closed.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(";");
        DatabaseHelper.getInstance().execute(sb.toString());
    }

    /**
     * Returns null when the pair is absent. Status and achievementType are not loaded.
     */
    public static MyAchievement findByUserAndCode(String userId, String acode) {
        MyAchievement result = null;
        String sql = "select UserID,ACode,Time from tab_my_achievement where UserID=" + sqlLiteral(userId) + " and ACode=" + sqlLiteral(acode);
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        if (cursor.moveToNext()) {
            result = new MyAchievement();
            result.userId = cursor.getString(0);
            result.acode = cursor.getString(1);
            result.time = cursor.getString(2);
        }
        cursor.close();
        return result;
    }

    public static List<MyAchievement> findPendingByUser(String userId) {
        List<MyAchievement> list = new ArrayList<>();
        // Returns only Status 0 rows, joined so that each result carries its tab_achievement Type.
        // Codes with no tab_achievement row are left out.
        String sql = "select UserID,ACode,Time, B.Type from tab_my_achievement as A JOIN tab_achievement as B on A.ACode=B.Code  where UserID=" + sqlLiteral(userId) + " and Status = 0";
        Cursor cursor = DatabaseHelper.getInstance().query(sql);
        while (cursor.moveToNext()) {
            MyAchievement result = new MyAchievement();
            result.userId = cursor.getString(0);
            result.acode = cursor.getString(1);
            result.time = cursor.getString(2);
            result.achievementType = cursor.getInt(3);
            list.add(result);
        }
        cursor.close();
        return list;
    }

    public static void updateStatus(String userId,String heritageCode, int status){
        // heritageCode is matched against ACode, so this also updates the five-character codes
        // added by insertMissingForAll. status is inlined as a number.
        String sql = "update tab_my_achievement set Status= " + status + " where UserID=" + sqlLiteral(userId) + " and ACode="+sqlLiteral(heritageCode);
        DatabaseHelper.getInstance().execute(sql);
    }


}
