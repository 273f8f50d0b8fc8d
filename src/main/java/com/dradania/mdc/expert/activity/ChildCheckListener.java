/*
 * Updates DataCleanActivity's selection when an item's checkbox changes, then redraws the list.
 */
package com.dradania.mdc.expert.activity;

import android.widget.CompoundButton;

// 选中或取消一个子项；tag = 分类序号 * 10 + 子项序号
class ChildCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DataCleanActivity activity;

    ChildCheckListener(DataCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int tag = (Integer) button.getTag();
        // Tag 23 gives category 2, item 3. Item indexes must stay below 10 for this split to hold.
        activity.cleaner.setItemSelected(checked, tag / 10, tag % 10);
        activity.adapter.notifyDataSetChanged();
    }
}
