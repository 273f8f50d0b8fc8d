package com.dradania.mdc.expert.model;

/**
 * Plain data holder with no database access of its own.
 */
public class GeoPoint {
	public double lon;
	public double lat;
	public String name;
	public int kind;
	/**
	 * Per-day statistics (RankActivity): day "yyyy-MM-dd", survey records, km and hours.
	 */
	public String date;
	public int recordCount;
	public double distance;
	public double duration;

	public GeoPoint() {
	}

	public GeoPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}
}
