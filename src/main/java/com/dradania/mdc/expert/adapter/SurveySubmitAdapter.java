/*
 * Fills the rows of a ListView of surveys waiting to be submitted. getView reuses rows through a
 * tagged ViewHolder and sets the heritage name, content, date and checkbox. The checkbox follows
 * checkedStates, an array the caller owns and changes, so after changing it the caller must
 * refresh the list for the rows to update.
 */
package com.dradania.mdc.expert.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.util.DateUtil;

import com.dradania.mdc.expert.model.Survey;

import java.util.List;

/**
 * Rows of the pending-upload list; the check state of each row comes from the shared
 * position-keyed array.
 */
public class SurveySubmitAdapter extends BaseAdapter {

    public static class ViewHolder {
        /**
         * Public so a caller holding a row's holder can toggle the box itself; every bind
         * overwrites the box's state from checkedStates.
         */
        public CheckBox checkBox;
        TextView heritageText;
        TextView contentText;
        TextView dateText;
    }

    private final Context context;
    private final List<Survey> records;
    private final SparseBooleanArray checkedStates;

    public SurveySubmitAdapter(Context context, List<Survey> records, SparseBooleanArray checkedStates) {
        this.context = context;
        this.records = records;
        this.checkedStates = checkedStates;
    }

    @Override
    public int getCount() {
        // records must not be null; an empty list gives an empty ListView.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_survey_submit, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.submit_check);
            holder.heritageText = convertView.findViewById(R.id.submit_heritage);
            holder.contentText = convertView.findViewById(R.id.submit_content);
            holder.dateText = convertView.findViewById(R.id.submit_date);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in its tag, so the findViewById lookups above run
            // once per row view.
            holder = (ViewHolder) convertView.getTag();
        }
        Survey record = records.get(position);
        // A null stored name falls back to the name looked up from the heritage code.
        holder.heritageText.setText(record.heritageName != null ? record.heritageName : Heritage.getTextByCode(record.heritageCode));
        holder.contentText.setText(record.content);
        holder.dateText.setText(DateUtil.formatDateMillis(record.date));
        // Positions never set in the array read as false, so a row is unchecked by default.
        holder.checkBox.setChecked(checkedStates.get(position));
        return convertView;
    }
}
