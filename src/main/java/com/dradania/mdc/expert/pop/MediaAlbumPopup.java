/*
 * Shows a list of media paths in a full-screen PopupWindow built around an AlbumViewPager. show
 * creates the popup, records it in the static instance that isPopupShowing and hide look at, and
 * centres it over the target view's window. The popup works on its own copy of the paths. Deletes
 * shrink that copy, rebuild the pager and report the removed path to the listener. Page changes
 * decide whether the play button shows.
 */
package com.dradania.mdc.expert.pop;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.view.image.AlbumViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over image and video paths, with optional delete and play actions.
 */
public class MediaAlbumPopup extends PopupWindow implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private AlbumViewPager viewPager;
    private OnAlbumActionListener listener;
    private ImageView deleteButton;
    private ImageView playButton;
    /**
     * Every setImages call replaces paths rather than editing it in place; onClick and
     * onPageSelected index into it with the pager's positions.
     */
    private List<String> paths;
    /**
     * False by default; the delete button is hidden only when show() passes false.
     */
    private boolean deleteEnabled;
    /**
     * Holds the most recently shown popup; each show replaces it.
     */
    public static MediaAlbumPopup instance;

    /**
     * Private; popups are created only through show().
     */
    private MediaAlbumPopup(List<String> paths, int position) {
        // Both dimensions match the parent, so the window covers the screen.
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.deleteEnabled = false;
        // Inflated with no parent, so the popup's own size governs the layout.
        View rootView = LayoutInflater.from(MDCApplication.getAppContext()).inflate(R.layout.window_album_viewer, null);
        this.deleteButton = rootView.findViewById(R.id.delete_button);
        this.deleteButton.setOnClickListener(this);
        rootView.findViewById(R.id.close_button).setOnClickListener(this);
        this.playButton = rootView.findViewById(R.id.play_button);
        this.playButton.setOnClickListener(this);
        this.setContentView(rootView);
        this.setOutsideTouchable(true);
        viewPager = rootView.findViewById(R.id.open_image_view_pager);
        viewPager.addOnPageChangeListener(this);
        // Runs last so the pager and the play button exist before the first page is set.
        this.setImages(paths, position);
    }

    /**
     * False when no album has been shown yet.
     */
    public static boolean isPopupShowing() {
        if (MediaAlbumPopup.instance == null) {
            return false;
        }
        return instance.isShowing();
    }

    public void setListener(OnAlbumActionListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        String item;
        int next;
        switch (v.getId()) {
            case R.id.delete_button:
                int current = viewPager.getCurrentItem();
                // Removes the path from this popup's own copy; the caller's list is left
                // unchanged.
                item = paths.remove(current);
                if (listener != null) {
                    // The listener hears the removed path before the pager is rebuilt, and it
                    // still does when the album then closes.
                    listener.onDeleted(item);
                }
                // The old index is kept when still valid, otherwise it moves to the new last item.
                // With three paths, deleting index 2 shows index 1, and deleting index 0 shows the
                // former second item at 0. An emptied album closes.
                next = paths.size() - 1;
                if (next < 0) {
                    this.dismiss();
                } else {
                    if (current <= next) {
                        next = current;
                    }
                    setImages(paths, next);
                }
                break;
            case R.id.close_button:
                this.dismiss();
                break;
            case R.id.play_button:
                if (listener != null) {
                    // The path under the current page is passed; the button only shows for .mp4
                    // paths.
                    listener.onSelect(paths.get(viewPager.getCurrentItem()));
                }
                break;
        }
    }

    /**
     * Required by OnPageChangeListener; scroll progress is not used.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {
        // The play button appears only for paths ending in ".mp4" (case-sensitive).
        if (paths.get(position).endsWith(".mp4")) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    public void onPageScrollStateChanged(int state) {

    }

    private void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        // Passing true leaves the button as inflated; this method never makes it visible.
        if (!this.deleteEnabled) {
            this.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the list and builds a fresh adapter on every call, including after each delete.
     */
    private void setImages(List<String> images, int startIndex) {
        this.paths = new ArrayList<>();
        this.paths.addAll(images);
        AlbumViewPager.AlbumPagerAdapter adapter = new AlbumViewPager.AlbumPagerAdapter(this.paths);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);
        // A start at the current item (0 on a new adapter) selects no page, so the play button is
        // set here too.
        onPageSelected(startIndex);
    }

    /**
     * The listener is attached after construction, so setup never reaches it.
     */
    public static void show(View targetView, List<String> images, int startIndex, OnAlbumActionListener listener, boolean deleteEnable) {
        instance = new MediaAlbumPopup(images, startIndex);
        instance.setDeleteEnabled(deleteEnable);
        instance.setListener(listener);
        // Gravity.CENTER with zero offsets centres the window; targetView only supplies the window
        // to attach to.
        instance.showAtLocation(targetView, Gravity.CENTER, 0, 0);
    }

    public static void hide() {
        if (instance != null) {
            // Does nothing until an album has been shown.
            instance.dismiss();
        }
    }

    /**
     * onDeleted fires from the delete button and onSelect from the play button.
     */
    public interface OnAlbumActionListener {
        void onDeleted(String path);
        void onSelect(String path);
    }

}
