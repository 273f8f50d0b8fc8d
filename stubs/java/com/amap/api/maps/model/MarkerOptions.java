// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.MarkerOptions): what a new marker shows.
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f;
    boolean draggable;
    int period = 20;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** The stand-in draws flat, so near and far markers keep one size. */
    public MarkerOptions perspective(boolean perspective) {
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }
}
