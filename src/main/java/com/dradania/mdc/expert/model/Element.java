/*
 * Element rows are written to and read from tab_element through DatabaseHelper: insertElements
 * builds one insert statement per element and hands the list to executeAll, while findByParentId
 * builds a select on HID and passes it to queryElements, which maps each cursor row back to an
 * Element.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dradania.mdc.expert.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Element {
	public String elementId;
	public String code;
	public int elementType;
	public double lon;
	public double lat;
	public double altitude;
	public String scale;
	public String elementName;
	public String parentId;
	public String description;

	private static String TABLE_NAME = "tab_element";

	public static void insertElements(Vector<Element> elementList) {
		int count = elementList.size();
		List<String> insertSQL = new ArrayList<>();
		for (int j = 0; j < count; j++) {
			Element element = elementList.get(j);
			// OR IGNORE skips an element whose row conflicts on a unique key, so re-inserting an
			// existing element leaves the stored row unchanged; numeric fields are written
			// unquoted.
			String sql = "insert OR IGNORE into " + TABLE_NAME + " (ID,HID,Code,Desc,Alt,Lon,Lat,Name,Scale,Type)values(" + quote(element.elementId) + "," + quote(element.parentId) + "," + quote(element.code) + "," + quote(element.description) + "," + element.altitude + "," + element.lon + "," + element.lat + "," + quote(element.elementName) + "," + quote(element.scale) + "," + element.elementType + ")";
			insertSQL.add(sql);
		}
		DatabaseHelper.getInstance().executeAll(insertSQL);
	}

	public static Vector<Element> findByParentId(String parentId) {
		String sql = "select * from " + TABLE_NAME + " where HID=" + quote(parentId);
		return queryElements(sql);
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any quote inside; String.valueOf
	 * turns a null field into the text 'null', so nulls are stored as that string, not SQL NULL.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public static Vector<Element> queryElements(String sql) {
		Vector<Element> list = new Vector<>();
		// Columns are looked up by name, so any select that returns these columns works, in any
		// order.
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		while (cursor.moveToNext()) {
			Element e = new Element();
			e.elementId = cursor.getString(cursor.getColumnIndex("ID"));
			e.elementName = cursor.getString(cursor.getColumnIndex("Name"));
			e.lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
			e.lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
			e.code = cursor.getString(cursor.getColumnIndex("Code"));
			e.parentId = cursor.getString(cursor.getColumnIndex("HID"));
			e.code = cursor.getString(cursor.getColumnIndex("Code"));
			e.elementType = cursor.getInt(cursor.getColumnIndex("Type"));
			e.description = cursor.getString(cursor.getColumnIndex("Desc"));
			e.scale = cursor.getString(cursor.getColumnIndex("Scale"));
			e.altitude = cursor.getDouble(cursor.getColumnIndex("Alt"));
			list.add(e);
		}
		cursor.close();
		return list;
	}
}
