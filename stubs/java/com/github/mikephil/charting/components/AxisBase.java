// Stand-in for MPAndroidChart 3.0.x (not served here): what an axis draws and how it labels values.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter formatter;
    private boolean drawGridLines = true, drawAxisLine = true, drawLabels = true;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Without a formatter, whole values print as integers (3.0 gives "3") and others in Java's
     * float form (2.5 gives "2.5"), whereas MPAndroidChart falls back to its
     * DefaultAxisValueFormatter.
     */
    public String format(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this)
                : value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
