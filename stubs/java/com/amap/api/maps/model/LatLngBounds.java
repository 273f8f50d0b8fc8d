// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.LatLngBounds): a latitude/longitude
// rectangle from its south-west and north-east corners.
package com.amap.api.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Longitude is checked as a plain west-to-east range, so a box whose west exceeds its east
     * (one crossing the 180° meridian) contains no point here, whereas the SDK treats such a box
     * as wrapping around.
     */
    public boolean contains(LatLng p) {
        return p != null && p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
    }

    public boolean contains(LatLngBounds b) {
        return b != null && contains(b.southwest) && contains(b.northeast);
    }

    public boolean intersects(LatLngBounds b) {
        return b != null && b.southwest.latitude <= northeast.latitude && b.northeast.latitude >= southwest.latitude
                && b.southwest.longitude <= northeast.longitude && b.northeast.longitude >= southwest.longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest)
                && northeast.equals(((LatLngBounds) o).northeast);
    }

    @Override
    public int hashCode() {
        return southwest.hashCode() * 31 + northeast.hashCode();
    }

    public static final class Builder {
        private double south = Double.NaN, west, north, east;

        public Builder include(LatLng p) {
            if (Double.isNaN(south)) {
                south = north = p.latitude;
                west = east = p.longitude;
            } else {
                south = Math.min(south, p.latitude);
                north = Math.max(north, p.latitude);
                west = Math.min(west, p.longitude);
                east = Math.max(east, p.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
