/*
 * Grid adapter that renders MineActivity.menuItems. Each position maps directly to one list entry,
 * and each item's id equals its position.
 */
package com.dradania.mdc.expert.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradania.mdc.expert.R;

/**
 * 菜单适配器.
 */
class MineGridAdapter extends BaseAdapter {
    final MineActivity activity;

    MineGridAdapter(MineActivity activity) {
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
        MineActivity.MenuItem item = activity.menuItems.get(pos);
        // Items with action -1 become plain separator views, 16 pixels high and full width,
        // instead of menu rows.
        if (item.action == -1) {
            View separator = new View(parent.getContext());
            separator.setBackgroundResource(R.color.mine_separator);
            separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 16));
            return separator;
        }
        // A new row is inflated on every call; convertView is never reused.
        View convert = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_item, null);
        ImageView icon = convert.findViewById(R.id.mine_icon);
        TextView title = convert.findViewById(R.id.menu_title);
        // The icon is a resource id, boxed to Integer so that Glide loads it as a resource into
        // the ImageView.
        Glide.with(activity).load(Integer.valueOf(item.iconRes)).into(icon);
        title.setText(item.title);
        return convert;
    }
}
