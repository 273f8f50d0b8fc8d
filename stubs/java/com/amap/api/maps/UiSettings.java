// Stand-in for the AMap 3D map SDK (com.amap.api.maps.UiSettings). The stand-in map draws no logo,
// zoom or scale controls and no location button, and has no rotate or tilt gestures, so these
// settings only record what was asked.
package com.amap.api.maps;

public final class UiSettings {
    private int logoBottomMargin;
    private boolean zoomControls = true, scaleControls, locationButton, rotateGestures = true, tiltGestures = true;

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        locationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
