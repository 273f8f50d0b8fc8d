/*
 * Builds a two-page pager from one site list, queried for the signed-in user's type, heritage and
 * province. Page one lists all sites and starts an element download on a tap; page two shows only
 * sites with stored elements. Both the tap and the ElementDownloadEvent reply are turned into
 * messages for OfflineMapMessageHandler, and the activity changes no views directly in either
 * case.
 */
package com.dradania.mdc.expert.map.offlineMap;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.activity.BaseActivity;
import com.dradania.mdc.expert.event.ElementDownloadEvent;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.network.BackgroundService;

import org.greenrobot.eventbus.Subscribe;

import java.util.Vector;

/**
 * Offline map data: the user's heritage sites with the element points stored on the device. A tap
 * downloads a site's elements; the second page lists the sites already stored.
 */
public class OfflineMapActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ViewPager viewPager;
    OfflineSiteAdapter adapter;
    OfflineSiteAdapter mapAdapter;
    ProgressDialog progressDialog;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        handler = new OfflineMapMessageHandler(this);
        findViewById(R.id.back).setOnClickListener(new FinishClickListener(this));
        viewPager = findViewById(R.id.view_pager);
        // When the settings are missing, the defaults are user type 1 with an empty heritage and
        // province.
        Vector<Heritage> sites = Heritage.queryByMode(MDCApplication.getInt("KEY_USER_TYPE", 1),
                MDCApplication.getString("KEY_USER_HERITAGE", ""), MDCApplication.getString("KEY_USER_PROVINCE", ""));
        adapter = new OfflineSiteAdapter(sites, false);
        // Both adapters share the same sites list; the second one keeps only sites that have
        // stored elements.
        mapAdapter = new OfflineSiteAdapter(sites, true);
        ListView siteList = new ListView(this);
        siteList.setAdapter(adapter);
        siteList.setOnItemClickListener(this);
        ListView storedList = new ListView(this);
        storedList.setAdapter(mapAdapter);
        // Only the first page answers taps, so positions in onItemClick always index adapter.
        viewPager.setAdapter(new TwoViewPagerAdapter(viewPager, siteList, storedList));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在下载离线数据");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This message is queued before the request starts, so the handler processes it ahead of
        // the messages the reply posts.
        handler.sendEmptyMessage(3);
        BackgroundService.downloadElements(((Heritage) adapter.getItem(position)).code);
    }

    @Subscribe
    public void onElementDownload(ElementDownloadEvent event) {
        // Every ElementDownloadEvent sends the same two messages, whichever site it was for.
        handler.obtainMessage(1, "离线数据已更新").sendToTarget();
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so it does not outlive the activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
