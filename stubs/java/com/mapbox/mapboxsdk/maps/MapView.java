// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk; its native renderer and a dependency are not served here), a renderer: a plain FrameLayout that hands its MapboxMap to getMapAsync callbacks (on the main
// thread, once onCreate has run). Nothing is drawn and loading never fails.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    public interface OnDidFailLoadingMapListener {
        void onDidFailLoadingMap(String errorMessage);
    }

    private final MapboxMap map = new MapboxMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback c : waiting) {
            handler.post(() -> c.onMapReady(map));
        }
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            handler.post(() -> callback.onMapReady(map));
        } else {
            waiting.add(callback);
        }
    }

    /**
     * The listener is dropped and never called; the SDK calls it when the map fails to load.
     */
    public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        created = false;
        waiting.clear();
    }
}
