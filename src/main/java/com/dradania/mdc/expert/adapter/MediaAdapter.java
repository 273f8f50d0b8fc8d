/*
 * Shows a grid of media thumbnails, loaded with Glide from a list of paths whose last entry is an
 * add button, and supports a multi-select mode. Taps and long presses are handled by
 * ItemClickListener and SelectLongClickListener. Those classes read and change this adapter's
 * package-level fields directly: selectionMode, selectedPositions, showAddButton and listener.
 * Each bind tags the thumbnail with its position under R.string.index so the listeners know which
 * row was touched. Selection is kept by position, not by path.
 */
package com.dradania.mdc.expert.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    static class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView playIcon;
        public CheckBox checkBox;

        public MediaViewHolder(View itemView) {
            super(itemView);
        }

    }

    public interface MediaActionListener {
        void onAddClick(MediaAdapter adapter);

        void onItemClick(MediaAdapter adapter, int index);

        void onSelectionStarted(MediaAdapter adapter);

        void onSelectionCancelled(MediaAdapter adapter);
    }

    /**
     * Includes the add-button entry as its last element, so getItemCount counts it and every real
     * item sits below paths.size() - 1.
     */
    List<String> paths;
    MediaActionListener listener;
    boolean selectionMode = false;
    /**
     * Holds the positions marked in selection mode; onBindViewHolder reads it to restore check
     * state and dimming when views are recycled.
     */
    SparseBooleanArray selectedPositions = new SparseBooleanArray();


    WeakReference<Activity> activityRef;
    boolean showAddButton = true;


    public MediaAdapter(WeakReference<Activity> activityRef, List<String> path) {
        this.paths = path;
        this.activityRef = activityRef;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Whether entering or leaving selection mode, the selection starts empty and every row is
     * rebound so checkboxes appear or disappear.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public MediaAdapter.MediaViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media, parent, false);
        MediaViewHolder viewHolder = new MediaViewHolder(v);
        viewHolder.thumbnail = (ImageView) viewHolder.itemView.findViewById(R.id.thumbnail);
        viewHolder.checkBox = (CheckBox) viewHolder.itemView.findViewById(R.id.checkbox);
        viewHolder.playIcon = (ImageView) viewHolder.itemView.findViewById(R.id.playIcon);
        return viewHolder;
    }

    public void setListener(MediaAdapter.MediaActionListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves selection mode without clearing selectedPositions or calling onSelectionCancelled. A
     * full rebind happens only in that case; otherwise the add row's new visibility shows when
     * that row is next bound.
     */
    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
        if (this.selectionMode) {
            this.selectionMode = false;
            this.notifyDataSetChanged();
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        if (paths.get(position).endsWith("mp4")) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }

        // the last item is the add button; its path holds a resource id
        if (position != paths.size() - 1) {
            RequestBuilder<Drawable> serviceRequestBuilder = Glide.with(MDCApplication.getAppContext()).load(paths.get(position));
            serviceRequestBuilder.thumbnail(0.1f);
            serviceRequestBuilder.into(holder.thumbnail);
            holder.thumbnail.setBackgroundResource(R.color.lightgray);
        } else {
            RequestBuilder<Drawable> serviceRequestBuilder = Glide.with(MDCApplication.getAppContext()).load(Integer.valueOf(Integer.parseInt(paths.get(position))));
            serviceRequestBuilder.thumbnail(0.1f);
            serviceRequestBuilder.into(holder.thumbnail);
            holder.thumbnail.setBackgroundResource(R.color.silver);
        }

        // Reset before the selection branch so a recycled view that was dimmed for a checked row
        // does not keep the 0.6 alpha.
        holder.thumbnail.setAlpha(1f);

        // Both click listeners cast this tag to Integer, so it must be set on every bind.
        holder.thumbnail.setTag(R.string.index, position);
        if (selectionMode) {
            // The add row never shows a checkbox in selection mode; INVISIBLE keeps its space in
            // the layout.
            if (position != paths.size() - 1) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

            holder.checkBox.setTag(Integer.valueOf(position));
            if (selectedPositions.get(position)) {
                holder.checkBox.setChecked(true);
                holder.thumbnail.setAlpha(0.6f);
            } else {
                holder.checkBox.setChecked(false);
                holder.thumbnail.setAlpha(1f);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Hiding the add button hides only its thumbnail, and the row still counts in
        // getItemCount.
        if (!showAddButton && position == paths.size() - 1) {
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
        }


        // New listener objects are created on each bind; the click listener keeps this holder so
        // it can flip this row's checkbox.
        holder.thumbnail.setOnLongClickListener(new SelectLongClickListener(this));
        holder.thumbnail.setOnClickListener(new ItemClickListener(this, holder));
    }

    public SparseBooleanArray getSelectedPositions() {
        return selectedPositions;
    }
}
