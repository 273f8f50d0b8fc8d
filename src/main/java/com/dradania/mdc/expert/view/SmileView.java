package com.dradania.mdc.expert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;

/**
 * Shows a row of selectable smile icons.
 */
public class SmileView extends LinearLayout implements View.OnClickListener
{
    /**
     * Interface definition for a callback to be invoked when a SmileView value changes.
     */
    public interface OnSmileValueChangeListener
    {
        /**
         * Notifies the listener that the value of this SmileView has changed.
         *
         * @param view The SmileView for which the value has changed.
         * @param value The current selected value of the SmileView.
         */
        public void onValueChanged(SmileView view, int value);
    }

    /**
     * Sizes convert dp through the application context, so it must exist before any instance is
     * created.
     */
    private final int defaultSpace = ActivityKeys.dp2px(MDCApplication.getAppContext(), 6f);
    private final int defaultSize = ActivityKeys.dp2px(MDCApplication.getAppContext(), 36f);
    private int starSpace = defaultSpace;

    private int starSize = defaultSize;
    private int maxStarSpace = starSpace;
    private int maxStarSize = starSize;
    private int maxStar = 5;
    private int selectedStar = 0;
    private boolean enabled = true;
    private OnSmileValueChangeListener listener;

    /**
     * Index 0 is the unselected face. Indices 1–5 are the faces for selected stars, looked up by
     * star number.
     */
    private static final int[] starResIds = new int[]{
            R.drawable.custom_ic_smile_0, R.drawable.custom_ic_smile_1, R.drawable.custom_ic_smile_1,
            R.drawable.custom_ic_smile_1, R.drawable.custom_ic_smile_1, R.drawable.custom_ic_smile_1
    };

    /**
     * maxStar is set before createStars so that exactly that many buttons are built.
     */
    public SmileView(Context context, int maxStar)
    {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(android.view.Gravity.CENTER_VERTICAL);

        this.maxStar = maxStar;
        createStars();
    }

