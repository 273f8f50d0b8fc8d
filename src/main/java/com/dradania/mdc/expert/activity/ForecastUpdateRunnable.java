/*
 * Posted to finish a forecast data request: it hides the activity's loading view, then on success
 * attaches a new ForecastAdapter over activity.forecasts, and otherwise shows a failure toast.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.mdc.expert.adapter.ForecastAdapter;
import com.dradania.mdc.expert.event.RequestResult;

class ForecastUpdateRunnable implements Runnable {
    final ForecastActivity activity;
    final RequestResult item;

    ForecastUpdateRunnable(ForecastActivity activity, RequestResult item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);
        if (item.success) {
            // The adapter is built on activity.forecasts as it stands when this runs.
            activity.listView.setAdapter(new ForecastAdapter(activity.forecasts));
        } else {
            ToastUtils.show(activity, "数据更新失败");
        }
    }
}
