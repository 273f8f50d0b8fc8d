/*
 * Toggles MediaAdapter's selection mode on a long press of a thumbnail. Entering the mode selects
 * the pressed row, and leaving it clears all selections. Either way the listener is told and the
 * grid is rebound.
 */
package com.dradania.mdc.expert.adapter;

import android.view.View;

import com.dradania.mdc.expert.R;

class SelectLongClickListener implements View.OnLongClickListener {
    final MediaAdapter adapter;

    SelectLongClickListener(MediaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // With the add button hidden, the long press is consumed and nothing changes.
        if (!adapter.showAddButton) {
            return true;
        }

        int index = (Integer) v.getTag(R.string.index);

        // The add row returns false, leaving the long press unconsumed.
        if (index == adapter.paths.size() - 1) {
            return false;
        }

        if (!adapter.selectionMode) {
            adapter.selectionMode = true;
            adapter.selectedPositions.put(index, true);
            if (adapter.listener != null) {
                adapter.listener.onSelectionStarted(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.selectionMode = false;
            adapter.selectedPositions.clear();
            if (adapter.listener != null) {
                adapter.listener.onSelectionCancelled(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
