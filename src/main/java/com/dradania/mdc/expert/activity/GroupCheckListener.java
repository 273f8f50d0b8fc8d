package com.dradania.mdc.expert.activity;

import android.widget.CompoundButton;

// 选中或取消一个分类
class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DataCleanActivity activity;

    GroupCheckListener(DataCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.cleaner.setCategorySelected(checked, (Integer) button.getTag());
        activity.adapter.notifyDataSetChanged();
    }
}
