// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: the layer that paints the map's background.
package com.mapbox.mapboxsdk.style.layers;

public class BackgroundLayer extends Layer {
    public BackgroundLayer(String id) {
        super(id);
    }
}
