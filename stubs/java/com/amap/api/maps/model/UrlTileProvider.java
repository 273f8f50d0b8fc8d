// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.UrlTileProvider): names the URL of each
// tile; the stand-in TileOverlay asks it for the tiles of the visible region.
package com.amap.api.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
    private final int width, height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    public int getTileWidth() {
        return width;
    }

    public int getTileHeight() {
        return height;
    }
}
