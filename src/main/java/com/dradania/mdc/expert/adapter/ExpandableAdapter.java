/*
 * Drives a two-level expandable list from parents and a children map keyed by each parent's code.
 * Child rows show a radio button only in edit mode, checked when the child's code equals
 * selectedCode. Each child view gets an IndexClickListener holding this adapter and that index,
 * and onIndexClick decides what a tap does. In edit mode a tap moves selectedCode and redraws;
 * otherwise it goes to the registered listener and is dropped if none is set. Callers read the
 * chosen default with getSelectedCode.
 */
package com.dradania.mdc.expert.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.SurveyIndex;

import java.util.HashMap;
import java.util.List;

/**
 * Two-level index list of SelectPopup: level 1 indexes as groups, their children below. A child
 * tap reports the index; in edit mode it marks the child as the default instead.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    public interface OnItemClickListener {
        void onItemClick(SurveyIndex index);
    }

    private final Activity activity;
    /**
     * Every parent code needs an entry here, even an empty list; a missing key makes
     * getChildrenCount and getChild throw NullPointerException.
     */
    private final HashMap<String, List<SurveyIndex>> children;
    private final List<SurveyIndex> parents;
    /**
     * Null means no child is checked; it is compared with each child's code using equals.
     */
    private String selectedCode;
    private boolean editMode = false;
    private OnItemClickListener listener;

    public ExpandableAdapter(Activity activity, HashMap<String, List<SurveyIndex>> children, List<SurveyIndex> parents) {
        this.activity = activity;
        this.children = children;
        this.parents = parents;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The list is redrawn so that radio buttons appear or disappear at once.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, parents [A, B] with children {A: three items, B: empty list} give counts 3
        // and 0.
        return children.get(parents.get(groupPosition).code).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(parents.get(groupPosition).code).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_group, parent, false);
        }
        ((TextView) convertView).setText(parents.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_child, parent, false);
        }
        final SurveyIndex index = (SurveyIndex) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.select_child_name)).setText(index.name);
        RadioButton radio = convertView.findViewById(R.id.select_child_default);
        radio.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // index.code must be non-null; a null selectedCode just leaves every radio button
        // unchecked.
        radio.setChecked(index.code.equals(selectedCode));
        // A new listener is set on every bind because a recycled view would otherwise keep the
        // index of its previous row.
        convertView.setOnClickListener(new IndexClickListener(this, index));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * In edit mode the tapped index becomes the selected default; otherwise it is reported.
     */
    final void onIndexClick(SurveyIndex index) {
        if (editMode) {
            // Only the code is stored and the listener is not told, so the new default has to be
            // read back through getSelectedCode.
            selectedCode = index.code;
            notifyDataSetChanged();
        } else if (listener != null) {
            listener.onItemClick(index);
        }
    }
}
