/*
 * Records GPS track points in tab_track and moves them through numeric Status values: new rows
 * carry their own status, markPendingUpload and finishTrackPoint move rows to 2, loadPendingPoints
 * reads Status 2 rows oldest first, and markUploadedBefore sets 1 on everything earlier than a
 * time. loadTrackSegments turns a user's latest points into AMap lines split at large jumps, and
 * toUploadString renders one point as text for sending.
 */
package com.dradania.mdc.expert.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.dradania.gps.GeoDistance;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TrackPoint {
	/**
	 * Gap, in the units GeoDistance.distance returns, above which loadTrackSegments starts a new
	 * segment.
	 */
	public static final Float MAX_SEGMENT_DISTANCE = 1000.0f;

	public double lon;
	public double lat;
	public long time;
	public long duration;
	public String userId = "";
	public int status = 0;
	public String heritageCode;
	public double altitude;

	public static void insertPoint(TrackPoint point) {
		String sql = "insert into tab_track (Lon,Lat,Time,UserID,Status,HeritageCode,Alt,Duration)" +
				" values(" + point.lon + "," + point.lat + "," + point.time + "," + quote(point.userId) + "," + point.status +
				"," + quote(point.heritageCode) + "," + point.altitude + "," + point.duration + ")";
		DatabaseHelper.getInstance().execute(sql);
	}

	/**
	 * Counts rows with Status 1, the value markUploadedBefore sets.
	 */
	public static long countCompletedPoints() {
		String sql = "select count(*) from tab_track where Status=1";
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		long count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

	public static void deleteAllPoints() {
		String sql = "delete from tab_track";
		DatabaseHelper.getInstance().execute(sql);
	}

	public static void deleteUnfinishedPoints() {
		String sql = "delete from tab_track where Status <> 1";
		DatabaseHelper.getInstance().execute(sql);
	}

	public static void deleteCompletedPoints() {
		String sql = "delete from tab_track where Status=1";
		DatabaseHelper.getInstance().execute(sql);
	}

	public static boolean hasPendingUpload() {
		boolean haveData = false;
		// Status 2 is set by markPendingUpload and finishTrackPoint.
		String sql = "select count(*) from tab_track where " + " status = 2";

		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				haveData = true;
			}
		}
		cursor.close();
		return haveData;
	}

	public static void markPendingUpload() {
		// Only Status 0 rows move to 2; rows at 1 are left alone.
		String exe = "update tab_track set Status = 2 where Status = 0";
		DatabaseHelper.getInstance().execute(exe);
	}

	public String toUploadString() {
		String userId = "CJR:'" + this.userId + "',";
		String lon = "JD:'" + this.lon + "',";
		String lat = "WD:'" + this.lat + "',";
		String time = "RKSJ:'" + DateUtil.formatDateTimeMillis(this.time) + "',";
		String duration = "DLSJ:'" + this.duration + "',";
		String altitude = "GC:'" + this.altitude + "',";
		String code = "YCDBM:'" + this.heritageCode + "'";
		// Values go between single quotes as they are, the time as text from DateUtil; PGID is
		// always empty.
		String result = "{" + userId + lon + lat + time + "PGID:''," + duration + altitude + code + "}";
		return result;
	}

	public static List<List<LatLng>> loadTrackSegments(int limit, String userId) {
		// Newest points come first, so each segment runs backwards in time; limit counts rows
		// before near-zero coordinates are skipped.
		String sql = "select Lon,Lat from tab_track where UserID=" + quote(userId) + " order by Time DESC  limit " + limit;
		List<LatLng> segment = null;
		List<List<LatLng>> segmentList = new ArrayList<>();
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		CoordinateConverter converter = new CoordinateConverter(MDCApplication.getAppContext());
		converter.from(CoordinateConverter.CoordType.GPS);
		double ls;
		double lg;
		// The previous point starts at (0,0), so the first kept row is measured from the origin.
		double tls = 0;
		double tlg = 0;
		while (cursor.moveToNext()) {
			ls = cursor.getDouble(1);
			lg = cursor.getDouble(0);
			if (ls < 0.1f || lg < 0.1f) {
				continue;
			}
			// 与上一个点相距过远时开始新的分段
			double segmentDistance = GeoDistance.distance((float) tlg, (float) tls, (float) lg, (float) ls);
			// On a large gap the open segment is saved and a fresh one begun.
			if (segmentDistance > MAX_SEGMENT_DISTANCE) {
				if (segment != null) {
					segmentList.add(segment);
				}
				segment = new ArrayList<>();
			}
			// The gap is measured on raw GPS values; only the stored points go through the
			// converter into AMap's coordinate system.
			tlg = (float) lg;
			tls = (float) ls;
			converter.coord(new LatLng(ls, lg));
			segment.add(converter.convert());
		}
		if (segment != null) {
			segmentList.add(segment);
		}
		cursor.close();
		return segmentList;
	}

	public static Vector<TrackPoint> loadPendingPoints(int limit) {
		// Oldest first, so an upload batch covers the earliest pending points.
		String sql = "select Lon,Lat,UserID,Time,Status,HeritageCode,Alt,Duration from tab_track" +
				" where Status = 2 order by Time limit " + limit;
		return queryPoints(sql);
	}

	public static Vector<TrackPoint> queryPoints(String sql) {
		Vector<TrackPoint> vector = new Vector<>();
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		while (cursor.moveToNext()) {
			TrackPoint point = new TrackPoint();
			point.lon = cursor.getDouble(0);
			point.lat = cursor.getDouble(1);
			point.userId = cursor.getString(2);
			point.time = cursor.getLong(3);
			point.status = cursor.getInt(4);
			point.heritageCode = cursor.getString(5);
			point.altitude = cursor.getDouble(6);
			point.duration = cursor.getLong(7);
			vector.add(point);
		}
		cursor.close();
		return vector;
	}

	/**
	 * Matched by exact Time, so every row with that timestamp gets the duration and Status 2.
	 */
	public static void finishTrackPoint(long pointTime, long duration) {
		String sql = "update tab_track set Duration = " + duration +
				",Status = 2 where Time=" + pointTime;
		DatabaseHelper.getInstance().execute(sql);
	}

	public static void markUploadedBefore(long time) {
		// Strictly earlier: with time 1000, a row at 999 becomes 1 but one at 1000 keeps its
		// Status; any prior Status is overwritten.
		String sql = "update tab_track set Status=1 where Time <" + time;
		DatabaseHelper.getInstance().execute(sql);
	}

	public static long countAllPoints() {
		String sql = "select count(*) from tab_track";
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		long count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

	private static String quote(String value) {
		// A null userId or heritageCode is written as the quoted text 'null'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
