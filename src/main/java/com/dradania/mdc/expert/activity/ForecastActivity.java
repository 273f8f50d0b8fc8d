/*
 * Shows the stored warnings for one heritage code and asks the server for fresh data when it
 * opens. onCreate reads the code from the extra set by start, fills the list from the database and
 * sends the request. When a RequestResult event arrives, the warnings are read again and
 * ForecastUpdateRunnable is posted to the UI thread with that result.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.ForecastAdapter;
import com.dradania.mdc.expert.event.RequestResult;
import com.dradania.mdc.expert.model.Warning;
import com.dradania.mdc.expert.network.BackgroundService;
import com.dradania.mdc.expert.util.DateUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Warnings of one heritage site: the stored tab_warning rows, shown at once and again after the
 * public-opinion data of the past year has been refreshed from the server.
 */
public class ForecastActivity extends BaseActivity {

    View loadingView;
    ListView listView;
    List<Warning> forecasts;
    private String heritageCode;

    public static void start(Activity activity, String heritageCode) {
        Intent intent = new Intent(activity, ForecastActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast);
        heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
        findViewById(R.id.back).setOnClickListener(new ForecastBackListener(this));
        loadingView = findViewById(R.id.loading_view);
        listView = findViewById(R.id.forecast_list);
        // The adapter receives this list object; later reloads assign a new list to the field and
        // leave this one as it is.
        forecasts = Warning.listAllByHeritage(heritageCode);
        listView.setAdapter(new ForecastAdapter(forecasts));
        long now = System.currentTimeMillis();
        // The window runs from 365 days before now, ignoring leap days. The L suffix makes the
        // last product long, since 31,536,000 × 1000 would overflow int.
        BackgroundService.requestYQData(heritageCode, DateUtil.formatDateMillis(now - 365 * 24 * 3600 * 1000L),
                DateUtil.formatDateMillis(now));
    }

    @Subscribe
    public void onWarningsDownloaded(RequestResult result) {
        // With EventBus's default thread mode this runs on the posting thread, so the database
        // read happens there and only view work goes to the UI thread. Every RequestResult
        // triggers it, whatever site it belongs to.
        forecasts = Warning.listAllByHeritage(heritageCode);
        runOnUiThread(new ForecastUpdateRunnable(this, result));
    }
}
