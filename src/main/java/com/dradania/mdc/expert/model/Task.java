/*
 * Stores task assignments in tab_task and answers which tasks a user still has open. insertTasks
 * writes a whole list in one multi-row statement; the user-based finders keep only tasks whose
 * Deadline in epoch milliseconds is after the current time, and every finder fills deadlineText
 * from the stored Deadline through DateUtil.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Task {
	public String taskId;
	public String taskName;
	public String heritageCode;
	public String userId;
	public String workType;
	public long deadline;
	public String deadlineText;
	public String reason;

	public static void insertTasks(List<Task> taskList) {
		if (taskList == null || taskList.size() == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// OR REPLACE lets a task that conflicts on a unique key overwrite the stored row;
		// deadlineText is never stored.
		sb.append("insert or replace into tab_task (ID,Name,HeritageCode,UserID,WorkType,Deadline,Reason) Values");
		for (Task task : taskList) {
			sb.append(String.format(Locale.CHINA, "(%s,%s,%s,%s,%s,%d,%s),", quote(task.taskId), quote(task.taskName), quote(task.heritageCode), quote(task.userId), quote(task.workType), task.deadline, quote(task.reason)));
		}
		// Removes the comma after the last tuple; the empty-list exit above keeps it from cutting
		// into "Values".
		sb.deleteCharAt(sb.length() - 1);
		sb.append(";");
		DatabaseHelper.getInstance().execute(sb.toString());
	}

	public static boolean hasActiveTask(String userId, String code) {
		long currentTime = new Date().getTime();

		// code must have at least five characters or substring throws; for code "1101020003" a
		// task matches when its HeritageCode starts with that code or equals "11010". The Deadline
		// test is strict, so a deadline equal to the current millisecond no longer counts.
		String sql = "select T.ID from tab_task as T " +
				"left join tab_heritage as H on H.Code=T.HeritageCode where " +
				"( T.HeritageCode like " + quote(code + "%") + " OR  T.HeritageCode=" + quote(code.substring(0, 5)) + ")" +
				" and T.UserID = " + quote(userId) + " And T.Deadline > " + currentTime;

		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		// Only whether a first row exists matters, not how many.
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}

	public static boolean hasActiveTasks(String userId) {
		String sql = "select T.ID from tab_task as T " +
				"left join tab_heritage as H on H.Code=T.HeritageCode where T.UserID = " + quote(userId) + "  And T.Deadline > " + new Date().getTime();

		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}

	public static Task findTaskById(String taskID) {
		String sql = "select T.ID,T.Name,T.WorkType,T.Deadline,T.Reason,H.Text from tab_task as T " +
				"left join tab_heritage as H on H.Code=T.HeritageCode where  T.ID =" + quote(taskID);

		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		Task task = null;
		// Only the first matching row is mapped, and null is returned when none match;
		// heritageCode and userId stay null and there is no deadline filter here.
		if (cursor.moveToNext()) {
			task = new Task();
			task.taskId = cursor.getString(0);
			task.taskName = cursor.getString(1);
			task.workType = cursor.getString(2);
			task.deadline = cursor.getLong(3);
			task.reason = cursor.getString(4);
			task.deadlineText = DateUtil.formatDateMillis(task.deadline);
		}
		cursor.close();
		return task;
	}

	public static List<Task> findTasksByUserAndHeritage(String userId, String code) {
		long currentTime = new Date().getTime();
		// Same match as hasActiveTask, returning the open tasks instead of a yes or no.
		String sql = "select T.ID,T.Name,T.WorkType,T.Deadline,T.Reason,H.Text from tab_task as T " +
				"left join tab_heritage as H on H.Code=T.HeritageCode where " +
				"( T.HeritageCode like " + quote(code + "%") + " OR  T.HeritageCode=" + quote(code.substring(0, 5)) + ")" +
				" and T.UserID = " + quote(userId) + " and Deadline >  " + currentTime;

		Cursor cursor = DatabaseHelper.getInstance().query(sql);

		List<Task> list = new ArrayList<>();

		while (cursor.moveToNext()) {
			Task task = new Task();
			task.taskId = cursor.getString(0);
			task.taskName = cursor.getString(1);
			// heritageCode is set to the code argument, not the row's own HeritageCode, even when
			// the row matched by the five-character prefix.
			task.heritageCode = code;
			task.userId = userId;
			task.workType = cursor.getString(2);
			task.deadline = cursor.getLong(3);
			task.reason = cursor.getString(4);
			task.deadlineText = DateUtil.formatDateMillis(task.deadline);
			list.add(task);
		}
		cursor.close();
		return list;
	}

	public static List<Task> findActiveTasksByUser(String userID) {
		String sql = "select T.ID,T.Name,T.WorkType,T.Deadline,T.Reason,H.Text,T.HeritageCode from tab_task as T " +
				"left join tab_heritage as H on H.Code=T.HeritageCode where  T.UserID = " + quote(userID) + " and Deadline >  " + new Date().getTime();

		Cursor cursor = DatabaseHelper.getInstance().query(sql);

		List<Task> list = new ArrayList<>();

		while (cursor.moveToNext()) {
			Task task = new Task();
			task.taskId = cursor.getString(0);
			task.taskName = cursor.getString(1);
			task.userId = userID;
			task.workType = cursor.getString(2);
			task.deadline = cursor.getLong(3);
			task.reason = cursor.getString(4);
			// Here the row's own HeritageCode is read, from the seventh column.
			task.heritageCode = cursor.getString(6);
			task.deadlineText = DateUtil.formatDateMillis(task.deadline);
			list.add(task);
		}
		cursor.close();
		return list;
	}

	private static String quote(String value) {
		// null becomes the quoted text 'null'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
