/*
 * Handles a tap on a thumbnail from MediaAdapter by reading the row position stored on the tapped
 * view and routing it. The last row reports an add request. An mp4 path outside selection mode
 * opens PlayActivity. In selection mode the tap toggles the row's check and dimming. Any other tap
 * goes to the adapter's listener as an item click.
 */
package com.dradania.mdc.expert.adapter;

import android.content.Intent;
import android.view.View;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.activity.PlayActivity;

class ItemClickListener implements View.OnClickListener {
    final MediaAdapter adapter;
    final MediaAdapter.MediaViewHolder holder;

    ItemClickListener(MediaAdapter adapter, MediaAdapter.MediaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag(R.string.index);

        // This is tested first, so the add row reports onAddClick even in selection mode; with
        // five paths, index 4 is the add row.
        if (index == adapter.paths.size() - 1) {
            adapter.listener.onAddClick(adapter);
        } else if (!adapter.selectionMode && adapter.paths.get(index).endsWith("mp4")) {
            Intent intent = new Intent(adapter.activityRef.get(), PlayActivity.class);
            intent.putExtra("path", adapter.paths.get(index));
            adapter.activityRef.get().startActivity(intent);
        } else if (adapter.selectionMode) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                adapter.selectedPositions.put(index, true);
                holder.thumbnail.setAlpha(0.6f);
            } else {
                adapter.selectedPositions.delete(index);
                holder.thumbnail.setAlpha(1f);
            }
        } else {
            adapter.listener.onItemClick(adapter, index);
        }
    }

}
