/*
 * Holds a name together with a tile cache entry and its ground overlay.
 */
package com.dradania.mdc.expert.map;

import com.amap.api.maps.model.GroundOverlay;

public class OverlayEntry {
    public String name;
    public TileCacheEntry layer;
    public GroundOverlay overlay;
}
