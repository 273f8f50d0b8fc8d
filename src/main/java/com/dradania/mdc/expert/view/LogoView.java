/*
 * A one-shot spinning logo: a filled centre disc ringed by three concentric stroked 300-degree
 * arcs, with extra 52-degree arcs on the middle and inner rings. onMeasure sizes the rings from
 * the measured width and switches the animation on. Each onDraw paints one frame, advances the
 * start angles and posts another invalidate. After the frame for step 50, the next draw calls the
 * end listener and stops, and the colour comes from the logoColor attribute, defaulting to
 * colorPrimary.
 */
package com.dradania.mdc.expert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradania.mdc.expert.R;

public class LogoView extends View
{
    private Paint strokePaint;
    private Paint fillPaint;
    private int ringRadius;
    private int ringWidth;
    private int ringGap;
    private int outerInset;
    private int middleInset;
    private int innerInset;
    private int centerX;
    private int centerY;
    private int viewSize;
    private float firstArcStart;
    private float secondArcStart;
    private float thirdArcStart;
    private float shortArcStart;
    private float tailArcStart;
    private int[] segmentWeights;
    private float[] segmentSweeps;
    private int step;
    private boolean animating;
    private RectF arcBounds;
    private OnAnimationEndListener animationEndListener;

    public LogoView(final Context context, final AttributeSet set) {
        super(context, set);
        this.firstArcStart = 30.0f;
        this.secondArcStart = 30.0f;
        this.thirdArcStart = 30.0f;
        this.shortArcStart = -26.0f;
        this.tailArcStart = 334.0f;
        // Relative speeds for ten phases of the spin, rising to a peak in the middle and falling
        // again.
        this.segmentWeights = new int[] { 1, 1, 2, 3, 4, 4, 3, 2, 2, 2 };
        this.segmentSweeps = new float[this.segmentWeights.length];
        this.step = 0;
        this.animating = false;
        this.arcBounds = new RectF();
        int color = this.getResources().getColor(R.color.colorPrimary);
        final TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(set, R.styleable.LogoView, -1, 0);
        for (int indexCount = obtainStyledAttributes.getIndexCount(), i = 0; i < indexCount; ++i) {
            final int index = obtainStyledAttributes.getIndex(i);
            if (index == R.styleable.LogoView_logoColor) {
                color = obtainStyledAttributes.getColor(index, color);
            }
        }
        (this.strokePaint = new Paint()).setColor(color);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        (this.fillPaint = new Paint()).setAntiAlias(true);
        this.fillPaint.setColor(color);
        this.fillPaint.setStyle(Paint.Style.FILL);
        int weightSum = 0;
        for (int j = 0; j < this.segmentWeights.length; ++j) {
            weightSum += this.segmentWeights[j];
        }
        // Each phase lasts 50 / 10 = 5 frames. The weights sum to 24, so a weight w gives 360 * w
        // / 24 / 5 = 3w degrees per frame, and the 50 frames add up to one full turn for the outer
        // and inner rings.
        final int sweepSteps = 50 / this.segmentSweeps.length;
        for (int k = 0; k < this.segmentWeights.length; ++k) {
            this.segmentSweeps[k] = 360.0f * this.segmentWeights[k] / weightSum / sweepSteps;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (!this.animating) {
            return;
        }
        // The listener is called without a null check, so it must be set before the animation
        // reaches this point.
        if (this.step > 50) {
            this.animationEndListener.onAnimationEnd();
            this.animating = false;
        }
        else {
            // Maps steps 0 to 49 onto phases 0 to 9, five steps each, and step 50 wraps back to
            // phase 0.
            final int n = this.step % 50 * this.segmentSweeps.length / 50;
            canvas.drawCircle((float)this.centerX, (float)this.centerY, (float)this.ringRadius, this.fillPaint);
            this.arcBounds.set((float)this.outerInset, (float)this.outerInset, (float)(this.viewSize - this.outerInset), (float)(this.viewSize - this.outerInset));
            canvas.drawArc(this.arcBounds, this.firstArcStart, 300.0f, false, this.strokePaint);
            this.arcBounds.set((float)this.middleInset, (float)this.middleInset, (float)(this.viewSize - this.middleInset), (float)(this.viewSize - this.middleInset));
            canvas.drawArc(this.arcBounds, this.secondArcStart, 300.0f, false, this.strokePaint);
            canvas.drawArc(this.arcBounds, this.shortArcStart, 52.0f, false, this.strokePaint);
            this.arcBounds.set((float)this.innerInset, (float)this.innerInset, (float)(this.viewSize - this.innerInset), (float)(this.viewSize - this.innerInset));
            canvas.drawArc(this.arcBounds, this.thirdArcStart, 300.0f, false, this.strokePaint);
            canvas.drawArc(this.arcBounds, this.tailArcStart, 52.0f, false, this.strokePaint);
            this.firstArcStart += this.segmentSweeps[n];
            this.thirdArcStart += this.segmentSweeps[n];
            this.tailArcStart += this.segmentSweeps[n];
            // The middle ring turns at half speed, half a turn over the 50 frames, so it lags the
            // other two.
            this.secondArcStart += this.segmentSweeps[n] / 2.0f;
            this.shortArcStart += this.segmentSweeps[n] / 2.0f;
            ++this.step;
            // Each frame schedules the next one, so the animation advances once per redraw.
            this.postInvalidate();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The logo is laid out as a square from the measured width alone, and the height is not
        // used.
        this.viewSize = this.getMeasuredWidth();
        this.getWidth();
        final int halfSize = this.viewSize / 2;
        // For a 200px view: halfSize is 100, ring width 16, gap 4, the insets 8, 28 and 48, and
        // the disc radius 100 - 48 - 12 = 40. Each inset is half a stroke in, because a stroke is
        // centred on its arc.
        this.ringWidth = (int)(halfSize * 0.165);
        this.ringGap = (int)(halfSize * 0.04);
        this.outerInset = this.ringWidth / 2;
        this.middleInset = this.ringWidth / 2 + this.ringGap + this.ringWidth;
        this.innerInset = this.ringWidth / 2 + this.ringGap * 2 + this.ringWidth * 2;
        this.ringRadius = halfSize - this.ringWidth * 3 - this.ringGap * 3;
        this.centerX = this.viewSize / 2;
        this.centerY = this.viewSize / 2;
        this.strokePaint.setStrokeWidth((float)this.ringWidth);
        // Only a positive size starts the animation, so nothing is drawn before measuring.
        if (this.viewSize > 0) {
            this.animating = true;
        }
    }

    public void setAnimatorListener(final OnAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public interface OnAnimationEndListener
    {
        void onAnimationEnd();
    }
}
