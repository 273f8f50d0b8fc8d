// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.MyLocationStyle): how often the
// stand-in map asks for the device position when my-location is on.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type;
    private long interval = 1000;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }

    public long getInterval() {
        return interval;
    }
}
