/*
 * Click handler that toggles a group in the activity's expandable list between expanded and
 * collapsed.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

class DataCleanGroupClickListener implements View.OnClickListener {
    final DataCleanActivity activity;

    DataCleanGroupClickListener(DataCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold the group position as an Integer, because it is cast
        // directly and then unboxed.
        Integer groupPos = (Integer) view.getTag();
        if (activity.listView.isGroupExpanded(groupPos)) {
            activity.listView.collapseGroup(groupPos);
        } else {
            activity.listView.expandGroup(groupPos);
        }
    }
}
