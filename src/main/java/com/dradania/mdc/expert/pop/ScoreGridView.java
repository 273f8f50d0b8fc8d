/*
 * A GridView that swallows move events by reporting them as handled without dispatching them, so
 * the grid does not scroll; down, up and other actions still go through normal dispatch, so taps
 * on cells keep working.
 */
package com.dradania.mdc.expert.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ScoreGridView extends GridView {

    public ScoreGridView(Context context) {
        super(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;//禁止Gridview进行滑动
        }
        return super.dispatchTouchEvent(event);
    }


    public ScoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
