// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: keeps the markers in a list, the style, the camera bounds and the listeners; it
// draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private Style style;
    private LatLngBounds cameraBounds;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    MapboxMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        markers.add(m);
        return m;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** The style "loads" at once (there is nothing to fetch); the callback runs on the main thread. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = new Style(builder.uri);
        final Style loaded = style;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onStyleLoaded(loaded));
        }
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Only stored; the SDK keeps the camera target inside these bounds.
     */
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraBounds = bounds;
    }

    /**
     * Never called, as nothing here is tapped; the SDK calls it on a marker tap.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
