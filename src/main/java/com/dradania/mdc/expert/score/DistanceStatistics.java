/*
 * Accumulates distance from successive location fixes and rolls daily distance and duration totals
 * into the tab_statistics table. recordLocation is the entry point. It filters the segment between
 * the previous and current fix and reports the segment's time to TrackPoint. Accepted distance is
 * added to a running total held in static fields and app preferences. When a fix falls on a later
 * calendar day than the last save, the running total is written as a row for the earlier day and
 * restarts at zero, while checkAndResetDuration does the same for accumulated duration in hours.
 */
package com.dradania.mdc.expert.score;

import android.database.Cursor;

import com.dradania.mdc.expert.util.DateUtil;
import com.dradania.gps.GeoDistance;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.activity.MedalDetailActivity;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.Statistic;
import com.dradania.mdc.expert.model.TrackPoint;
import com.dradania.mdc.expert.network.LocationService;

import java.util.Date;

public class DistanceStatistics {
	
	/**
	 * Type codes for the Type column; since the key is (Date, Type), each day holds at most one
	 * row per type.
	 */
	public static int DISTANCE_TYPE = 3;
	public static int DURATION_TYPE = 6;
	/**
	 * Running distance not yet written as a daily row, restored from preferences when the class
	 * loads.
	 */
	private static double totalDistance = MDCApplication.getFloat("KEY_DISTANCE_STATICS", 0);
	/**
	 * Zero means no fix yet, so the first recordLocation call only seeds this and the last
	 * coordinates.
	 */
	private static  long lastTime = 0;
	private static double lastLongitude;
	private static double lastLatitude;

	static {
		DatabaseHelper.getInstance().execute("CREATE TABLE  IF NOT EXISTS tab_statistics(Date  real NOT NULL,UserID  text,Type  integer NOT NULL,Value  real,Status  integer,PRIMARY KEY(Date ,Type))");
	}

	public static void recordLocation(double longitude, double latitude, long time) {
		if (lastTime == 0) {
			lastTime = time;
			lastLongitude = longitude;
			lastLatitude = latitude;
			TrackPoint.markPendingUpload();
			return;
		}
		double distance = GeoDistance.distance(lastLongitude, lastLatitude, longitude, latitude);

		// A segment rejected by the filters becomes 0 and is dropped by the noise check below, yet
		// its time and position still replace the previous fix.
		distance = computeSegmentDistance(distance, lastTime, time);;

		recordDuration(distance, lastTime, time);
		lastTime = time;
		
		lastLongitude = longitude;
		lastLatitude = latitude;
		// 没动距离过小，当噪声处理
		if (distance <= 1e-10) {
			return;
		}
		totalDistance += distance;
		saveTotalDistance();
		// Read before the put below so the day comparison uses the previous save, not this fix.
		long lastSaveTime = MDCApplication.getLong("KEY_LAST_SAVE_DISTANCE_TIME", 0);
		MDCApplication.putFloat("KEY_DISTANCE_STATICS", totalDistance);
		MDCApplication.putLong("KEY_LAST_SAVE_DISTANCE_TIME", time);
		if (lastSaveTime == 0) {
			return;
		}
		Date lastSaveDay = DateUtil.getDayStart(new Date(lastSaveTime));
		// Example: last save at 23:50 and this fix at 00:05 the next day gives true, and the
		// total, including this segment, is stored under the earlier day's start.
		boolean after = isAfter(DateUtil.getDayStart(new Date(time)), lastSaveDay);
		if (after) {
			Statistic.insert(DISTANCE_TYPE, totalDistance + "", lastSaveDay.getTime(),MDCApplication.getUserId());
			totalDistance = 0;
			MDCApplication.putFloat("KEY_DISTANCE_STATICS", totalDistance);
			MDCApplication.putLong("KEY_LAST_SAVE_DISTANCE_TIME", time);
			LocationService.uploadStatistics(MDCApplication.getUserId());
		}
	
	}

