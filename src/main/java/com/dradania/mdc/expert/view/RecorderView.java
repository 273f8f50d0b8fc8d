/*
 * A recording overlay drawn wholly in onDraw: a rounded backdrop, a microphone image on the left,
 * two centred lines of text and a column of six slanted volume bars. The size is cached in
 * onSizeChanged, and every shape is placed as a fraction of it. Bars at or below currentVolume,
 * within the range from setVolumeRange, use foreColor, and the rest use highlightColor. Most
 * setters store a value and invalidate, so the next frame picks it up.
 */
package com.dradania.mdc.expert.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;

import com.dradania.mdc.expert.R;

public class RecorderView extends View
{
    private int backColor;
    private int foreColor;
    private int highlightColor;
    private int viewHeight;
    private int viewWidth;
    private float textSize;
    private float currentVolume;
    private float maxVolume;
    private float minVolume;
    private int imageResId;
    private  String mainText;
    private String subText;

    public RecorderView(final Context context) {
        this(context, (AttributeSet)null);
    }

    public RecorderView(final Context context, final AttributeSet set) {
        super(context, set);
        this.backColor = -1442840576;
        this.foreColor = -1;
        this.highlightColor = 16777215;
        this.textSize = 30.0f;
        this.mainText = "抬起手指，结束录制";
        this.subText = "说\"删除\"删除内容";
        this.imageResId = R.mipmap.mike;
        this.readDisplayMetrics(context);
    }

    private void readDisplayMetrics(final Context context) {
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(new DisplayMetrics());

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.backColor);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float)this.viewWidth, (float)this.viewHeight), 15.0f, 15.0f, paint);
        paint.setColor(this.foreColor);
        // The image is scaled into the box from one seventh to half of the width and from 10% to
        // 70% of the height.
        canvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(), this.imageResId), null, new RectF(this.viewWidth / 7.0f, this.viewHeight * 0.1f, this.viewWidth * 0.5f, this.viewHeight * 0.7f), null);
        paint.setColor(this.foreColor);
        paint.setTextSize(this.textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is in pixels, and centre alignment makes the x value the middle of each line.
        canvas.drawText(this.mainText, this.viewWidth * 0.5f, this.viewHeight * 0.82f, paint);
        canvas.drawText(this.subText, this.viewWidth * 0.5f, this.viewHeight * 0.93f, paint);
        final float volumeRange = this.maxVolume - this.minVolume;
        // viewWidth / 4 is integer division before the 2.3 factor, so a 300px width gives 75 * 2.3
        // = 172.5.
        final float barLeft = (float)((this.viewWidth / 4) * 2.3);
        final float firstBarTop = 3.0f * (this.viewHeight / 5.0f);
        for (int i = 0; i < 6; ++i) {
            // Bar i uses foreColor only once currentVolume reaches its threshold, min + range * (i
            // + 1) / 6. With a range of 0 to 60 and a volume of 35, the thresholds 10, 20 and 30
            // are reached, so bars 0 to 2 use foreColor and bars 3 to 5 use highlightColor.
            if (volumeRange / 6 * (i + 1) + this.minVolume > this.currentVolume) {
                paint.setColor(this.highlightColor);
            }
            else {
                paint.setColor(this.foreColor);
            }
            final Path path = new Path();
            // Bar 0 sits lowest, at three fifths of the height. Each later bar sits one eleventh
            // of the height higher, and each is one fifteenth tall.
            final float barTop = firstBarTop - i * (this.viewHeight / 11.0f);
            final float barBottom = barTop + this.viewHeight / 15.0f;
            path.moveTo(barLeft, barTop);
            // The top edge is longer than the bottom one, which slants the right side, and each
            // higher bar grows by a thirtieth of the width.
            path.lineTo((float)(this.viewWidth / 15.0f * 2.5 + barLeft + this.viewWidth / 30.0f * i), barTop);
            path.lineTo((float)(barLeft + this.viewWidth / 15.0f * 2.3 + this.viewWidth / 30.0f * i), barBottom);
            path.lineTo(barLeft, barBottom);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The cached size feeds every coordinate in onDraw.
        this.viewHeight = this.getHeight();
        this.viewWidth = this.getWidth();
    }

    public void setBackColor(final int backColor) {
        this.backColor = backColor;
        this.invalidate();
    }

    public void setCurrentVolume(final float currentVolume) {
        this.currentVolume = currentVolume;
        this.invalidate();
    }

    public void setForeColor(final int foreColor) {
        this.foreColor = foreColor;
        this.invalidate();
    }

    /**
     * Only the first line changes, and the second keeps its initial text.
     */
    public void setText(final String mainText) {
        this.mainText = mainText;
        this.invalidate();
    }

    public void setTextSize(final float textSize) {
        this.textSize = textSize;
        this.invalidate();
    }

    /**
     * There is no invalidate here, so the new image appears at the next redraw.
     */
    public void setmImageResId(@DrawableRes final int imageResId){
        this.imageResId = imageResId;
    }

    /**
     * With both bounds equal, every threshold equals min, so all bars switch together.
     */
    public void setVolumeRange(final float minVolume, final float maxVolume) {
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
        this.invalidate();
    }
}
