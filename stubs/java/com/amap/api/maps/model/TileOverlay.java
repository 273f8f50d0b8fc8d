// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.TileOverlay): on each camera change it
// asks its provider for the URLs of the tiles of the visible region (XYZ tiling, Web Mercator),
// fetches them on a background thread and hands them to the stand-in MapView to draw.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TileOverlay {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "amap-tiles");
        t.setDaemon(true);
        return t;
    });
    private final AMap map;
    private final TileOverlayOptions o;
    /** key "z/x/y" → the tile, or null while it loads or when it failed. */
    private final Map<String, Bitmap> tiles = new ConcurrentHashMap<>();
    private final Map<String, Boolean> asked = new ConcurrentHashMap<>();
    private boolean removed;

    public TileOverlay(AMap map, TileOverlayOptions options) {
        this.map = map;
        this.o = options;
    }

    public void remove() {
        removed = true;
        map.removeOverlay(this);
    }

    public void clearTileCache() {
        tiles.clear();
        asked.clear();
    }

    /** Asks the provider for each tile of the visible region not asked before. */
    public void requestVisibleTiles(Projection p, int zoom) {
        LatLngBounds b = p.getVisibleRegion().latLngBounds;
        int n = 1 << zoom;
        int x0 = tileX(b.southwest.longitude, n), x1 = tileX(b.northeast.longitude, n);
        int y0 = tileY(b.northeast.latitude, n), y1 = tileY(b.southwest.latitude, n);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                String key = zoom + "/" + x + "/" + y;
                if (removed || asked.put(key, Boolean.TRUE) != null) {
                    continue;
                }
                URL url = o.provider == null ? null : o.provider.getTileUrl(x, y, zoom);
                if (url != null) {
                    LOADER.execute(() -> load(key, url));
                }
            }
        }
    }

    private void load(String key, URL url) {
        try (InputStream in = url.openStream()) {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            if (bmp != null) {
                tiles.put(key, bmp);
                new Handler(Looper.getMainLooper()).post(map::invalidate);
            }
        } catch (Exception e) {
            // a tile that can't be fetched stays empty, as on a device
        }
    }

    public void draw(Canvas c, Projection p) {
        for (Map.Entry<String, Bitmap> e : tiles.entrySet()) {
            String[] zxy = e.getKey().split("/");
            int z = Integer.parseInt(zxy[0]), x = Integer.parseInt(zxy[1]), y = Integer.parseInt(zxy[2]);
            double n = 1 << z;
            Point nw = p.toScreenLocation(new LatLng(lat(y / n), x / n * 360 - 180));
            Point se = p.toScreenLocation(new LatLng(lat((y + 1) / n), (x + 1) / n * 360 - 180));
            c.drawBitmap(e.getValue(), null, new Rect(nw.x, nw.y, se.x, se.y), null);
        }
    }

    private static int tileX(double lng, int n) {
        return Math.max(0, Math.min(n - 1, (int) Math.floor((lng + 180) / 360 * n)));
    }

    private static int tileY(double lat, int n) {
        double r = Math.toRadians(lat);
        double y = (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
        return Math.max(0, Math.min(n - 1, (int) Math.floor(y * n)));
    }

    private static double lat(double yFraction) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * yFraction))));
    }
}
