/*
 * Feeds SettingActivity's menuItems to a list view, reading the activity's list on every call so
 * the count and the rows follow its current contents.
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
 * 设置功能列表适配器；action -1 的项目显示为分隔条.
 */
class SettingListAdapter extends BaseAdapter {
    final SettingActivity activity;

    SettingListAdapter(SettingActivity activity) {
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
        SettingActivity.SettingItem item = activity.menuItems.get(pos);
        // Separator rows are plain Views, 16 raw pixels high rather than dp, tinted with the
        // separator colour; they carry no icon or title.
        if (item.action == -1) {
            View separator = new View(parent.getContext());
            separator.setBackgroundResource(R.color.mine_separator);
            separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 16));
            return separator;
        }
        // convertView is never reused, so a recycled separator is never mistaken for a menu row.
        // Inflating with a null parent drops the layout root's own layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_item, null);
        ((ImageView) view.findViewById(R.id.mine_icon)).setImageResource(item.iconRes);
        ((TextView) view.findViewById(R.id.menu_title)).setText(item.title);
        return view;
    }
}
