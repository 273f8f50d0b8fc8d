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
        // selectAllBox holds the most recently bound row box. When it reads "其他" and is checked,
        // the input dialog opens for this index.
        adapter.activity.checkedStates.set(index, b);
        if (adapter.activity.selectAllBox.getText().equals("其他")) {
            if (adapter.activity.selectAllBox.isChecked()) {
                adapter.activity.showInputDialog(index);
            }
        }
    }
}
