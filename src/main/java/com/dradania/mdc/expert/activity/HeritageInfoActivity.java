/*
 * Shows eight facts about one heritage site, read from the HeritageData row for its code, and asks
 * the server to refresh them each time the screen opens. onCreate builds the list from stored data
 * first, shows the progress view and starts the request. A HeritageInfoDownloadEvent for the same
 * code then posts HeritageInfoRefresher to the UI thread. items is the list behind the adapter and
 * is rebuilt in place by loadInfo.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.HeritageInfoDownloadEvent;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.HeritageData;
import com.dradania.mdc.expert.network.BackgroundService;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one heritage site from tab_heritage_data, refreshed from the server on every visit.
 */
public class HeritageInfoActivity extends BaseActivity {

    /**
     * One row of the list: a label, its text, a status number and whether the row is highlighted.
     */
    static class HeritageInfoItem {
        String name;
        String content;
        int status;
        boolean highlighted;

        HeritageInfoItem(String name, String content, int status, boolean highlighted) {
            this.name = name;
            this.content = content;
            this.status = status;
            this.highlighted = highlighted;
        }
    }

    List<HeritageInfoItem> items = new ArrayList<>();
    View progressView;
    private String heritageCode;
    private HeritageInfoAdapter adapter;

    public static void start(Activity activity, String heritageCode) {
        Intent intent = new Intent(activity, HeritageInfoActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heritage_info);
        heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(Heritage.getTextByCode(heritageCode));
        progressView = findViewById(R.id.progress_view);
        adapter = new HeritageInfoAdapter(this);
        ((ListView) findViewById(R.id.info_list)).setAdapter(adapter);
        // Stored data is shown before the request is sent, so the screen has content while the
        // refresh is pending.
        loadInfo();
        progressView.setVisibility(View.VISIBLE);
        BackgroundService.requestHeritageInfo(heritageCode);
    }

    void loadInfo() {
        // The list is cleared first, so a site with no stored row shows no rows at all. The
        // adapter is notified either way.
        items.clear();
        HeritageData data = HeritageData.findByHeritageCode(heritageCode);
        if (data != null) {
            items.add(new HeritageInfoItem("遗产概况", data.desc, 0, false));
            items.add(new HeritageInfoItem("列入年份", data.year, 0, false));
            items.add(new HeritageInfoItem("遗产要素", data.elementCount + "项", 0, false));
            // The three count rows use status 1 and are highlighted only when the count is above
            // 0. For example, a jcbgCount of 0 gives "0个" and is not highlighted.
            items.add(new HeritageInfoItem("监测数据", data.monitorDataCount + "条", 1, data.monitorDataCount > 0));
            items.add(new HeritageInfoItem("监测年报", data.jcbgCount + "个", 1, data.jcbgCount > 0));
            items.add(new HeritageInfoItem("评估报告", data.pgbgCount + "次", 1, data.pgbgCount > 0));
            items.add(new HeritageInfoItem("近三月舆情", data.triMonthYqCount + "条", 0, false));
            items.add(new HeritageInfoItem("近一年舆情", data.aYearYqCount + "条", 0, false));
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onHeritageInfoDownload(HeritageInfoDownloadEvent event) {
        // Events for other sites are ignored, and with no code in the intent every event is
        // ignored.
        if (heritageCode != null && heritageCode.equals(event.heritageCode)) {
            runOnUiThread(new HeritageInfoRefresher(this, event));
        }
    }
}
