/*
 * Centres a button's top compound drawable above its text. After each layout it measures the text
 * and places the icon as a 24 dp square, centred horizontally. Vertically, icon and text are
 * placed as one centred block. The icon is the top drawable last passed to
 * setCompoundDrawablesWithIntrinsicBounds.
 */
package com.dradania.mdc.expert.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.dradania.inspectorframework.util.display.ActivityKeys;

/**
 * Display top icon with button.
 */

public class TopIconButton extends AppCompatButton {

    private Drawable iconDrawable;

    public TopIconButton(Context context) {
        super(context);
    }

    public TopIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        String text = getText().toString();
        Paint textPaint = getPaint();
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        int iconWidth = ActivityKeys.dp2px(getContext(),24);
        int textWidth = textRect.width();
        int textHeight = textRect.height();
        int allWidth = right -left;
        int textLeft = allWidth /2 - textWidth/2;
        int allHeight = bottom - top;
        // Example with height 100, a 48 px icon and 20 px of text: iconTop = (100 − 48 − 20) / 2 =
        // 16.
        int iconTop = (allHeight - iconWidth - textHeight)/2;
        int iconLeft = allWidth /2 -iconWidth /2;
        iconDrawable.setBounds(iconLeft,iconTop,iconLeft + iconWidth, iconTop + iconWidth);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // The stored top drawable is the one that onLayout sizes and places.
        this.iconDrawable = top;
    }
}
