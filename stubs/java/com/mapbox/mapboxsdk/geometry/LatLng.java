// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: a latitude/longitude pair.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude, longitude;

    /**
     * Unchecked; the SDK throws on latitude beyond ±90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
