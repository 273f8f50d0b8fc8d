/*
 * Reads and writes per-index evaluation values in tab_eval_data, one row per ID with its EvalID,
 * IndexCode and integer Value; saveData writes one row and saveAll folds a list into a single
 * multi-row statement.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class EvalData {
	public static String TABLE_NAME = "tab_eval_data";
	public String dataId;
	public String evalId;
	public String indexCode;
	public int value;

	/**
	 * evalId is matched against EvalID. Rows come in whatever order the query returns them.
	 */
	public static List<EvalData> findByEvalId(String evalId) {
		List<EvalData> list = new ArrayList<>();
		String sql = "select ID,EvalID,IndexCode,Value from " + TABLE_NAME + " where EvalID=" + quote(evalId);
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		while (cursor.moveToNext()) {
			EvalData data = new EvalData();
			data.dataId = cursor.getString(0);
			data.evalId = cursor.getString(1);
			data.indexCode = cursor.getString(2);
			data.value = cursor.getInt(3);
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public static void saveData(EvalData data) {
		// OR REPLACE overwrites a row that conflicts on a unique key instead of failing.
		String sql = "insert or replace into " + TABLE_NAME + "(ID,EvalID,IndexCode,Value) " +
				"values(" + quote(data.dataId) + "," + quote(data.evalId) + "," + quote(data.indexCode) +
				"," + data.value + ")";
		DatabaseHelper.getInstance().execute(sql);
	}

	public static void saveAll(List<EvalData> list) {
		if (list == null) {
			return;
		}
		// Returning early matters: with no rows, the deleteCharAt below would strip the final 's'
		// of "values" instead of a trailing comma.
		if (list.size() < 1) {
			return;
		}
		StringBuilder sb = new StringBuilder("insert or replace into " + TABLE_NAME + "(ID,EvalID,IndexCode,Value) values");
		for (EvalData data : list) {
			// Each row ends with a comma; for two items the text ends "...,1),(...,2)," and that
			// last comma is removed next.
			sb.append(String.format("(%s,%s,%s,%d),", quote(data.dataId), quote(data.evalId), quote(data.indexCode), data.value));
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(";");
		DatabaseHelper.getInstance().execute(sb.toString());
	}

	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
