package com.dradania.mdc.expert.activity;

import android.widget.CompoundButton;

// 多选
class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OptionListAdapter adapter;
    final int index;

    OptionCheckListener(OptionListAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // When the changed row reads "其他" and is checked, the input dialog opens for this index.
        adapter.activity.checkedStates.set(index, b);
        if (compoundButton.getText().equals("其他")) {
            if (compoundButton.isChecked()) {
                adapter.activity.showInputDialog(index);
            }
        }
    }
}
