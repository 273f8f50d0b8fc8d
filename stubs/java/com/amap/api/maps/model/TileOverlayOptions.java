// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.TileOverlayOptions): the provider of a
// new tile overlay (the disk cache settings are kept but unused: tiles stay in memory).
package com.amap.api.maps.model;

public final class TileOverlayOptions {
    UrlTileProvider provider;
    String diskCacheDir;
    boolean diskCacheEnabled;
    int diskCacheSize;
    float zIndex;

    public TileOverlayOptions tileProvider(UrlTileProvider provider) {
        this.provider = provider;
        return this;
    }

    public TileOverlayOptions diskCacheDir(String dir) {
        diskCacheDir = dir;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions diskCacheSize(int size) {
        diskCacheSize = size;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
