/*
 * Binds StatisticsActivity's menuItems, read from the activity on every call, to one mine_item row
 * per entry showing its icon and title. Unlike the settings list, it has no separator rows.
 */
package com.dradania.mdc.expert.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.mdc.expert.R;

/**
 * 统计功能列表适配器.
 */
class StatisticsListAdapter extends BaseAdapter {
    final StatisticsActivity activity;

    StatisticsListAdapter(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        StatisticsActivity.StatisticsItem item = activity.menuItems.get(pos);
        // convertView is ignored and a fresh row is inflated for every position, so scrolling
        // rebuilds row views rather than recycling them.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_item, null);
        ((ImageView) view.findViewById(R.id.mine_icon)).setImageResource(item.iconRes);
        ((TextView) view.findViewById(R.id.menu_title)).setText(item.title);
        return view;
    }
}
