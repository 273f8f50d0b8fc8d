/*
 * Shows a survey's resources as thumbnails in a RecyclerView grid. Each bind picks a local file or
 * the remote url, hands it to Glide, and attaches an ImageGridClickListener that carries the bound
 * position. On a tap, that listener reads the adapter's listener field and calls onImageClick. The
 * adapter keeps the list it was given, so callers that change that list must notify the adapter.
 */
package com.dradania.mdc.expert.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.SurveyResource;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Thumbnails of a survey's resources; a tap reports the position to the listener.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {

    public interface ImageGridListener {
        void onImageClick(ImageGridAdapter adapter, int position);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(View itemView) {
            super(itemView);
        }
    }

    private final WeakReference<Activity> activityRef;
    private final List<SurveyResource> items;
    /**
     * Package-private so ImageGridClickListener can read it when a tap happens; while it is null,
     * taps do nothing.
     */
    ImageGridListener listener;

    public ImageGridAdapter(WeakReference<Activity> activityRef, List<SurveyResource> items) {
        this.activityRef = activityRef;
        this.items = items;
    }

    public void setListener(ImageGridListener listener) {
        this.listener = listener;
    }

    public void setImageGridListener(ImageGridListener listener) {
        this.listener = listener;
    }

    public List<SurveyResource> getItems() {
        return items;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        SurveyResource res = items.get(position);
        // The root view of item_image_grid must be an ImageView, or this cast fails.
        ImageView image = (ImageView) holder.itemView;
        String path = StringUtils.isEmpty(res.filePath) ? res.url : "file://" + res.filePath;
        // The application context ties the load to the app rather than to an activity;
        // thumbnail(0.1f) shows a tenth-size image while the full one loads.
        Glide.with(MDCApplication.getAppContext()).load(path).thumbnail(0.1f).into(image);
        image.setOnClickListener(new ImageGridClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
