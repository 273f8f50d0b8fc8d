// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Polyline): a line held in the map's
// list and drawn by the stand-in MapView.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final PolylineOptions o;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.o = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(o.points);
    }

    public void setPoints(List<LatLng> points) {
        o.points.clear();
        o.points.addAll(points);
        map.invalidate();
    }

    public void remove() {
        map.removeOverlay(this);
    }

    /**
     * A dotted line is drawn as dashes and gaps each twice the stroke width (width 10 gives 20 px
     * dashes); the SDK's Polyline is rendered by its own map engine, not through a Canvas.
     */
    public void draw(Canvas c, Projection p, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < o.points.size(); i++) {
            Point s = p.toScreenLocation(o.points.get(i));
            if (i == 0) {
                path.moveTo(s.x, s.y);
            } else {
                path.lineTo(s.x, s.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(o.color);
        paint.setStrokeWidth(o.width);
        paint.setPathEffect(o.dotted ? new DashPathEffect(new float[]{o.width * 2, o.width * 2}, 0) : null);
        c.drawPath(path, paint);
        paint.setPathEffect(null);
    }
}
