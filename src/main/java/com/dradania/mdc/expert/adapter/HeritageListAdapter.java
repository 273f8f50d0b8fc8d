/*
 * Lists Heritage sites as item_heritage rows in a RecyclerView. Each bind sets an optional group
 * header, a type label and an icon chosen from type and code, the location and the name. The
 * detail button carries its Heritage as a tag, so the one onClick reads it back and forwards it to
 * the listener when one is set. Headers depend on displayMode and are placed wherever a row's tag
 * differs from the previous row's, so items must be ordered by tag to get one header per group.
 */
package com.dradania.mdc.expert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.HeritageAdapter.HeritageViewHolder;
import com.dradania.mdc.expert.model.Heritage;

import java.util.List;
import java.util.Vector;

/**
 * Reuses HeritageAdapter's view holder. One adapter instance handles the detail button clicks of
 * every row.
 */
public class HeritageListAdapter extends RecyclerView.Adapter<HeritageViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Held by reference and never copied; getItems returns this same Vector.
     */
    private Vector<Heritage> items;
    /**
     * Only the value 2 changes behaviour, turning on group headers.
     */
    private int displayMode = 0;
    private HeritageItemClickListener listener;

    private final static String[] categoryNames = {"文化遗产", "混合遗产", "预备名录"};

    public HeritageListAdapter(Context context, Vector<Heritage> items, int displayMode) {
        this.context = context;
        this.items = items;
        this.displayMode = displayMode;
    }

    public void setListener(HeritageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (items == null || items.size() <= 0) return 0;
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The id check means only the detail button forwards an item, even if the listener is
        // attached to another view.
        if (v.getId() == R.id.hbtn_detail) {
            Heritage item = (Heritage) v.getTag();
            if (this.listener != null) {
                this.listener.onItemClick(item);
            }
        }
    }

    public interface HeritageItemClickListener {
        void onItemClick(Heritage item);
    }

    public List<Heritage> getItems() {
        return items;
    }

    @NonNull
    @Override
    public HeritageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout params are dropped.
        View view = View.inflate(context, R.layout.item_heritage, null);
        return new HeritageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeritageViewHolder holder, int position) {
        if (items == null || items.size() <= 0) return;

        // position must be below items.size(); items is read directly with no copy.
        final Heritage item = items.get(position);

        // a group header is shown only in mode 2, at the first item of each group
        if (position != 0 && items.get(position - 1).getTag().equals(item.getTag())
                || displayMode != 2) {
            // && binds tighter than ||, so any mode other than 2 hides the header whatever the
            // position.
            holder.groupText.setVisibility(View.GONE);
            // itemLayout is made visible in both branches, so a recycled row is always shown.
            holder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            // For example, in mode 2 with tags [A, A, B], positions 0 and 2 show headers A and B
            // and position 1 shows none; getTag must be non-null for the equals call.
            holder.groupText.setVisibility(View.VISIBLE);
            holder.groupText.setText(item.getTag());
            holder.itemLayout.setVisibility(View.VISIBLE);
        }

        // Codes starting with "11033" get icon hyi01 and other type-1 items get hyi02. Every other
        // type is shown with the tentative-list label.
        if (item.type == 1) {
            holder.typeText.setText("世界文化遗产");
            if (item.code.startsWith("11033")) {
                holder.iconImage.setImageResource(R.drawable.hyi01);
            } else {
                holder.iconImage.setImageResource(R.drawable.hyi02);
            }
        } else {
            holder.typeText.setText("预备名录");
            // Any type other than 1, including 0 or a missing type, gets hyi03.
            holder.iconImage.setImageResource(R.drawable.hyi03);
        }

        // location must be non-null. It is cleared when empty or the literal text "null".
        if (!item.lonLat.isEmpty() && !item.lonLat.equals("null")) {
            holder.locationText.setText(item.lonLat);
        } else {
            holder.locationText.setText("");
        }
        holder.nameText.setText(item.text);

        // onClick reads the Heritage back from this tag.
        holder.detailButton.setTag(item);
        // The same adapter instance is the listener for every row's detail button.
        holder.detailButton.setOnClickListener(this);
    }

    /**
     * This does not rebind; the caller must notify before the header rule takes effect.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
