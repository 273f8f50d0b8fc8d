package com.dradania.mdc.expert.map;

import com.amap.api.maps.model.LatLngBounds;

import java.util.Comparator;

class BoundsComparator implements Comparator<LatLngBounds> {
	final WmtsTileOverlay owner;

	BoundsComparator(WmtsTileOverlay owner) {
		this.owner = owner;
	}

	@Override
	public int compare(LatLngBounds a, LatLngBounds b) {
		if (a.equals(b)) {
			return 0;
		}
		// Containing bounds sort after contained ones, so the ascending iteration in urlFormatAt
		// meets the innermost region first.
		if (a.contains(b)) {
			return 1;
		}
		if (b.contains(a)) {
			return -1;
		}
		return Double.compare(a.northeast.longitude, b.northeast.longitude);
	}
}
