// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.GroundOverlay): an image over a
// rectangle, held in the map's list and drawn by the stand-in MapView.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public final class GroundOverlay {
    private final AMap map;
    private final GroundOverlayOptions o;

    public GroundOverlay(AMap map, GroundOverlayOptions options) {
        this.map = map;
        this.o = options;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public void draw(Canvas c, Projection p) {
        if (!o.visible || o.image == null || o.bounds == null || o.image.getBitmap().isRecycled()) {
            return;
        }
        Point sw = p.toScreenLocation(o.bounds.southwest), ne = p.toScreenLocation(o.bounds.northeast);
        c.drawBitmap(o.image.getBitmap(), null, new Rect(sw.x, ne.y, ne.x, sw.y), null);
    }
}
