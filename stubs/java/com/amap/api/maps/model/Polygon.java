// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Polygon): an area held in the map's
// list and drawn by the stand-in MapView.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public final class Polygon {
    private final AMap map;
    private final PolygonOptions o;

    public Polygon(AMap map, PolygonOptions options) {
        this.map = map;
        this.o = options;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    /**
     * Drawing through an Android Canvas belongs to this stub alone; the SDK's Polygon is rendered
     * by its own map engine instead.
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
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(o.fillColor);
        c.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(o.strokeColor);
        paint.setStrokeWidth(o.strokeWidth);
        c.drawPath(path, paint);
    }
}
