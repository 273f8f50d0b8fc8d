// Stand-in for WaveSideBar (com.gjiazhe.wavesidebar, not served here): a View listing the letters
// A-Z and # top to bottom; touching or sliding over it reports the letter under the finger to the
// listener, once per letter reached.
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private static final String[] ITEMS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectIndexItemListener listener;
    private int selected = -1;

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    /**
     * The letters are drawn as a flat column with only the touched one coloured, whereas the
     * library bends the column into a wave around the finger.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float h = (float) getHeight() / ITEMS.length;
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < ITEMS.length; i++) {
            paint.setColor(i == selected ? 0xFF1E88E5 : 0xFF666666);
            canvas.drawText(ITEMS[i], getWidth() / 2f, h * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
        } else {
            int i = Math.max(0, Math.min(ITEMS.length - 1, (int) (e.getY() / getHeight() * ITEMS.length)));
            if (i != selected) {
                selected = i;
                if (listener != null) {
                    listener.onSelectIndexItem(ITEMS[i]);
                }
            }
        }
        invalidate();
        return true;
    }
}
