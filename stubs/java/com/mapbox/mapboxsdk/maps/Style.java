// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: the map style: its URI and its layers in drawing order.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.Layer;

import java.util.ArrayList;
import java.util.List;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String uri;
    private final List<Layer> layers = new ArrayList<>();

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    /** Puts the layer just below the layer named below, or on top when there is none. */
    public void addLayerBelow(Layer layer, String below) {
        // Duplicate ids are taken here; the SDK refuses a layer id already in the style.
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(below)) {
                layers.add(i, layer);
                return;
            }
        }
        layers.add(layer);
    }

    public static class Builder {
        String uri;

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }
    }
}
