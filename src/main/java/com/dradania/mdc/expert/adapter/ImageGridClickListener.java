/*
 * Passes a thumbnail tap on to the adapter's listener, with the position captured when the row was
 * bound.
 */
package com.dradania.mdc.expert.adapter;

import android.view.View;

class ImageGridClickListener implements View.OnClickListener {
    final ImageGridAdapter adapter;
    final int position;

    ImageGridClickListener(ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still receives taps.
        if (adapter.listener != null) {
            adapter.listener.onImageClick(adapter, position);
        }
    }
}
