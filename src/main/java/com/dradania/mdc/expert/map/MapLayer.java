/*
 * Contract that each map layer follows: start, stop and react to camera moves.
 */
package com.dradania.mdc.expert.map;

public interface MapLayer {
    public void start();
    public void stop();

    public void onCameraChanged();
}
