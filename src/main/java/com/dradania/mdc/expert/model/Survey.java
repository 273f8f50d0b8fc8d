/*
 * Persists field surveys in tab_survey and answers the list and count queries asked about them.
 * Status holds the lifecycle: 0 and 1 are local states, and markSubmitted adds 444 so the earlier
 * value survives underneath (1 becomes 445), which markUnsubmitted subtracts again. Most reads
 * build SQL text with escape() and map rows through queryList or a copy of its loop. Within a
 * GroupID, listLatestByUser and listUnsubmittedInHeritage treat the row with the latest Date as
 * the current one.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;

import com.dradania.mdc.expert.util.DateUtil;
import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Survey implements Cloneable {
    private static final String TABLE_NAME = "tab_survey";

    public String id;
    public String name;
    public String content;//当前提交的记录内容
    public long date;
    public int status;//调查记录状态：0：待上传；1：草稿；大于等于444记录已上传
    public String userId;
    public String heritageCode;
    public String indexCode;
    public double lat;
    public double lon;
    /**
     * These three default to "" rather than null, so a new Survey saved without setting them
     * stores empty strings.
     */
    public String groupId = "";
    public String contrastSurveyId = "";
    public String taskId = "";
    /**
     * heritageName is not a tab_survey column. It is filled only by queries that join tab_heritage
     * (its Text column) and is never written by insertWithMode.
     */
    public String heritageName;

    public boolean selected = false; //只用作展示，和数据库无关

    public static void save(Survey survey) {
        // On a key conflict, OR REPLACE deletes the stored row and rewrites it from every field of
        // survey, so fields left unset overwrite stored values.
        insertWithMode(survey, "Replace");
    }

    public static void insertIgnore(Survey survey) {
        // On a key conflict, OR IGNORE keeps the stored row unchanged and drops survey.
        insertWithMode(survey, "IGNORE");
    }

    /**
     * mode is pasted straight into the SQL text; the two callers pass "Replace" and "IGNORE".
     */
    private static void insertWithMode(Survey survey, String mode) {
        // The values are bound, so a null field is stored as SQL NULL.
        String sql = "INSERT OR " + mode + " into " + TABLE_NAME +
                " (ID,Name,Content,Date,Status,UserID,HeritageCode,IndexCode,Lat,Lon,GroupID,ContrastSurveyID,TaskID) values(" +
                "?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The array order must match the column list one for one; for example, the fifth value,
        // status, fills Status.
        database().execute(sql, new Object[]{survey.id, survey.name, survey.content,
                survey.date, survey.status, survey.userId, survey.heritageCode, survey.indexCode,
                survey.lat, survey.lon, survey.groupId, survey.contrastSurveyId, survey.taskId});
    }

    public static void updateContent(String id, String content) {
        // Only Content changes; Status and Date are left as they were, so a submitted row keeps
        // its status.
        String sql = "update " + TABLE_NAME +
                " set Content='" + escape(content) + "' where ID='" + escape(id) + "'";
        database().execute(sql);
    }

    public static Survey findById(String id) {
        List<Survey> list = queryList("SELECT * FROM " + TABLE_NAME
                + " WHERE ID ='" + escape(id) + "'");
        // Returns the first matching row, or null when no row has this ID.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 已提交的记录
     */
    public static List<Survey> listSubmittedByUser(String userID) {
        // The inner join returns only rows whose HeritageCode has a match in tab_heritage, and
        // A.Text becomes heritageName. Status >= 444 selects rows raised by markSubmitted, newest
        // first.
        String sql = "select A.Text,B.* from " +
                " " + TABLE_NAME + " as B join tab_heritage as A on B.HeritageCode=A.Code " +
                " where B.UserID='" + escape(userID) + "' and Status >= 444 " +
                " order by Date desc";

        Cursor cursor = database().query(sql);
        List<Survey> surveyList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Survey survey = new Survey();
            survey.id = cursor.getString(cursor.getColumnIndex("ID"));
            survey.name = cursor.getString(cursor.getColumnIndex("Name"));
            survey.content = cursor.getString(cursor.getColumnIndex("Content"));
            // Date is read as text and parsed, so a NULL or non-numeric Date throws
            // NumberFormatException and ends the whole list.
            survey.date = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));
            survey.status = cursor.getInt(cursor.getColumnIndex("Status"));
            survey.userId = cursor.getString(cursor.getColumnIndex("UserID"));
            survey.heritageCode = cursor.getString(cursor.getColumnIndex("HeritageCode"));
            survey.indexCode = cursor.getString(cursor.getColumnIndex("IndexCode"));
            survey.heritageName = cursor.getString(cursor.getColumnIndex("Text"));
            survey.lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
            survey.lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
            survey.groupId = cursor.getString(cursor.getColumnIndex("GroupID"));
            survey.contrastSurveyId = cursor.getString(cursor.getColumnIndex("ContrastSurveyID"));
            survey.taskId = cursor.getString(cursor.getColumnIndex("TaskID"));
            surveyList.add(survey);
        }
        cursor.close();
        return surveyList;
    }

    public static void markUnsubmitted(String id) {
        //更新status - 444，撤销已提交
        String sql = String.format("update %s set Status=Status-444 where ID='%s'", TABLE_NAME, escape(id));
        database().execute(sql);
    }

    public static void markSubmitted(String id) {
        //更新status + 444，表示已提交
        String sql = String.format("update %s set Status=Status+444 where ID='%s'", TABLE_NAME, escape(id));
        database().execute(sql);
    }

    public static void setStatusPending(String id) {
        // Overwrites any status with 1, including a submitted value such as 445. Locale.CHINA
        // affects only how %d is formatted.
        String sql = String.format(Locale.CHINA, "update %s set Status=%d where ID='%s'",
                TABLE_NAME, 1, escape(id));
        database().execute(sql);
    }

    /**
     * 查询数据库获得survey list
     *
     * @return List<Survey>
     */
    private static List<Survey> queryList(String sql) {
        // Shared row mapper for findById, listGroupMembers and listUnsubmittedInHeritage. It looks
        // columns up by name, so the select must include every tab_survey column it reads.
        // heritageName stays null because no Text column is read.
        List<Survey> surveyList = new ArrayList<>();
        Cursor cursor = database().query(sql);
        while (cursor.moveToNext()) {
            Survey survey = new Survey();
            survey.id = cursor.getString(cursor.getColumnIndex("ID"));
            survey.name = cursor.getString(cursor.getColumnIndex("Name"));
            survey.content = cursor.getString(cursor.getColumnIndex("Content"));
            survey.date = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));
            survey.status = cursor.getInt(cursor.getColumnIndex("Status"));
            survey.userId = cursor.getString(cursor.getColumnIndex("UserID"));
            survey.heritageCode = cursor.getString(cursor.getColumnIndex("HeritageCode"));
            survey.indexCode = cursor.getString(cursor.getColumnIndex("IndexCode"));
            survey.lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
            survey.lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
            survey.groupId = cursor.getString(cursor.getColumnIndex("GroupID"));
            survey.contrastSurveyId = cursor.getString(cursor.getColumnIndex("ContrastSurveyID"));
            survey.taskId = cursor.getString(cursor.getColumnIndex("TaskID"));
            surveyList.add(survey);
        }
        cursor.close();
        return surveyList;
    }

    @Override
    public String toString() {
        return "Survey{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", time=" + date +
                ", status=" + status +
                ", userID='" + userId + '\'' +
                ", heritageCode='" + heritageCode + '\'' +
                ", indexCode='" + indexCode + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", groupID='" + groupId + '\'' +
                ", contrastSurveyID='" + contrastSurveyId + '\'' +
                ", taskID='" + taskId + '\'' +
                ", heritageName='" + heritageName + '\'' +
                ", selected=" + selected +
                '}';
    }

    /**
     * Counts the user's Status-0 rows per HeritageCode. Codes with no such rows are absent from
     * the map rather than mapped to 0.
     */
    public static HashMap<String, Integer> countPendingByHeritage(String userId) {
        String sql = "SELECT count(*) as count,HeritageCode from tab_survey where UserID='"
                + escape(userId) + "' AND Status=0 group by HeritageCode";
        Cursor cursor = database().query(sql);
        HashMap<String, Integer> map = new HashMap<>();
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            map.put(cursor.getString(1), count);
        }
        cursor.close();
        return map;
    }

    /**
     * Same as countPendingByHeritage but keyed by GroupID. SQLite groups NULL GroupIDs together,
     * and they land under the null key of the HashMap.
     */
    public static HashMap<String, Integer> countPendingByGroup(String userId) {
        String sql = "SELECT count(*) as count,GroupID from tab_survey where UserID='"
                + escape(userId) + "' AND Status=0 group by GroupID";
        Cursor cursor = database().query(sql);
        HashMap<String, Integer> map = new HashMap<>();
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            map.put(cursor.getString(1), count);
        }
        cursor.close();
        return map;
    }

    /**
     * Narrows countPendingByGroup to a single HeritageCode.
     */
    public static HashMap<String, Integer> countPendingByGroupInHeritage(String userId, String heritageCode) {
        String sql = "SELECT count(*) as count,GroupID from tab_survey where UserID='"
                + escape(userId) + "' AND Status=0 AND  HeritageCode='" + escape(heritageCode) + "' group by GroupID";
        Cursor cursor = database().query(sql);
        HashMap<String, Integer> map = new HashMap<>();
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            map.put(cursor.getString(1), count);
        }
        cursor.close();
        return map;
    }

    @Override
    public Survey clone() {
        Survey s = new Survey();
        s.id = this.id;
        s.heritageCode = this.heritageCode;
        s.selected = this.selected;
        s.lon = this.lon;
        s.lat = this.lat;
        s.content = this.content;
        s.indexCode = this.indexCode;
        s.name = this.name;
        s.status = this.status;
        s.date = this.date;
        s.userId = this.userId;
        s.heritageName = this.heritageName;
        s.groupId = this.groupId;
        s.contrastSurveyId = this.contrastSurveyId;
        s.taskId = this.taskId;
        return s;
    }

    public boolean isUploadable() {
        // True for status 1 or 445, that is, a draft before or after markSubmitted added 444 (1 +
        // 444 = 445). Any other value, such as 0 or 444, gives false.
        return status == 1 || status == 445;
    }

    private static DatabaseHelper database() {
        return DatabaseHelper.getInstance();
    }

    //转义单引号，用于拼接SQL字符串
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static void deletePending() {
        // Deletes the Status-0 rows of every user, not just one user's.
        database().execute("delete from " + TABLE_NAME
                + " where Status = " + 0);
    }

    public static void deleteById(String id) {
        database().execute("DELETE FROM " + TABLE_NAME + " WHERE ID ='" + escape(id) + "'");
        // The resources tied to the survey are removed after the row, through
        // SurveyResource.deleteBySurvey, as a separate statement.
        SurveyResource.deleteBySurvey(id);
    }

    public static List<Survey> listLatestByUser(String userId) {
        // NOT EXISTS keeps a row only when no tab_survey row in the same GroupID has a later Date.
        // That inner check ignores user and status, so if a group's newest row is submitted, the
        // group yields nothing here. A NULL GroupID never compares equal, so such rows always
        // pass. Example: a group holding drafts at Date 100 and 200 returns only the 200 row.
        String sql = "select " + " T.*, A.Text from " + TABLE_NAME + " T join tab_heritage as A" + " on T.HeritageCode=A.Code " +
                " where UserID ='" + escape(userId) + "' And Status < 444 And " +
                " not exists (select 1 from " + TABLE_NAME + " where GroupID=T.GroupID and (" +
                "Date>T.Date" +
                ")) order by T.Date desc";
        List<Survey> surveyList = new ArrayList<>();
        Cursor cursor = database().query(sql);
        while (cursor.moveToNext()) {
            Survey survey = new Survey();
            survey.id = cursor.getString(cursor.getColumnIndex("ID"));
            survey.name = cursor.getString(cursor.getColumnIndex("Name"));
            survey.content = cursor.getString(cursor.getColumnIndex("Content"));
            survey.date = Long.parseLong(cursor.getString(cursor.getColumnIndex("Date")));
            survey.status = cursor.getInt(cursor.getColumnIndex("Status"));
            survey.userId = cursor.getString(cursor.getColumnIndex("UserID"));
            survey.heritageCode = cursor.getString(cursor.getColumnIndex("HeritageCode"));
            survey.indexCode = cursor.getString(cursor.getColumnIndex("IndexCode"));
            survey.heritageName = cursor.getString(cursor.getColumnIndex("Text"));
            survey.lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
            survey.lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
            survey.groupId = cursor.getString(cursor.getColumnIndex("GroupID"));
            survey.contrastSurveyId = cursor.getString(cursor.getColumnIndex("ContrastSurveyID"));
            survey.taskId = cursor.getString(cursor.getColumnIndex("TaskID"));
            surveyList.add(survey);
        }
        cursor.close();
        return surveyList;
    }

    public static boolean hasGroupMembers(String userId, String groupOrId) {
        // Reports true only when the count exceeds 1, so a lone matching survey gives false.
        String sql = "select count(*) from " + TABLE_NAME
                + " where UserID='" + escape(userId) + "'"
                + " AND GroupID='" + escape(groupOrId) + "'"
                + " OR ID='" + escape(groupOrId) + "'";

        Cursor cursor = database().query(sql);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count > 1;
    }

    public static List<Survey> listGroupMembers(String userId, String groupOrId) {
        // Returns the row whose ID is groupOrId together with the rows that carry it as GroupID.
        // The list is limited to this user's rows below Status 444, newest first.
        return queryList("select * from " + TABLE_NAME + " where UserID='" + escape(userId) + "'"
                + " AND (GroupID='" + escape(groupOrId) + "' OR ID='" + escape(groupOrId) + "')"
                + " AND Status < 444 ORDER BY Date desc");
    }

    public static void deleteUploaded() {
        // Deletes every row whose Status is exactly 1, for all users.
        database().execute("delete from " + TABLE_NAME + " where Status=" + 1);
    }

    public static void deleteSubmitted() {
        // Status > 1 covers every submitted value (444 and above) as well as anything from 2 to
        // 443.
        database().execute("delete from " + TABLE_NAME + " where Status > 1");
    }

    public static void deleteAll() {
        // Empties the table for all users; unlike deleteById, it does not call
        // SurveyResource.deleteBySurvey.
        database().execute("delete from " + TABLE_NAME);
    }

    public static int countDrafts() {
        // Counts Status-1 rows across all users.
        String sql = "select count(*) from " + TABLE_NAME + " where Status=" + 1;
        Cursor cursor = database().query(sql);

        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public static int countAll() {
        Cursor cursor = database().query("select count(*) from " + TABLE_NAME);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public static int countSubmitted() {
        // Counts rows above Status 1 across all users, the same set that deleteSubmitted removes.
        Cursor cursor = database().query("select count(*) from " + TABLE_NAME + " where Status > " + 1);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public static int countRecentDrafts() {
        // Drafts saved since the start of today.
        Date date = DateUtil.now();

        String sql = "select count(*) from " + TABLE_NAME
                + " where Status=" + 1 + " and Date > " + DateUtil.getDayStart(date).getTime();
        Cursor cursor = database().query(sql);

        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public static int countUnsubmittedInHeritage(String userId, String heritageCode) {
        // Counts this user's rows below 444 (both 0 and 1) for the heritage. It skips the
        // latest-per-group filter that listUnsubmittedInHeritage applies, so it can exceed that
        // list's size.
        String sql = "select count(*) from " + TABLE_NAME +
                " where UserID='" + escape(userId) + "' and HeritageCode='" + escape(heritageCode) + "'" + " and Status < 444";
        Cursor cursor = database().query(sql);

        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    /**
     * Uses the same latest-per-GroupID rule as listLatestByUser, limited to one HeritageCode and
     * without the tab_heritage join, so heritageName stays null.
     */
    public static List<Survey> listUnsubmittedInHeritage(String userId, String heritageCode) {
        //查询当前个案待上传的资料
        final String sql = "select T.* from " + TABLE_NAME + " T " +
                " where UserID ='" + escape(userId) + "'" +
                " And HeritageCode='" + escape(heritageCode) + "' " +
                " And Status < 444 And " +
                " not exists (select 1 from " + TABLE_NAME + " where GroupID=T.GroupID and (" +
                "Date>T.Date" +
                ")) order by T.Date desc";

        return queryList(sql);
    }

    public static List<String> listHeritageCodesByUser(String userId) {
        // Returns each of the user's HeritageCodes once, in no set order, counting rows of every
        // status.
        String sql = "SELECT DISTINCT HeritageCode from " + TABLE_NAME + " WHERE UserID='" + escape(userId) + "'";
        Cursor cursor = database().query(sql);

        List<String> heritageCodes = new ArrayList<>();
        while (cursor.moveToNext()) {
            heritageCodes.add(cursor.getString(0));
        }
        cursor.close();
        return heritageCodes;
    }
}