    /**
     * XML inflation keeps five stars; no attributes are read here.
     */
    public SmileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        createStars();
    }

    // set the parameter of the star layout
    private void applyStarLayout()
    {
        // Gives every star button a starSize square with starSpace on its right.
        int i;
        LinearLayout.LayoutParams lp;
        for (i = 1; i <= maxStar; i++)
        {
            // Star buttons carry ids 10001..10000+maxStar, so star i is found as 10000 + i.
            lp = (LinearLayout.LayoutParams) this.findViewById(10000 + i).getLayoutParams();
            lp.width = lp.height = starSize;
            lp.setMargins(0, 0, starSpace, 0);
            this.findViewById(10000 + i).setLayoutParams(lp);
        }
    }

    // updateStarBackgrounds according to current slected star count
    private void updateStarBackgrounds()
    {
        // Resets every star, then lights stars 1..selectedStar.
        int i;

        // set all the background to denomination state
        for (i = 1; i <= maxStar; i++)
        {
                this.findViewById(10000 + i).setBackgroundResource(starResIds[0]);
        }

        // choose the right star textures
        switch (selectedStar)
        {
        case 0:
                this.findViewById(10001).setBackgroundResource(starResIds[0]);
            break;

        // Cases fall through on purpose: selecting 3 runs cases 3, 2 and 1. Values above 5 or
        // below 0 leave every star unselected.
        case 5:
                this.findViewById(10005).setBackgroundResource(starResIds[5]);
        case 4:
                this.findViewById(10004).setBackgroundResource(starResIds[4]);
        case 3:
                this.findViewById(10003).setBackgroundResource(starResIds[3]);
        case 2:
                this.findViewById(10002).setBackgroundResource(starResIds[2]);
        case 1:
                this.findViewById(10001).setBackgroundResource(starResIds[1]);
            break;
        default:
            break;
        }
    }

    /**
     * Create the star buttons.
     */
    protected void createStars()
    {
        int i;
        Button btn;
        for (i = 1; i <= maxStar; i++)
        {
            btn = new Button(getContext());
            // Ids must follow the 10000 + i scheme that the layout, background and click code rely
            // on.
            btn.setId(10000 + i);
            btn.setBackgroundResource(starResIds[0]);
            // set onclick listener to the start button
            btn.setOnClickListener(this);
            this.addView(btn);
        }
        applyStarLayout();
    }

    /**
     * Return the maximum value.
     */
    public int getMaxStar()
    {
        return maxStar;
    }

    /**
     * Return the current selected star number.
     *
     * @return The current selected star number.
     */
    public int getSelectedStar()
    {
        return selectedStar;
    }

    @Override
    public void onClick(View v)
    {
        // Checked as well as setClickable, so a click delivered while disabled is ignored.
        if (enabled == false)
        {
            return;
        }

        int oldValue = selectedStar;
        // Id minus 10000 is the 1-based star number.
        selectedStar = v.getId() - 10000;

        // Backgrounds refresh on every click, but the listener fires only when the value changes.
        updateStarBackgrounds();

        if (oldValue != selectedStar)
        {
            if (listener != null)
            {
                listener.onValueChanged(this, selectedStar);
            }
        }
    }

    /**
     * Set the default star size.
     *
     * @param size Default value is 36.
     */
    public void setCustomStarSize(int size)
    {
        // Only the cap changes. The current size shrinks to it on the next setLayoutParams.
        maxStarSize = ActivityKeys.dp2px(MDCApplication.getAppContext(), (float) size);
    }

    /**
     * Set the default star space.
     *
     * @param space Default value is 6.
     */
    public void setCustomStarSpace(int space)
    {
        maxStarSpace = ActivityKeys.dp2px(MDCApplication.getAppContext(), (float) space);
        // The current space is lowered at once, but it is laid out only by a later
        // applyStarLayout.
        if (starSpace > maxStarSpace)
        {
            starSpace = maxStarSpace;
        }
    }

    /**
     * Enable or disable the control.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        this.enabled = enabled;
        int i;
        for (i = 1; i <= maxStar; i++)
        {
            this.findViewById(10000 + i).setClickable(enabled);
        }
    }

    /**
     * Adjust the size of the star according to the interface layout.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp)
    {
        super.setLayoutParams(lp);

        int tmpStarSize;

        // Widths of zero or less (MATCH_PARENT, WRAP_CONTENT) keep the current size and space, and
        // the size never grows. With width 600 px, 5 stars and a 108 px size and cap, it stays 108. The
        // space is (600 − 540) / 6 = 10, then capped by maxStarSpace.
        tmpStarSize = lp.width > 0 ? lp.width / maxStar : starSize;

        if (tmpStarSize > 0)
        {
            starSize = Math.min(tmpStarSize, Math.min(starSize, maxStarSize));
        }
        else
        {
            starSize = Math.min(starSize, maxStarSize);
        }
        starSpace = lp.width > 0 ? (lp.width - starSize * maxStar) / (maxStar + 1) : starSpace;
        starSpace = Math.min(starSpace, maxStarSpace);
        applyStarLayout();
    }

    /**
     * Set the maximum value.
     *
     * @param max Maximum value
     */
    public void setMaxStar(int max)
    {
        // The buttons are built again for the new count.
        maxStar = max;
        removeAllViews();
        createStars();
    }

    /**
     * Register a callback to be invoked when the value of this SmileView changes.
     *
     * @param value The callback that will run.
     */
    public void setOnStarValueChangeListener(OnSmileValueChangeListener value)
    {
        this.listener = value;
    }

    /**
     * Set current selected star number.
     *
     * @param score Current selected value.
     */
    public void setSelectedStar(int score)
    {
        // Does not notify the listener.
        selectedStar = score;
        updateStarBackgrounds();
    }
}
