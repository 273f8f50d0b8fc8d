/*
 * Numeric text render that rolls back invalid edits: beforeTextChanged saves the text, and
 * afterTextChanged validates the new text and either passes it on or restores the saved copy.
 */
package com.dradania.mdc.expert.view.eval;

import android.content.Context;
import android.text.Editable;
import android.widget.LinearLayout;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.model.EvalItem;

public class EvalNumberItemRender extends EvalTextItemRender {

    private String previousText;

    public EvalNumberItemRender(Context context, EvalItem item, EvalItemRender.ItemDataSource dataSource) {
        super(context, item, dataSource);
    }

    @Override
    protected void buildExpertRow() {
        // Called after the province row is added, so switching to horizontal makes the province
        // row, the expert row and the input sit side by side; with only province data the layout
        // stays vertical.
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        super.buildExpertRow();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isValidNumber(s.toString())) {
            super.afterTextChanged(s);
        } else {
            String message = "'" + s + "' 不是标准的数字类型！";
            listener.showError(message);
            // Kept aside, because setText runs beforeTextChanged again and overwrites previousText.
            String restored = previousText;
            // This setText re-enters the watcher; the restored text is valid, so it goes through
            // super.afterTextChanged and is reported again.
            input.setText(restored);
            int length = restored.length();
            // The cursor goes one before the end, e.g. "12.5" puts it at 3; empty text puts it at
            // 0.
            int len = length > 0 ? length - 1 : 0;
            input.setSelection(len);
        }
    }

    protected boolean isValidNumber(String text) {
        return text.length() == 0 || StringUtils.isNumber(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    protected int getExpertRowWidth() {
        return valueWidth + titleWidth;
    }

    @Override
    protected int getValueViewWidth() {
        return valueWidth;
    }

    @Override
    public String getValue() {
        // Returns the field kept by afterTextChanged and setValue, not the EditText text.
        return value;
    }

    @Override
    public void setEnabled(boolean active) {
        super.setEnabled(active);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }
}
