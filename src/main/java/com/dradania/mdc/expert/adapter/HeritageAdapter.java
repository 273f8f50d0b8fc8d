/*
 * Shows Achievement medals in a RecyclerView grid and also defines HeritageViewHolder, which
 * HeritageListAdapter reuses. Each bound item view stores its Achievement as a tag and shares this
 * adapter as its click listener, so onClick reads the tag back and passes it to the selection
 * listener when one is set. bindMedal is static and needs only a context, two views and an item.
 */
package com.dradania.mdc.expert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.util.ResourceUtil;

import java.util.List;

/**
 * 勋章墙网格：勋章图标 "a_"+icon，未获得的勋章变灰
 */
public class HeritageAdapter extends RecyclerView.Adapter<HeritageAdapter.MedalViewHolder> implements View.OnClickListener {

    public interface OnHeritageSelectListener {
        void onHeritageSelected(Achievement achievement);
    }

    private final Context context;
    private final List<Achievement> items;
    private OnHeritageSelectListener listener;

    public HeritageAdapter(Context context, List<Achievement> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnHeritageSelectListener(OnHeritageSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MedalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item_medal root's layout params are ignored and
        // RecyclerView supplies default ones.
        return new MedalViewHolder(View.inflate(context, R.layout.item_medal, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MedalViewHolder holder, int position) {
        Achievement item = items.get(position);
        bindMedal(context, holder.iconImage, holder.nameText, item);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * 图标与名称；未获得时半透明显示
     */
    static void bindMedal(Context context, ImageView icon, TextView name, Achievement item) {
        // The drawable id is looked up from the name "a_" plus the icon; for example, icon "gold"
        // asks for a_gold.
        icon.setImageResource(ResourceUtil.getDrawableId(context, "a_" + item.icon));
        icon.setAlpha(item.achieved ? 1f : 0.3f);
        // Trims only the outer whitespace, then removes every newline; for example, " 长城\n守护 "
        // becomes "长城守护". name must be non-null.
        name.setText(item.name.trim().replace("\n", ""));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // This cast relies on onBindViewHolder having set the view's tag to its Achievement.
            listener.onHeritageSelected((Achievement) v.getTag());
        }
    }

    static class MedalViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconImage;
        final TextView nameText;

        MedalViewHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.medal_icon);
            nameText = view.findViewById(R.id.medal_title);
        }
    }

    /**
     * 遗产地列表行（item_heritage），HeritageListAdapter 使用
     */
    public static class HeritageViewHolder extends RecyclerView.ViewHolder {
        /**
         * The fields are public so that HeritageListAdapter can fill them; each is looked up once
         * in the constructor and is null if its id is missing from the layout.
         */
        public TextView groupText;
        public View itemLayout;
        public TextView typeText;
        public ImageView iconImage;
        public TextView locationText;
        public TextView nameText;
        public View detailButton;

        public HeritageViewHolder(View view) {
            super(view);
            groupText = view.findViewById(R.id.heritage_group);
            itemLayout = view.findViewById(R.id.heritage_item);
            typeText = view.findViewById(R.id.heritage_type);
            iconImage = view.findViewById(R.id.heritage_icon);
            locationText = view.findViewById(R.id.heritage_location);
            nameText = view.findViewById(R.id.heritage_name);
            detailButton = view.findViewById(R.id.hbtn_detail);
        }
    }
}
