/*
 * A RecyclerView that reports a long press held for one second without moving. When the feature is
 * enabled, a down event schedules a message for the down time plus 1000 ms. A move beyond the
 * slop, an up or a cancel removes that message. If it fires, LongPressHandler marks the press as
 * triggered and calls the listener, and the following up is then consumed so items do not also see
 * a click.
 */
package com.dradania.mdc.expert.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.inspectorframework.util.LogUtil;

import java.lang.ref.WeakReference;

public class MyRecyclerView extends RecyclerView
{
    private LongPressHandler longPressHandler;
    private OnLongPressedListener longPressListener;
    private boolean longPressEnabled;
    private boolean longPressTriggered;
    private float downX;
    private float downY;
    /**
     * Compared with a squared distance, so 100 means a radius of 10 pixels.
     */
    private float longPressSlop;

    public MyRecyclerView(final Context context) {
        super(context);
        this.longPressEnabled = false;
        this.longPressTriggered = false;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.longPressSlop = 100.0f;
        // The handler holds the view through a WeakReference, so a pending message does not keep
        // the view alive.
        this.longPressHandler = new LongPressHandler(new WeakReference<>(this));
    }

    public MyRecyclerView(final Context context, @Nullable final AttributeSet set) {
        super(context, set);
        this.longPressEnabled = false;
        this.longPressTriggered = false;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.longPressSlop = 100.0f;
        this.longPressHandler = new LongPressHandler(new WeakReference<>(this));
    }

    public MyRecyclerView(final Context context, @Nullable final AttributeSet set, final int n) {
        super(context, set, n);
        this.longPressEnabled = false;
        this.longPressTriggered = false;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.longPressSlop = 100.0f;
        this.longPressHandler = new LongPressHandler(new WeakReference<>(this));
    }

    public void setOnLongPressedListener(final OnLongPressedListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The flag is checked only here, so disabling it later does not cancel a message
                // that is already scheduled.
                if (!this.longPressEnabled) {
                    break;
                }
                this.longPressTriggered = false;
                LogUtil.d("===", "\u6dfb\u52a0\u957f\u6309\u4e8b\u4ef6");
                // getDownTime uses the same uptime clock that sendEmptyMessageAtTime expects, so
                // the message fires one second after the finger went down.
                this.longPressHandler.sendEmptyMessageAtTime(1, motionEvent.getDownTime() + 1000L);
                // Raw screen coordinates, so scrolling of this view does not affect the movement
                // check.
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Returning true intercepts the gesture, so the touched child receives a cancel
                // instead of completing its click.
                if (this.longPressTriggered) {
                    return true;
                }
                this.longPressHandler.removeMessages(1);
                LogUtil.d("===", "\u79fb\u9664\u957f\u6309\u4e8b\u4ef6");
                break;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                final float rawX = motionEvent.getRawX();
                final float rawY = motionEvent.getRawY();
                // The squared distance avoids a square root. For example, a move of 6 and 8 pixels
                // gives 36 + 64 = 100, which is not above the slop, so the press stays pending.
                if ((rawX - this.downX) * (rawX - this.downX) + (rawY - this.downY) * (rawY - this.downY) > this.longPressSlop) {
                    this.longPressHandler.removeMessages(1);
                    return super.onTouchEvent(motionEvent);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (this.longPressTriggered) {
                    return true;
                }
                this.longPressHandler.removeMessages(1);
                LogUtil.d("===", "\u79fb\u9664\u957f\u6309\u4e8b\u4ef6");
                break;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setLongPressAbled(final boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    static class LongPressHandler extends Handler
    {
        private WeakReference<MyRecyclerView> owner;

        LongPressHandler(final WeakReference<MyRecyclerView> owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(final Message message) {
            // Message 1 is the only one this view schedules and removes.
            if (message.what == 1) {
                // Setting the flag first makes the next up or cancel return true.
                this.owner.get().longPressTriggered = true;
                if (this.owner.get().longPressListener != null) {
                    this.owner.get().longPressListener.onLongPressed(this.owner.get());
                }
            }
        }
    }

    public interface OnLongPressedListener
    {
        void onLongPressed(final MyRecyclerView p0);
    }
}
