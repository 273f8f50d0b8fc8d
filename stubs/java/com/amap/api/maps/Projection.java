// Stand-in for the AMap 3D map SDK (com.amap.api.maps.Projection): Web Mercator between
// latitude/longitude and view pixels, from the camera target and zoom (256 px tiles, world width
// 256 * 2^zoom px) and the view size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercatorY(double lat) {
        double r = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    public Point toScreenLocation(LatLng p) {
        double s = worldSize();
        double x = (mercatorX(p.longitude) - mercatorX(camera.target.longitude)) * s + width / 2.0;
        double y = (mercatorY(p.latitude) - mercatorY(camera.target.latitude)) * s + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point p) {
        double s = worldSize();
        double mx = mercatorX(camera.target.longitude) + (p.x - width / 2.0) / s;
        double my = mercatorY(camera.target.latitude) + (p.y - height / 2.0) / s;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, mx * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nw = fromScreenLocation(new Point(0, 0));
        LatLng se = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(new LatLngBounds(new LatLng(se.latitude, nw.longitude), new LatLng(nw.latitude, se.longitude)));
    }
}
