/*
 * Chart value formatter for RankActivity that picks a number format by the index given at
 * construction.
 */
package com.dradania.mdc.expert.activity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class RankValueFormatter implements IValueFormatter {
    final RankActivity activity;
    final int index;

    RankValueFormatter(RankActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Values below 1e-12, including zero and negatives, get no label.
        if (value < 1e-12) return "";
        // Index 0 uses integerFormat; any other index uses decimalFormat.
        if (index == 0) {
            return activity.integerFormat.format(value);
        }
        return activity.decimalFormat.format(value);
    }
}
