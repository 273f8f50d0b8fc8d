/*
 * Parses a comma-separated minLon,minLat,maxLon,maxLat string into an AMap LatLngBounds and tests
 * whether another box lies wholly outside it; two filters are equal when their raw strings match.
 */
package com.dradania.mdc.expert.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * 屏幕包围盒过滤器
 */
public class BoundsFilter {
	public String rawBounds;
	public LatLngBounds bounds;

	/**
	 * @param boundsList 包围盒 minLon, minLat, maxLon, maxLat
	 */
	public BoundsFilter(String boundsList) {
		this.rawBounds = boundsList;
		// boundsList must be non-null, since split runs outside the try; fields parse in order, so
		// "100,20,x" keeps 100 and 20 and falls back to 135 and 65 for the rest.
		String[] fs = boundsList.split(",");
		float minLon = 50.0f;
		float minLat = 10.0f;
		float maxLon = 135.0f;
		float maxLat = 65.0f;
		try {
			minLon = Float.parseFloat(fs[0]);
			minLat = Float.parseFloat(fs[1]);
			maxLon = Float.parseFloat(fs[2]);
			maxLat = Float.parseFloat(fs[3]);
		} catch (Exception e) {
		}
		LatLng lb = new LatLng(minLat, minLon);
		LatLng rt = new LatLng(maxLat, maxLon);
		this.bounds = new LatLngBounds(lb, rt);
	}
	
	/**
	 * 判断屏幕包围盒是否完全在本包围盒外面
	 *
	 * @param bs 屏幕包围盒
	 * @return true:在外面
	 */
	public boolean isOutside(LatLngBounds bs) {
		// Boxes that merely touch along an edge are not outside, because every test is strict.
		if (bounds.southwest.longitude > bs.northeast.longitude) {
			return true;
		}
		if (bounds.northeast.longitude < bs.southwest.longitude) {
			return true;
		}
		if (bounds.southwest.latitude > bs.northeast.latitude) {
			return true;
		}
		if (bounds.northeast.latitude < bs.southwest.latitude) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof BoundsFilter)) return false;
		BoundsFilter r = (BoundsFilter) obj;
		return rawBounds.equals(r.rawBounds);
	}
	
	@Override
	public int hashCode() {
		return this.rawBounds.hashCode();
	}
}
