/*
 * Draws a ring whose green arc grows with currentProgress out of 100, and turns touches into click
 * decisions using two timed flags. A down event arms isWaitUpEvent and schedules a check after 300
 * ms. An up event while armed either completes a double click, when a first click is still
 * pending, or starts the 300 ms wait for a second one. The timer task advances progress by one per
 * run and posts the reset once 100 is reached.
 */
package com.dradania.mdc.expert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Round progress button: a single click starts or stops the progress, a double click resets it.
 * The click decisions are made by the view's own delayed tasks (CircleProgressUpEventTask,
 * CircleProgressSecondClickTask, CircleProgressResetTask).
 */
public class CircleProgressView extends View {

    static final long TIMER_PERIOD = 100L;
    private static final long CLICK_TIMEOUT = 300L;
    private static final int MAX_PROGRESS = 100;

    OnProgressListener listener;
    Timer progressTimer;
    ProgressTimerTask progressTask;
    boolean isRunning = false;
    boolean isWaitSecondClick = false;
    boolean isWaitUpEvent = false;
    int currentProgress = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
    }

    public void setListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        currentProgress = progress;
        invalidate();
    }

    public void stopProgress() {
        post(new CircleProgressResetTask(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isWaitUpEvent = true;
            // Posted to the UI queue, so the task reads the flags on the same thread as this
            // handler.
            postDelayed(new CircleProgressUpEventTask(this), CLICK_TIMEOUT);
        } else if (event.getAction() == MotionEvent.ACTION_UP && isWaitUpEvent) {
            isWaitUpEvent = false;
            if (isWaitSecondClick) {
                // 双击：重置进度
                isWaitSecondClick = false;
                stopProgress();
            } else {
                isWaitSecondClick = true;
                postDelayed(new CircleProgressSecondClickTask(this), CLICK_TIMEOUT);
            }
        }
        // Consuming every event keeps the up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Insetting by the stroke width keeps the stroke inside the view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        // Starts at -90, the top, and sweeps clockwise, so progress 25 gives 90 degrees.
        canvas.drawArc(bounds, -90, 360f * currentProgress / MAX_PROGRESS, false, paint);
    }

    class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (currentProgress >= MAX_PROGRESS) {
                stopProgress();
                return;
            }
            // run executes on the Timer thread, so the increment is posted to the UI thread;
            // stopProgress posts its reset too.
            post(() -> setProgress(currentProgress + 1));
        }
    }

    public interface OnProgressListener {
        void onProgressStart();

        void onProgressStop();
    }
}