	private static double computeSegmentDistance(double distance,
			long startTime, long time) {
		// Raw distances below 0.1, zero whole seconds, gaps over 1800 seconds and rates above 17
		// per second all count as no movement; example: 300 over 20 s is 15 per second, accepted,
		// returning 0.3.
		if(distance<0.1){
			return 0;
		}
		long seconds = (time - startTime)/1000;
		if(seconds==0){
			return 0;
		}
		if(seconds>30*60){
			return  0;
		}
		float f = (float)(distance/seconds);
		if(f>17){
			return  0;
		}
		return  (distance/1000);
	}

	public static double getTotalDistance() {
	
		return  totalDistance;
	}

	public static double getTotalDuration() {
		// Single quotes in the user id are doubled so it stays one SQL string literal; only Status
		// 0 rows are summed.
		String sql = "select sum(value) from tab_statistics where  Status=0 and  UserID = '" + String.valueOf(MDCApplication.getUserId()).replace("'", "''") + "' and Type=" + DURATION_TYPE;
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		double duration = getTodayDuration();
		if (cursor.moveToNext()) {
			duration += cursor.getDouble(0);
		} 
		cursor.close();
		return duration;
	}

	private static void saveTotalDistance() {
		 double storedDistance = getStoredDistance();
		 double serverDistance = MDCApplication.getFloat("KEY_STATISTICS_DISTANCE", 0);
		 storedDistance+=serverDistance;
		 // Stored plus running distance plus the server figure is checked, and a detail screen
		 // starts for each achievement returned.
		 for (Achievement achievement : Achievement.unlockByValue(storedDistance
				, MDCApplication.getUserId())) {
			 MedalDetailActivity.start(MDCApplication.getAppContext(), achievement);
		 }

	}

	public static double getTodayDuration() {
		long sum = MDCApplication.getLong("KEY_APP_TOADY_DURATION_SUM", 0);
		// Milliseconds to hours: 5,400,000 gives 1.5.
		double sumHour = sum/(1000d*60*60);
		
		return  sumHour;
	}
	

	private static void recordDuration(double dis,long startTime, long endTime){
		// Elapsed whole seconds minus the truncated, already divided segment value; a negative
		// result is passed as 0.
		long duration = (endTime - startTime)/1000 - (long)(dis/1d);
		TrackPoint.finishTrackPoint(startTime,duration>=0?duration:0);
	}

	public static boolean checkAndResetDuration(long time) {
		long now = System.currentTimeMillis();
		Date dataBefore = new Date(time);
		Date dataAfter = new Date(now);
		long durationSum = MDCApplication.getLong("KEY_APP_TOADY_DURATION_SUM",
				0);
		// True only when today is a later calendar day than the given time's; the sum is then
		// written in hours under that earlier day and cleared.
		boolean after = isAfter(dataAfter, dataBefore);
		if (after) {
			long timesmap = DateUtil.getDayStart(dataBefore).getTime();
			Double dou = durationSum / (1000d * 60 * 60);
			MDCApplication.putLong("KEY_APP_TOADY_DURATION_SUM", 0);
			Statistic.insert(DURATION_TYPE, dou + "",
					timesmap, MDCApplication.getUserId());
			return true;
		}
		return false;
	}

	/**
	 * Compares day starts only, so two times on one day give false either way.
	 */
	private static boolean isAfter(Date date, Date data2) {
		Date dateBefore = DateUtil.getDayStart(date);
		Date dateAfter = DateUtil.getDayStart(data2);
		long timesBefore = dateBefore.getTime();
		long timesAfter = dateAfter.getTime();
		return timesBefore > timesAfter;
	}

	public static double getStoredDistance() {
		String sql = "select sum(value) from tab_statistics where Status=0 and UserID = '" + String.valueOf(MDCApplication.getUserId()).replace("'", "''") + "' and Type=" + DISTANCE_TYPE;
		Cursor cursor = DatabaseHelper.getInstance().query(sql);
		// Starts from the unsaved running total so stored days and the current day are both
		// covered.
		double distance = totalDistance;
		if (cursor.moveToNext()) {
			distance += cursor.getDouble(0);
		} 
		cursor.close();
		return distance;
	}
}
