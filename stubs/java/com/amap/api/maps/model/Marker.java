// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Marker): a marker held in the map's
// list, drawn by the stand-in MapView and hit-tested on a tap.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public final class Marker {
    private final AMap map;
    private final MarkerOptions o;
    private Object object;
    private boolean visible = true;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.o = options;
    }

    public LatLng getPosition() {
        return o.position;
    }

    public void setPosition(LatLng position) {
        o.position = position;
        map.invalidate();
    }

    public String getTitle() {
        return o.title;
    }

    public void setTitle(String title) {
        o.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        o.icon = icon;
        map.invalidate();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.invalidate();
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    /** Screen area of the icon, placed by its anchor. */
    public Rect screenBounds(Projection p) {
        Point s = p.toScreenLocation(o.position);
        int w = o.icon == null ? 20 : o.icon.getWidth(), h = o.icon == null ? 20 : o.icon.getHeight();
        int left = s.x - Math.round(w * o.anchorU), top = s.y - Math.round(h * o.anchorV);
        return new Rect(left, top, left + w, top + h);
    }

    public void draw(Canvas c, Projection p, Paint paint) {
        if (!visible || o.position == null) {
            return;
        }
        Rect r = screenBounds(p);
        if (o.icon != null) {
            c.drawBitmap(o.icon.getBitmap(), r.left, r.top, null);
        } else {
            // Without an icon this stub draws a plain 20-pixel red circle, where the SDK shows its
            // default marker image.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            c.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
        }
    }
}
