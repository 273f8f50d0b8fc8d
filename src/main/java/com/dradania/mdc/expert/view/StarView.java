package com.dradania.mdc.expert.view;

import android.content.Context;
import android.content.res.TypedArray;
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
 * Base class to show star. User can change the selected star texture.
 */
public class StarView extends LinearLayout implements View.OnClickListener
{
    /**
     * Interface definition for a callback to be invoked when a starView value changes.
     */
    public interface OnStarValueChangeListener
    {
        /**
         * Notifies the listener that the value of this StarView has changed.
         *
         * @param starView The StarView for which the value has changed.
         * @param value The current selected value of the StarView.
         */
        public void onValueChanged(StarView starView, int value);
    }

	// manage the space and size of the star
	/**
	 * {@link #defaultSpace}:2 dp;<br/>
	 * {@link #defaultSize}:36 dp; <br/>
	 * {@link #starSpace}:{@link #defaultSpace};<br/>
	 * {@link #starSize}:{@link #defaultSize};<br/>
	 * {@link #maxStarSpace}:{@link #starSpace};<br/>
	 * {@link #maxStarSize}:{@link #starSize}<br/>.
	 */
    private final int defaultSpace = ActivityKeys.dp2px(MDCApplication.getAppContext(), 2.0f);
    private final int defaultSize = ActivityKeys.dp2px(MDCApplication.getAppContext(), 36.0f);
    private int starSpace = defaultSpace;
    private int starSize = defaultSize;
    private int maxStarSpace = starSpace;
    private int maxStarSize = starSize;

    /**
     * default maxStar is 5. max number of star
     */
    private int maxStar = 5;
    /**
     * selected star
     */
    private int selectedStar = 0;
    /**
     * enable for the star to operate
     */
    private boolean enabled = true;

    /**
     * Selected star resource id
     */
    private int selectedStarResId;

    /**
     * OnStarValueChangeListener
     */
    private OnStarValueChangeListener listener;

	public StarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

        // Default lit drawable; setSelectedStarResId replaces it.
        selectedStarResId = R.drawable.ic_rating_custom_bright;

        // Buttons are created before the attributes are read, so they start as five stars at 36 dp;
        // a star count read below builds them again. The size and space read below reach the
        // buttons only through a later applyStarLayout, from setLayoutParams.
        createStars();

        // Only attributes present in the XML are visited, so an absent one keeps its field
        // initializer.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomStarView, -1, 0);
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = ta.getIndex(i);
            switch (index) {
                case R.styleable.CustomStarView_star_gap:
                    starSpace = ta.getDimensionPixelOffset(index, ActivityKeys.dp2px(context, 8));
                    break;
                case R.styleable.CustomStarView_star_max:
                    setMaxStar(ta.getInt(index, maxStar));
                    break;
                case R.styleable.CustomStarView_star_size:
                    starSize = ta.getDimensionPixelSize(index, ActivityKeys.dp2px(context, 24));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sizes each button as a starSize square with starSpace to its right. Ids follow 10000 + i.
     */
    private void applyStarLayout()
    {
        LinearLayout.LayoutParams lp ;
        for (int i = 1; i <= maxStar; i++)
        {
            lp = (LinearLayout.LayoutParams) this.findViewById(10000 + i).getLayoutParams();
            lp.width = lp.height = starSize;
            lp.setMargins(0, 0, starSpace, 0);
            this.findViewById(10000 + i).setLayoutParams(lp);
        }
    }

    // updateStarBackgrounds according to current slected star count
    private void updateStarBackgrounds()
    {

        // set all the background to denomination state
        for (int i = 1; i <= maxStar; i++)
        {
            // Every star goes back to dim before stars 1..selectedStar are lit.
            this.findViewById(10000 + i).setBackgroundResource(R.drawable.ic_rating_custom_dim);
        }

        // choose the right star textures
        switch (selectedStar)
        {
            case 0:
                this.findViewById(10001).setBackgroundResource(R.drawable.ic_rating_custom_dim);
                break;
            // Cases fall through on purpose: 4 lights stars 4 to 1. Values outside 0..5 leave all
            // stars dim.
            case 5:
                this.findViewById(10005).setBackgroundResource(selectedStarResId);
            case 4:
                this.findViewById(10004).setBackgroundResource(selectedStarResId);
            case 3:
                this.findViewById(10003).setBackgroundResource(selectedStarResId);
            case 2:
                this.findViewById(10002).setBackgroundResource(selectedStarResId);
            case 1:
                this.findViewById(10001).setBackgroundResource(selectedStarResId);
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
        Button btn;
        for (int i = 1; i <= maxStar; i++)
        {
            btn = new Button(getContext());
            btn.setId(10000 + i);
            btn.setBackgroundResource(R.drawable.ic_rating_custom_dim);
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
		if (enabled == false)
		{
			return;
		}

        // The value before this click, used by both the first-star toggle and the change check.
        int oldValue = selectedStar;
        // Id minus 10000 gives the 1-based star number.
        selectedStar = v.getId() - 10000;

        // clicking the first star again clears the selection
        if(oldValue==1&&selectedStar==1)
        {
            selectedStar = 0;
        }
        
		updateStarBackgrounds();

        // The listener hears only real changes, including the clear to 0.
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
        // Sets only the cap. starSize shrinks to it on the next setLayoutParams.
        maxStarSize = ActivityKeys.dp2px(MDCApplication.getAppContext(), (float) size);
    }

	/**
	 * Set the default star space.
	 *
	 * @param space Default value is 2.
	 */
    public void setCustomStarSpace(int space)
    {
        // The current space is clamped now, but it is applied only by the next applyStarLayout.
        maxStarSpace = ActivityKeys.dp2px(MDCApplication.getAppContext(), (float) space);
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
        for (int i = 1; i <= maxStar; i++)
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

		// Widths of zero or less (MATCH_PARENT, WRAP_CONTENT) keep the current size and space, and
		// the size only shrinks. With width 300 px, 5 stars and a 108 px size, the size becomes 60 px and
		// the space (300 − 300) / 6 = 0.
		int temp = lp.width > 0 ? lp.width / maxStar : starSize;

		if (temp > 0)
		{
            starSize = Math.min(temp, Math.min(starSize, maxStarSize));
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
        this.maxStar = max;
        this.removeAllViews();
        createStars();
    }

	/**
	 * Register a callback to be invoked when the value of this starView changes.
	 *
	 * @param listener The callback that will run.
	 */
	public void setOnStarValueChangeListener(OnStarValueChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Set current selected star number.
	 *
	 * @param score Current selected value.
	 */
    public void setSelectedStar(int score)
    {
        // Does not notify the listener. Values outside 0..5 show all stars dim.
        this.selectedStar = score;
        updateStarBackgrounds();
    }

    /**
     * Set selected star resource id.
     * 
     * @param resId selected star resource id.
     * 
     */
    public void setSelectedStarResId(int resId)
    {
        // Takes effect on the next background refresh, from a click or from setSelectedStar.
        this.selectedStarResId = resId;
    }

}
