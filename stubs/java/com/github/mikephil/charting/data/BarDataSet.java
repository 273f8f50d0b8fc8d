// Stand-in for MPAndroidChart 3.0.x (not served here): a list of bars with their colour, label and value formatter.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private String label;
    private int color = 0xFF8CEAFF, highLightColor = 0xFF000000;
    private boolean drawIcons = true;
    private IValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<BarEntry> getValues() {
        return entries;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * Stored only: this chart never highlights, while MPAndroidChart marks a tapped bar in this
     * colour.
     */
    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawIcons(boolean draw) {
        drawIcons = draw;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
