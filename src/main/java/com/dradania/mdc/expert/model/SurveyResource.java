/*
 * Persists survey resources in tab_survey_resources, each with a Type, a Status and an optional
 * GroupID holding another resource's ID. Most finders build a select of the same ten columns and
 * hand it to queryResources, which maps them by position; the delete helpers remove rows by
 * survey, by the Status of the owning row in tab_survey, or all at once. renameResourceId keeps
 * GroupID links pointing at a renamed resource.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SurveyResource {
	public String resourceId;
	public String surveyId;
	public String resourceName;
	public int resourceType;
	public long fileSize;
	public String filePath;
	public long time;
	public int status = 0;
	public String groupId = "";
	public String url = "";

	public static void replaceResource(SurveyResource rc) {
		// replaceResource overwrites a conflicting row, while insertResourceIgnore below keeps the
		// existing one; both write the same ten columns.
		String sql = "INSERT OR Replace into " + "tab_survey_resources"
				+ " (ID,SurveyID,Name,Type,Size,Path,Status,Time,GroupID,Url) values(" + quote(rc.resourceId)
				+ "," + quote(rc.surveyId) + "," + quote(rc.resourceName) + "," + rc.resourceType + ","
				+ rc.fileSize + "," + quote(rc.filePath) + "," + rc.status + "," + rc.time + "," + quote(rc.groupId)
				+ "," + quote(rc.url) + ")";
		DatabaseHelper.getInstance().execute(sql);
	}

	public static void insertResourceIgnore(SurveyResource rc) {
		String sql = "INSERT OR IGNORE into tab_survey_resources " +
				"(ID,SurveyID,Name,Type,Size,Path,Status,Time,GroupID,Url) values(" + quote(rc.resourceId)
				+ "," + quote(rc.surveyId) + "," + quote(rc.resourceName) + "," + rc.resourceType + ","+ rc.fileSize
				+ "," + quote(rc.filePath) + "," + rc.status + "," + rc.time + "," + quote(rc.groupId)
				+ "," + quote(rc.url) + ")";
		DatabaseHelper.getInstance().execute(sql);
	}

	public static List<SurveyResource> findBySurvey(String surveyId) {
		String sql = "select ID,SurveyID,Name,Type,Size,Path,Status,Time,GroupID,Url from tab_survey_resources where SurveyID=" + quote(surveyId);
		return queryResources(sql);
	}
	public static List<SurveyResource> findFilesBySurvey(String surveyId) {
		String sql = "select ID,SurveyID,Name,Type,Size,Path,Status,Time,GroupID,Url " +
				"from tab_survey_resources where SurveyID=" + quote(surveyId) + " and Type = 1";
		return queryResources(sql);
	}
	public static List<SurveyResource> findByGroup(String groupId) {
		// SQL binds AND before OR, so this matches rows whose GroupID is groupId, plus the row
		// whose ID is groupId only if its Type is 0; newest Time comes first.
		String sql = "select ID,SurveyID,Name,Type,Size,Path,Status,Time,GroupID,Url from tab_survey_resources where GroupID=" + quote(groupId) + " OR ID=" + quote(groupId) + " and Type = 0 ORDER BY Time DESC";
		return queryResources(sql);
	}

	public static List<SurveyResource> findPendingBySurvey(String surveyId) {
		String sql = "select ID,SurveyID,Name,Type,Size,Path,Status,Time,GroupID,Url from tab_survey_resources where SurveyID=" + quote(surveyId) + " and Status=0";
		return queryResources(sql);
	}

	public static List<SurveyResource> listBySurvey(String surveyId) {
		// Runs the same query as findBySurvey.
		String sql = "select ID,SurveyID,Name,Type,Size,Path,Status,Time,GroupID,Url from tab_survey_resources where SurveyID=" + quote(surveyId);
		return queryResources(sql);
	}

	public static List<SurveyResource> queryResources(String sql) {
		List<SurveyResource> list = new ArrayList<>();
		// Index reads follow the column order of the shared select list, so that list must not be
		// reordered.
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		while (cursor.moveToNext()) {
			SurveyResource rc = new SurveyResource();
			rc.resourceId = cursor.getString(0);
			rc.surveyId = cursor.getString(1);
			rc.resourceName = cursor.getString(2);
			rc.resourceType = cursor.getInt(3);
			rc.filePath = cursor.getString(5);
			rc.status = cursor.getInt(6);
			rc.time = cursor.getLong(7);
			rc.groupId = cursor.getString(8);
			rc.url = cursor.getString(9);
			list.add(rc);
		}
		cursor.close();
		return list;
	}

	public static boolean isGroupShared(String groupId){
		// Counts the row with this ID plus every row that points at it; the group row and one
		// member give 2 and true, the group row alone gives 1 and false.
		String sql = "select count(*) from tab_survey_resources WHERE GroupID =" + quote(groupId) + "  OR ID=" + quote(groupId);
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		int c = 0;
		if (cursor.moveToNext()) {
			c = cursor.getInt(0);
		}
		cursor.close();
		return c > 1;
	}

	public static void deleteBySurvey(String ID) {
		String sql = "DELETE FROM tab_survey_resources WHERE SurveyID =" + quote(ID);
		DatabaseHelper.getInstance().execute(sql);
	}

	public static List<SurveyResource> findFoldersBySurvey(String surveyId) {
		String sql = "select ID,SurveyID,Name,Type,Size,Path,Status,Time,GroupID,Url from tab_survey_resources where SurveyID=" + quote(surveyId) + " and Type = 0";
		return queryResources(sql);
	}

	public static void deleteUnstartedSurveyResources(){
		deleteBySurveyStatus(0);
	}
	public static void deleteStatusOneSurveyResources(){
		deleteBySurveyStatus(1);
	}


	public static List<SurveyResource> listAllWithSurveyStatus() {
		List<SurveyResource> list = new ArrayList<>();
		// The inner join leaves out resources whose SurveyID has no row in tab_survey.
		String sql = "select A.ID,A.Type,A.Path,A.Status,B.Status as SurveyStatus from tab_survey_resources as A " +
				" join tab_survey as B on A.SurveyID=B.ID";
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		while (cursor.moveToNext()) {
			SurveyResource rc = new SurveyResource();
			rc.resourceId = cursor.getString(0);
			rc.resourceType = cursor.getInt(1);
			rc.filePath = cursor.getString(2);
			rc.status = cursor.getInt(3);
			// Survey Status 0 resets the resource to 0, above 1 forces 444, and exactly 1 keeps
			// the resource's own Status.
			int surveyStatus = cursor.getInt(4);
			// 根据所属勘察的状态覆盖资源状态
			if(surveyStatus == 0){
				rc.status = 0;
			}
			if(surveyStatus >1){
				rc.status = 444;
			}
			// The Type filter runs in Java after mapping, so rows of other types are read and
			// dropped.
			if(rc.resourceType ==0 || rc.resourceType ==1){
				list.add(rc);
			}
		}
		cursor.close();
		return list;
	}

	public static void renameResourceId(String oldId, String newId) {
		// The ID is changed and Status set to 1 first, then members whose GroupID held the old ID
		// are repointed; Locale.CHINA only fixes how %d is formatted.
		String sql = String.format(Locale.CHINA, "update %s set ID=%s,Status=%d where ID=%s", "tab_survey_resources", quote(newId), 1, quote(oldId));
		DatabaseHelper.getInstance().execute(sql);
		sql = String.format(Locale.CHINA, "update %s set GroupID=%s where GroupID=%s", "tab_survey_resources", quote(newId), quote(oldId));
		DatabaseHelper.getInstance().execute(sql);
	}

	public static void deleteFinishedSurveyResources() {
		// Status above 1 here, whereas deleteBySurveyStatus matches one exact Status.
		DatabaseHelper.getInstance().execute("delete from tab_survey_resources where SurveyID in (select ID from tab_survey where Status > 1)");
	}

	private static void deleteBySurveyStatus(int status){
		String sql = "delete from tab_survey_resources where SurveyID in (select ID from tab_survey where Status="+status+")";
		DatabaseHelper.getInstance().execute(sql);
	}

	public static void deleteAll() {
		DatabaseHelper.getInstance().execute("delete from tab_survey_resources");
	}

	private static String quote(String value) {
		// A null field is stored as the quoted text 'null', since String.valueOf turns null into
		// that string.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
