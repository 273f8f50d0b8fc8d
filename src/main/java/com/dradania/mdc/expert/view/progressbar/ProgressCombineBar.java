/*
 * Draws a horizontal bar. A full-width track is drawn first, then a fill from the left edge whose
 * width is the stored ratio of the view's width; setRatio clamps the value and asks for a redraw.
 */
package com.dradania.mdc.expert.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dradania.mdc.expert.R;

/**
 * 完成度进度条：底色上按比例画出已完成部分
 */
public class ProgressCombineBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratio = 0;

    public ProgressCombineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.progress_track));
        fillPaint.setColor(ContextCompat.getColor(context, R.color.progress_fill));
    }

    /**
     * 0..1；NaN（总数为0）按0处理
     */
    public void setRatio(float ratio) {
        // Clamping examples: 1.5 becomes 1 and -0.2 becomes 0; infinities are clamped the same
        // way.
        this.ratio = Float.isNaN(ratio) ? 0 : Math.max(0, Math.min(1, ratio));
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // Drawn after the track so the fill covers it; a width of 200 px and a ratio of 0.25 give
        // a fill ending at x = 50.
        canvas.drawRect(0, 0, getWidth() * ratio, getHeight(), fillPaint);
    }
}
