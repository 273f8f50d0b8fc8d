/*
 * Pager adapter for exactly two fixed views: a page is created by adding the matching view to the
 * pager and destroyed by removing it, and each page object is the view itself.
 */
package com.dradania.mdc.expert.map.offlineMap;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TwoViewPagerAdapter extends PagerAdapter {
    private ViewPager viewPager;
    private View firstView;
    private View secondView;

    public TwoViewPagerAdapter(ViewPager viewPager, View view1, View view2) {
        this.viewPager = viewPager;

        this.firstView = view1;
        this.secondView = view2;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Views go into the viewPager field, not into container, and any position other than 0 gives
     * the second view.
     */
    @Override
    public Object instantiateItem(View container, int position) {

        if (position == 0) {
            viewPager.addView(firstView);

            return firstView;
        } else {
            viewPager.addView(secondView);

            return secondView;
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        if (position == 0) {
            viewPager.removeView(firstView);
        } else {
            viewPager.removeView(secondView);
        }
    }

    /**
     * The identity check works because instantiateItem returns the page view itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * No page state is saved, so restoreState has nothing to restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }


}
