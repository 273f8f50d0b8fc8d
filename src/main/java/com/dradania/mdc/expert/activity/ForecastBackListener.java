/*
 * Click listener that closes the given ForecastActivity by calling its finish method whenever its
 * view is clicked.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

class ForecastBackListener implements View.OnClickListener {
    final ForecastActivity activity;

    ForecastBackListener(ForecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
