/*
 * Feeds a list view from the info screen's items list, inflating one row per position that shows
 * an item's name and content and, for items with a positive status, a status icon.
 */
package com.dradania.mdc.expert.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.mdc.expert.R;

class HeritageInfoAdapter extends BaseAdapter {
    final HeritageInfoActivity activity;

    HeritageInfoAdapter(HeritageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null items list counts as empty, so the list can be attached before the activity's
        // items have been set.
        return activity.items == null ? 0 : activity.items.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = inflater.inflate(R.layout.view_info_list_item, null);
        TextView tvName = listItem.findViewById(R.id.tv_index_name);
        TextView tvContent = listItem.findViewById(R.id.tv_index_content);
        HeritageInfoActivity.HeritageInfoItem item = (HeritageInfoActivity.HeritageInfoItem) activity.items.get(i);
        tvName.setText(item.name);
        tvContent.setText(item.content);


        ImageView ivstatus = listItem.findViewById(R.id.status_view);
        // The icon is shown only when status is above zero; highlighted items swap its image for
        // img_chick_small, and the others keep the layout's image.
        if(item.status>0){
            ivstatus.setVisibility(View.VISIBLE);
            if(item.highlighted) ivstatus.setImageResource(R.drawable.img_chick_small);
        }

        return listItem;
    }
}
