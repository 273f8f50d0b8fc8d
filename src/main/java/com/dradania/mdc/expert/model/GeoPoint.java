package com.dradania.mdc.expert.model;

/**
 * Plain data holder with no database access of its own.
 */
public class GeoPoint {
	public double lon;
	public double lat;
	public String name;
	public int kind;
}
