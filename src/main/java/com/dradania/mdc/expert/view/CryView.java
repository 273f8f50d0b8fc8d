/*
 * A horizontal row of square button stars that lets the user pick a rating by tapping. Each
 * button's id is its position plus 10000, so a click turns straight into the selected value, and
 * every loop finds its star by computing that id again. Size and gap start at 36dp and 6dp, and
 * setLayoutParams can only shrink them, toward the width shared per star and the custom caps.
 * layoutStars then writes them into each button. Clicks update selectedStar, repaint the
 * backgrounds and notify the listener only when the value changed.
 */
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

public class CryView extends LinearLayout implements View.OnClickListener
{
    private final int minSpacing;
    private final int maxStarSize;
    /**
     * Indexed by star position: index 0 is the unselected image and indexes 1 to 5 the selected
     * one, so updateStarBackgrounds can use the star number directly.
     */
    private static final int[] starDrawables;
    private int spacing;
    private int starSize;
    private int customSpacing;
    private int customStarSize;
    private int maxStar;
    private OnStarValueChangeListener listener;
    private int selectedStar;
    private boolean enabledState;

    public CryView(final Context context, final AttributeSet set) {
        super(context, set);
        this.minSpacing = ActivityKeys.dp2px(MDCApplication.getAppContext(), 6.0f);
        this.maxStarSize = ActivityKeys.dp2px(MDCApplication.getAppContext(), 36.0f);
        this.spacing = this.minSpacing;
        this.starSize = this.maxStarSize;
        this.customSpacing = this.spacing;
        this.customStarSize = this.starSize;
        this.maxStar = 5;
        this.selectedStar = 0;
        this.enabledState = true;
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.createStars();
    }

    /**
     * maxStar is assigned after the defaults and before createStars, so the row is built with the
     * requested count.
     */
    public CryView(final Context context, final int maxStar) {
        super(context);
        this.minSpacing = ActivityKeys.dp2px(MDCApplication.getAppContext(), 6.0f);
        this.maxStarSize = ActivityKeys.dp2px(MDCApplication.getAppContext(), 36.0f);
        this.spacing = this.minSpacing;
        this.starSize = this.maxStarSize;
        this.customSpacing = this.spacing;
        this.customStarSize = this.starSize;
        this.maxStar = 5;
        this.selectedStar = 0;
        this.enabledState = true;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.maxStar = maxStar;
        this.createStars();
    }

    /**
     * Requires the buttons from createStars to exist, since each is looked up by id. Every star
     * becomes a starSize square with a right margin of spacing.
     */
    private void layoutStars() {
        for (int i = 1; i <= this.maxStar; ++i) {
            final int n = i + 10000;
            final LayoutParams layoutParams = (LayoutParams)this.findViewById(n).getLayoutParams();
            layoutParams.width = (layoutParams.height = this.starSize);
            layoutParams.setMargins(0, 0, this.spacing, 0);
            this.findViewById(n).setLayoutParams(layoutParams);
        }
    }

    /**
     * All stars are first reset to empty, then the switch falls through from the selected star
     * down to star 1, lighting each one. For selectedStar 3, cases 3, 2 and 1 run and stop at the
     * break. A value above 5 or below 0 reaches no lit case, so every star stays empty.
     */
    private void updateStarBackgrounds() {
        for (int i = 1; i <= this.maxStar; ++i) {
            this.findViewById(i + 10000).setBackgroundResource(CryView.starDrawables[0]);
        }
        switch (this.selectedStar) {
            case 5: {
                this.findViewById(10005).setBackgroundResource(CryView.starDrawables[5]);
            }
            case 4: {
                this.findViewById(10004).setBackgroundResource(CryView.starDrawables[4]);
            }
            case 3: {
                this.findViewById(10003).setBackgroundResource(CryView.starDrawables[3]);
            }
            case 2: {
                this.findViewById(10002).setBackgroundResource(CryView.starDrawables[2]);
            }
            case 1: {
                this.findViewById(10001).setBackgroundResource(CryView.starDrawables[1]);
                break;
            }
            case 0: {
                this.findViewById(10001).setBackgroundResource(CryView.starDrawables[0]);
            }
            default: {}
        }
    }

