// Stand-in for MPAndroidChart 3.0.x (not served here): the chart's content area (the view less its label margins).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
