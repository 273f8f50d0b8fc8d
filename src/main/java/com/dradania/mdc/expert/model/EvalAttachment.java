/*
 * Stores and queries evaluation attachments in tab_eval_attachment. Inserts build one statement
 * from an attachment's fields; the lookups by EvalScoreID select the same ten columns in the same
 * order and share queryAttachments, which maps them by position, so the select lists and the index
 * reads must change together. hasAttachments and deleteByScore act on every row of a score
 * whatever its Type.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class EvalAttachment {
	public String attachmentId;
	public String attachmentName;
	public int attachmentType;
	public long attachmentSize;
	public String filePath;
	public String evalId;
	public String evalScoreId;
	public String indexCode;
	public String heritageCode;
	public int status = 0;

	public static void insertAttachment(EvalAttachment evalAttachment) {
		// Unlike the OR IGNORE and OR REPLACE forms used elsewhere, this is a plain INSERT; the
		// size is written as quoted text.
		String evalFileSql = "INSERT  into tab_eval_attachment" +
				"(ID,Name,Type,Size,Path,EvalID,EvalScoreID,IndexCode,HeritageCode,Status) values("
				+ quote(evalAttachment.attachmentId) + ","
				+ quote(evalAttachment.attachmentName) + "," + evalAttachment.attachmentType + ","
				+ quote(String.valueOf(evalAttachment.attachmentSize)) + "," + quote(evalAttachment.filePath) + ","
				+ quote(evalAttachment.evalId) + "," + quote(evalAttachment.evalScoreId) + ","
				+ quote(evalAttachment.indexCode) + "," + quote(evalAttachment.heritageCode) + ","
				+ evalAttachment.status + ")";
		DatabaseHelper.getInstance().execute(evalFileSql);
	}

	public static List<EvalAttachment> findFilesByScore(String evalScoreId) {
		// Only Type 0 and 1 rows count here; Type 2 rows are read by findFirstPathByScore instead.
		String sql = "select ID,Name,Type,Size,Path,EvalScoreID,Status,EvalID,HeritageCode,IndexCode" +
				" from tab_eval_attachment where EvalScoreID=" + quote(evalScoreId) + " and ( Type=0 OR Type=1)";
		return queryAttachments(sql);
	}

	public static String findFirstPathByScore(String evalScoreId) {
		String sql = "select ID,Name,Type,Size,Path,EvalScoreID,Status,EvalID,HeritageCode,IndexCode" +
				" from tab_eval_attachment where EvalScoreID=" + quote(evalScoreId) + " and Type = 2";
		// With several Type 2 rows the first in query order wins, and with none an empty string is
		// returned rather than null.
		List<EvalAttachment> list = queryAttachments(sql);
		if (list.size() > 0) {
			return list.get(0).filePath;
		} else {
			return "";
		}
	}

	public static boolean hasAttachments(String evalScoreID) {
		boolean hasData = false;
		String sql = "select count(ID) from tab_eval_attachment where " +
				"EvalScoreID=" + quote(evalScoreID);
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		int count = 0;
		// count(ID) always yields one row; a score with no attachments gives 0 and so false.
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		if(count >0){
			hasData = true;
		}
		cursor.close();
		return hasData;
	}

	private static List<EvalAttachment> queryAttachments(String sql) {
		List<EvalAttachment> list = new ArrayList<>();
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		while (cursor.moveToNext()) {
			EvalAttachment elf = new EvalAttachment();
			elf.attachmentId = cursor.getString(0);
			elf.attachmentName = cursor.getString(1);
			elf.attachmentType = cursor.getInt(2);
			elf.attachmentSize = cursor.getInt(3);
			elf.filePath = cursor.getString(4);
			elf.evalScoreId = cursor.getString(5);
			elf.status = cursor.getInt(6);
			elf.heritageCode = cursor.getString(8);
			elf.indexCode = cursor.getString(9);
			list.add(elf);
		}
		cursor.close();
		return list;
	}

	public static void deleteByScore(String ID) {
		String sql = "DELETE FROM tab_eval_attachment WHERE EvalScoreID =" + quote(ID);
		DatabaseHelper.getInstance().execute(sql);
	}

	private static String quote(String value) {
		// Wraps the value in single quotes with inner quotes doubled; a null becomes the text
		// 'null'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