    protected void createStars() {
        // Star buttons get the ids 10001 .. 10000 + maxStar
        for (int i = 1; i <= this.maxStar; ++i) {
            final Button button = new Button(this.getContext());
            button.setId(i + 10000);
            button.setBackgroundResource(CryView.starDrawables[0]);
            button.setOnClickListener(this);
            this.addView(button);
        }
        this.layoutStars();
    }

    public int getMaxStar() {
        return this.maxStar;
    }

    public int getSelectedStar() {
        return this.selectedStar;
    }

    @Override
    public void onClick(final View view) {
        if (!this.enabledState) {
            return;
        }
        final int oldValue = this.selectedStar;
        this.selectedStar = view.getId() - 10000;
        this.updateStarBackgrounds();
        final int newValue = this.selectedStar;
        if (oldValue != newValue && this.listener != null) {
            this.listener.onValueChanged(this, newValue);
        }
    }

    /**
     * Only stored, in pixels. It takes effect at the next setLayoutParams call, where it caps
     * starSize.
     */
    public void setCustomStarSize(final int n) {
        this.customStarSize = ActivityKeys.dp2px(MDCApplication.getAppContext(), n);
    }

    /**
     * Lowers the current gap at once if it is wider than the new cap, but the buttons keep their
     * old margins until layoutStars runs again.
     */
    public void setCustomStarSpace(final int n) {
        this.customSpacing = ActivityKeys.dp2px(MDCApplication.getAppContext(), n);
        if (this.spacing > this.customSpacing) {
            this.spacing = this.customSpacing;
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Both each star's clickable flag and enabledState are switched, and onClick checks the
        // flag as well.
        super.setEnabled(enabled);
        this.enabledState = enabled;
        for (int i = 1; i <= this.maxStar; ++i) {
            this.findViewById(i + 10000).setClickable(enabled);
        }
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        int starSize;
        if (layoutParams.width > 0) {
            starSize = layoutParams.width / this.maxStar;
        }
        else {
            starSize = this.starSize;
        }
        if (starSize > 0) {
            this.starSize = Math.min(starSize, Math.min(this.starSize, this.customStarSize));
        }
        else {
            this.starSize = Math.min(this.starSize, this.customStarSize);
        }
        // The leftover width is split into maxStar + 1 gaps. For example, 300px with 5 stars of
        // 40px leaves 100px, which gives 16px, and that is then capped by customSpacing. Widths of
        // zero or less (MATCH_PARENT, WRAP_CONTENT) keep the current gap.
        if (layoutParams.width > 0) {
            this.spacing = (layoutParams.width - this.starSize * this.maxStar) / (this.maxStar + 1);
        }
        this.spacing = Math.min(this.spacing, this.customSpacing);
        this.layoutStars();
    }

    public void setMaxStar(final int maxStar) {
        // selectedStar is kept as it is, and the new buttons start with the empty image until the
        // backgrounds are repainted.
        this.maxStar = maxStar;
        // The buttons are built again for the new count.
        this.removeAllViews();
        this.createStars();
    }

    public void setOnStarValueChangeListener(final OnStarValueChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedStar(final int selectedStar) {
        // Unlike onClick, this repaints without calling the listener.
        this.selectedStar = selectedStar;
        this.updateStarBackgrounds();
    }

    static {
        starDrawables = new int[] { R.mipmap.star_empty, R.mipmap.star_full, R.mipmap.star_full, R.mipmap.star_full, R.mipmap.star_full, R.mipmap.star_full };
    }

    public interface OnStarValueChangeListener
    {
        void onValueChanged(final CryView p0, final int p1);
    }
}
