// Stand-in for MPAndroidChart 3.0.x (not served here): one (x, y) value of a data set.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
