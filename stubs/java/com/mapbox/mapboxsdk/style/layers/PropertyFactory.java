// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: makes layer properties.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyFactory {
    /**
     * Keeps the int; the SDK stores an rgba() string.
     */
    public static PropertyValue<Integer> backgroundColor(int color) {
        return new PropertyValue<>("background-color", color);
    }
}
