/*
 * Lists heritage sites with the number of element points each one has on the device. load queries
 * the count for each site and keeps rows and counts as parallel lists, matched index for index.
 * notifyDataSetChanged runs load again, so the list follows the database.
 */
package com.dradania.mdc.expert.map.offlineMap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Element;
import com.dradania.mdc.expert.model.Heritage;

import java.util.ArrayList;
import java.util.List;

/**
 * Heritage sites with the number of element points stored on the device; with storedOnly, just
 * the sites that have some.
 */
class OfflineSiteAdapter extends BaseAdapter {
    private final List<Heritage> sites;
    private final boolean storedOnly;
    private final List<Heritage> rows = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();

    OfflineSiteAdapter(List<Heritage> sites, boolean storedOnly) {
        this.sites = sites;
        this.storedOnly = storedOnly;
        load();
    }

    private void load() {
        rows.clear();
        counts.clear();
        for (Heritage site : sites) {
            // This is one database query per site, run on the caller's thread when the adapter is
            // built and on every refresh.
            int count = Element.findByParentId(site.code).size();
            // Example: site A with 0 elements and site B with 5 give rows A and B normally, and
            // only B with storedOnly.
            if (!storedOnly || count > 0) {
                rows.add(site);
                counts.add(count);
            }
        }
    }

    void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading before the base call makes the views read fresh rows and counts; refresh only
        // calls this method.
        load();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Recycled views are reused; a count of 5 shows 5个要素已离线, and a count of zero shows 未下载.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forecast, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(rows.get(i).text);
        ((TextView) view.findViewById(R.id.tv_content)).setText(rows.get(i).province);
        ((TextView) view.findViewById(R.id.tv_date)).setText(counts.get(i) > 0 ? counts.get(i) + "个要素已离线" : "未下载");
        return view;
    }
}
