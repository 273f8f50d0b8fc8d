/*
 * An image view that can spin once around its vertical axis and can draw a moving gradient over
 * its image. startAnimation plays a 3-second rotationY turn from 0 to 360 degrees after a 500 ms
 * delay, reporting to a LightningAnimatorListener. A separate 5-second shimmer animator drives a
 * LightningUpdateListener. The gradient shader and its matrix are built on the first size change
 * with a positive width. onDraw paints the gradient over the view bounds, blended with LIGHTEN,
 * only while running is set and the matrix exists, and the package-visible fields are shared with
 * those listener classes.
 */
package com.dradania.mdc.expert.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class LightningImageView extends AppCompatImageView
{
    private  ObjectAnimator rotationAnimator;
    int viewWidth;
    int viewHeight;
    float offsetX;
    float offsetY;
    Shader gradientShader;
    Matrix shaderMatrix;
    private Paint paint;
    private Rect bounds;
    ValueAnimator shimmerAnimator;
    boolean running;
    private boolean autoRun;

    public LightningImageView(final Context context) {
        super(context);
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.running = false;
        this.autoRun = true;
        this.initViews();
    }

    public LightningImageView(final Context context, @Nullable final AttributeSet set) {
        super(context, set);
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.running = false;
        this.autoRun = true;
        this.initViews();
    }

    public LightningImageView(final Context context, @Nullable final AttributeSet set, final int n) {
        super(context, set, n);
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.running = false;
        this.autoRun = true;
        this.initViews();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // shaderMatrix stays null until onSizeChanged sees a positive width, so no overlay is
        // drawn before the view has a size.
        if (this.running && this.shaderMatrix != null) {
            canvas.drawRect(this.bounds, this.paint);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight can still be zero during the first measure. onSizeChanged sets
        // the bounds again from w and h.
        this.bounds.set(0, 0, this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first positive size builds the gradient. A zero first width leaves viewWidth at
        // 0, so a later change tries again, and later resizes keep the first gradient.
        if (this.viewWidth == 0) {
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();
            if (this.viewWidth > 0) {
                this.gradientShader = new LinearGradient(0.0f, 0.0f, (float)(this.viewWidth / 2), (float)this.viewHeight, new int[] { 16777215, 1946157055, 16777215, -1711276033, 16777215 }, new float[] { 0.2f, 0.35f, 0.5f, 0.7f, 1.0f }, Shader.TileMode.CLAMP);
                this.paint.setShader(this.gradientShader);
                this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                this.shaderMatrix = new Matrix();
                // The gradient starts shifted left by two view widths and down by one height, so
                // it begins outside the visible area.
                this.shaderMatrix.setTranslate((float)(this.viewWidth * -2), (float)this.viewHeight);
                this.gradientShader.setLocalMatrix(this.shaderMatrix);
                this.bounds.set(0, 0, w, h);
            }
        }
    }

    /**
     * Read only when the shimmer animator is created, which happens during construction, so a
     * later call does not change its repeat count.
     */
    public void setAutoRun(final boolean autoRun) {
        this.autoRun = autoRun;
    }

    /**
     * bounds and paint are created here, before any measure or draw uses them. autoRun must
     * already be assigned because createShimmerAnimator reads it.
     */
    private void initViews() {
        this.bounds = new Rect();
        this.paint = new Paint();
        this.createShimmerAnimator();
        this.createRotationAnimator();
    }

    private void createShimmerAnimator() {
        (this.shimmerAnimator = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f })).setDuration(5000L);
        this.shimmerAnimator.addUpdateListener(new LightningUpdateListener(this));
        if (this.autoRun) {
            this.shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
    }

    private void createRotationAnimator() {
        (this.rotationAnimator = ObjectAnimator.ofFloat(this, "rotationY", new float[] { 0.0f,360f })).setStartDelay(500L);
        this.rotationAnimator.setDuration(3000L);
        this.rotationAnimator.addListener(new LightningAnimatorListener(this));
    }

    public void stopAnimation() {
        if (this.rotationAnimator != null) {
            // end jumps the rotation to its final angle and still delivers the end callback to its
            // listener.
            this.rotationAnimator.end();
        }
        // The shimmer is cancelled only when running is set, and running is cleared first.
        if (this.running && this.shimmerAnimator != null) {
            this.running = false;
            this.shimmerAnimator.cancel();
        }
    }

    public void startAnimation() {
        if (this.rotationAnimator != null) {
            // Only the rotation is started here.
            this.rotationAnimator.start();
        }
    }
}
