/*
 * Shows a swipeable list of images, one full-size ImageView per page, through the nested adapter.
 * The adapter keeps the list it was given and builds a fresh ImageView each time the pager asks
 * for a page. Glide loads the image into that view, and the view is removed when the pager drops
 * the page, so views are never reused.
 */
package com.dradania.mdc.expert.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pager of full-size images. Each page is a "file://" path, a remote url or a drawable id written
 * as a decimal string.
 */
public class AlbumViewPager extends ViewPager {

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class AlbumPagerAdapter extends PagerAdapter {
        private final List<String> paths;
        /**
         * Background shown behind each page's image; setPlaceholder changes it only for pages
         * instantiated after the call.
         */
        private int placeholder = android.R.color.black;

        public AlbumPagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        public void setPlaceholder(int colorRes) {
            this.placeholder = colorRes;
        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // whole match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundResource(placeholder);
            String path = paths.get(position);
            if (path != null && path.matches("\\d+")) {
                Glide.with(container.getContext()).load(Integer.valueOf(path)).into(imageView);
            } else {
                Glide.with(container.getContext()).load(path).into(imageView);
            }
            // Adding to the container is what makes the page visible; destroyItem's removeView
            // undoes exactly this step.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
