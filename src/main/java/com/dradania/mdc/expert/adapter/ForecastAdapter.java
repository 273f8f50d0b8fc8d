/*
 * Adapts a list of Warning records to item_forecast rows, reusing convertView when one is
 * supplied. The list is held by reference, so the owner's changes appear after
 * notifyDataSetChanged.
 */
package com.dradania.mdc.expert.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Warning;
import com.dradania.mdc.expert.util.DateUtil;

import java.util.List;

/**
 * Rows of the warnings screen: title, source and date of each warning.
 */
public class ForecastAdapter extends BaseAdapter {
    private final List<Warning> warnings;

    public ForecastAdapter(List<Warning> warnings) {
        this.warnings = warnings;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView never touch it through normal list
        // use.
        return warnings == null ? 0 : warnings.size();
    }

    @Override
    public Object getItem(int i) {
        return warnings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forecast, parent, false);
        }
        // Title, source and date are set on every bind, so a recycled row never keeps a previous
        // warning's text; the date is DateUtil.formatDateMillis applied to publishTime.
        Warning warning = warnings.get(i);
        ((TextView) view.findViewById(R.id.tv_title)).setText(warning.title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(warning.source);
        ((TextView) view.findViewById(R.id.tv_date)).setText(DateUtil.formatDateMillis(warning.publishTime));
        return view;
    }
}
