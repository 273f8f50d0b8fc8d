/*
 * Watches a text field of AttachmentActivity and marks the activity as changed after every edit.
 */
package com.dradania.mdc.expert.activity;

import android.text.Editable;
import android.text.TextWatcher;

// 备注修改
class AttachmentTextWatcher implements TextWatcher {
    final AttachmentActivity activity;

    AttachmentTextWatcher(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Set on any change, including text set from code; nothing in this class resets it.
        activity.hasChanges = true;
    }
}
