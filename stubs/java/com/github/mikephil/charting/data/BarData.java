// Stand-in for MPAndroidChart 3.0.x (not served here): the data sets of a bar chart, their bar width (in x units) and value text style.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets = new ArrayList<>();
    private float barWidth = 0.85f;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 9;

    public void addDataSet(BarDataSet set) {
        dataSets.add(set);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int n = 0;
        for (BarDataSet s : dataSets) {
            n += s.getValues().size();
        }
        return n;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
