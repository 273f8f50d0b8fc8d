package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;
import android.widget.EditText;

// 确定自定义项
class CustomOptionListener implements DialogInterface.OnClickListener {
    final MultiOptionActivity activity;
    final EditText text;
    final int index;

    CustomOptionListener(MultiOptionActivity activity, EditText text, int index) {
        this.activity = activity;
        this.text = text;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Non-empty input replaces the option at index and appends a fresh unchecked "其他" row, so
        // another custom value can be added. Empty input unchecks the row at index.
        if (!text.getText().toString().equals("")) {
            activity.options.set(index, text.getText().toString());
            activity.options.add("其他");
            activity.checkedStates.add(false);
            activity.optionAdapter.notifyDataSetChanged();
        } else {
            activity.checkedStates.set(index, false);
            activity.optionAdapter.notifyDataSetChanged();
        }
    }
}
