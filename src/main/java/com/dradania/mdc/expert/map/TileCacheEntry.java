/*
 * Pairs a tile's map bounds with its downloaded bitmap, shared by the cache and render code.
 */
package com.dradania.mdc.expert.map;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLngBounds;

public class TileCacheEntry {
	public LatLngBounds bounds;
	public Bitmap bitmap;

	@Override
	public String toString() {
		return super.toString();
	}
}
