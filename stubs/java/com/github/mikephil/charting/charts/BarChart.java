// Stand-in for MPAndroidChart 3.0.x (not served here): a View that holds its BarData and draws it
// with Canvas calls: one bar per entry (width in x units from BarData), the value labels from the
// data set's formatter, x-axis labels from the axis formatter at each whole x, y-axis labels at
// 0, half and the maximum, and the no-data text while there are no entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private BarData data;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /** With fit bars the x range reaches half a bar past the first and last entries. */
    public void setFitBars(boolean fit) {
        fitBars = fit;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /**
     * Only bars, value labels and axis labels are drawn: legend, description, grid lines and axis
     * lines never are, whatever their flags, while MPAndroidChart draws each that is enabled.
     */
    @Override
    protected void onDraw(Canvas c) {
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(0xFFF7C340);
            paint.setTextSize(dp(12));
            c.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float half = fitBars ? data.getBarWidth() / 2 : 0;
        // Each end grows by at least half an x unit even without fit bars; MPAndroidChart then
        // keeps the exact entry range, so its end bars show cut in half.
        minX -= Math.max(half, 0.5f);
        maxX += Math.max(half, 0.5f);
        // The y range always starts at 0, so a negative value draws below the content area;
        // MPAndroidChart lowers the axis minimum to include it.
        if (maxY <= 0) {
            maxY = 1;
        }
        float labelSpace = dp(xAxis.getTextSize()) + dp(4);
        RectF r = viewPort.getContentRect();
        r.set(labelFor(axisLeft) ? dp(36) : dp(4), dp(data.getValueTextSize()) + dp(6),
                getWidth() - (labelFor(axisRight) ? dp(36) : dp(4)), getHeight() - labelSpace);
        float xScale = r.width() / (maxX - minX), yScale = r.height() / maxY;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            BarDataSet set = data.getDataSets().get(i);
            IValueFormatter formatter = set.getValueFormatter();
            for (BarEntry e : set.getValues()) {
                float cx = r.left + (e.getX() - minX) * xScale, top = r.bottom - e.getY() * yScale;
                paint.setColor(set.getColor());
                c.drawRect(cx - data.getBarWidth() / 2 * xScale, top, cx + data.getBarWidth() / 2 * xScale, r.bottom, paint);
                String label = formatter != null ? formatter.getFormattedValue(e.getY(), e, i, viewPort) : String.valueOf(e.getY());
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(dp(data.getValueTextSize()));
                c.drawText(label, cx, top - dp(3), paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - dp(4) : dp(xAxis.getTextSize());
            for (int x = (int) Math.ceil(minX); x <= maxX; x++) {
                c.drawText(xAxis.format(x), r.left + (x - minX) * xScale, y, paint);
            }
        }
        drawYLabels(c, axisLeft, r, maxY, r.left - dp(4), Paint.Align.RIGHT);
        drawYLabels(c, axisRight, r, maxY, r.right + dp(4), Paint.Align.LEFT);
    }

    private boolean labelFor(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void drawYLabels(Canvas c, YAxis axis, RectF r, float maxY, float x, Paint.Align align) {
        if (!labelFor(axis)) {
            return;
        }
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
        for (int i = 0; i <= 2; i++) {
            float v = maxY * i / 2;
            c.drawText(axis.format(v), x, r.bottom - v * r.height() / maxY, paint);
        }
    }
}
