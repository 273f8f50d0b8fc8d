// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: a marker held in the map's list (values copied from its options).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {
    private final String title, snippet;
    private final Icon icon;
    private final LatLng position;

    public Marker(MarkerOptions options) {
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Icon getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
