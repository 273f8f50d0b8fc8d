// Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdateFactory): makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(old -> position);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(old -> new CameraPosition(target, old.zoom, old.tilt, old.bearing));
    }
}
