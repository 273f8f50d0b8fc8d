/*
 * Draws a score dial as four layers: a track disc, a progress pie wedge, a white inner disc that
 * leaves only a ring of both showing, and centred bold text. Colours, text and text size are read
 * from XML attributes once and baked into the paints. setProgress and setText change what onDraw
 * draws.
 */
package com.dradania.mdc.expert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.util.ColorUtil;

public class ScoreCircleView extends View {

    private int trackColor;
    private int progressColor;
    private int textColor;
    private int textSize;
    private float progress = 0f;
    private String text = "28";
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint innerPaint;
    private Paint textPaint;

    public ScoreCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only attributes present in XML show up in this index loop. Unset ones keep the field
        // defaults: colour 0, which is transparent, and text size 0.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScoreCircleView, -1, 0);
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = ta.getIndex(i);
            switch (index) {
                case R.styleable.ScoreCircleView_circle_bg_color:
                    trackColor = ta.getColor(index, ColorUtil.argb(0, 200, 200, 200));
                    break;
                case R.styleable.ScoreCircleView_circle_fg_color:
                    progressColor = ta.getColor(index, Color.BLUE);
                    break;
                case R.styleable.ScoreCircleView_circle_text:
                    text = ta.getString(index);
                    break;
                case R.styleable.ScoreCircleView_circle_text_color:
                    textColor = ta.getColor(index, Color.RED);
                    break;
                case R.styleable.ScoreCircleView_circle_text_size:
                    textSize = ta.getDimensionPixelSize(index, ActivityKeys.spToPx(getContext(), 24));
                    break;
                default:
                    break;
            }
        }
        // The paints read the fields only here, after the loop, so they pick up the parsed values.
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        innerPaint = new Paint();
        innerPaint.setColor(Color.WHITE);
        innerPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        // Integer division runs before widening, so width 101 gives cx 50.0. Both discs use cx as
        // their radius, so their size follows the width alone.
        float cx = viewWidth /2;
        float cy = viewHeight /2;
        canvas.drawCircle(cx, cy, cx, trackPaint);
        // The wedge starts at 270°, the top, and sweeps clockwise. Progress 25 gives a 90° wedge
        // ending at the right side.
        canvas.drawArc(new RectF(0f, 0f, viewWidth, viewHeight), 270f, 360f * progress / 100f, true, progressPaint);
        // This disc is 6 px smaller, so only a 6 px rim of the track and wedge stays visible.
        canvas.drawCircle(cx, cy, cx - 6, innerPaint);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        int w = rect.width();
        int h = rect.height();
        // Shifting left by half the text width and lowering the baseline by half its height
        // centres the glyphs on the middle of the view.
        canvas.drawText(text, cx- w/2,cy + h/2, textPaint);
        super.onDraw(canvas);
    }

    public void setProgress(float progress) {
        // Values are clamped to 0–100, so 150 draws a full ring and −5 draws none.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        this.postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        this.postInvalidate();
    }
}
