/*
 * Lays out achievements as medals, using HeritageAdapter's view holder and bindMedal so they look
 * the same as there. Each row's view is tagged with its Achievement, and every row shares this
 * adapter as its click listener. onClick reads the tag back and reports the item together with its
 * achieved flag.
 */
package com.dradania.mdc.expert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Achievement;

import java.util.List;

/**
 * 成就列表网格
 */
public class ItemGridAdapter extends RecyclerView.Adapter<HeritageAdapter.MedalViewHolder> implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(Achievement item, boolean done);
    }

    private final List<Achievement> items;
    private final Context context;
    private OnItemClickListener listener;

    public ItemGridAdapter(List<Achievement> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public HeritageAdapter.MedalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeritageAdapter.MedalViewHolder(View.inflate(context, R.layout.item_medal, null));
    }

    @Override
    public void onBindViewHolder(@NonNull HeritageAdapter.MedalViewHolder holder, int position) {
        Achievement item = items.get(position);
        HeritageAdapter.bindMedal(context, holder.iconImage, holder.nameText, item);
        // The tag is the only link from a clicked view back to its item, because one listener
        // serves every row.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        Achievement item = (Achievement) v.getTag();
        if (listener != null) {
            // done is just item.achieved, so listeners can tell unlocked medals from locked ones
            // without reading the item.
            listener.onItemClick(item, item.achieved);
        }
    }
}
