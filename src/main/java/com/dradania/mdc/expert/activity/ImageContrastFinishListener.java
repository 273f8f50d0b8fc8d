/*
 * Click handler that closes the ImageContrastActivity passed to its constructor by calling finish
 * on it.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

class ImageContrastFinishListener implements View.OnClickListener {
    final ImageContrastActivity activity;

    ImageContrastFinishListener(ImageContrastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
