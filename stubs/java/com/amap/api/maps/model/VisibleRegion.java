// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.VisibleRegion): the map area the view
// shows, as computed by the stand-in Projection.
package com.amap.api.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
