/*
 * Free-text render: the content layout stacks the province row, the expert row and an EditText
 * vertically. Each edit goes through the TextWatcher into value and on to the listener.
 * Long-pressing an evaluation view copies its text, minus the item's unit, into the EditText.
 * Subclasses reshape the layout through getExpertRowWidth, getValueViewWidth and the two
 * evaluation-view factories.
 */
package com.dradania.mdc.expert.view.eval;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalItem;

public class EvalTextItemRender extends EvalItemRender implements TextWatcher, View.OnLongClickListener {

    /**
     * Assigned during the super constructor via buildContent, which is why it has no initializer;
     * it stays null when no content row was built.
     */
    protected EditText input;

    public EvalTextItemRender(Context context, EvalItem item, EvalItemRender.ItemDataSource dataSource) {
        super(context, item, dataSource);
    }

    @Override
    protected void buildExpertRow() {
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(getExpertRowWidth(), rowHeight);

        LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setLayoutParams(headerParams);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(titleWidth, rowHeight);

        TextView label = createLabelView();
        label.setText(getContext().getString(R.string.my_evaluation) + ":");
        label.setLayoutParams(labelParams);

        headerLayout.addView(label);

        // 值布局
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(getValueViewWidth(), rowHeight);

        View value = getExpertEvalView();
        value.setLayoutParams(valueParams);
        // Long click copies this view's text into the input; see onLongClick.
        value.setOnLongClickListener(this);

        headerLayout.addView(value);

        contentLayout.addView(headerLayout);
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the field and the listener in step on every edit, including the programmatic
        // setText calls from setValue and onLongClick.
        value = s.toString();
        onValueChanged(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void buildContent() {
        // Set before super.buildContent so the rows and the input stack; subclasses that switch
        // orientation in buildExpertRow override this choice.
        contentLayout.setOrientation(VERTICAL);
        super.buildContent();
        input = new EditText(getContext());
        // Uses getValueViewWidth, so the input matches whatever value width a subclass picks, e.g.
        // valueWidth in the number renders.
        input.setLayoutParams(new LinearLayout.LayoutParams(getValueViewWidth(), rowHeight));
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        input.addTextChangedListener(this);
        contentLayout.addView(input);
    }

    // Width of the expert row; -1 means match parent
    protected int getExpertRowWidth() {
        return -1;
    }

    @Override
    protected void buildProvinceRow() {
        // Fixed at one title column plus one value column, independent of getValueViewWidth.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(titleWidth + valueWidth, rowHeight);

        LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setLayoutParams(headerParams);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(titleWidth, rowHeight);

        TextView label = createLabelView();
        label.setText(getContext().getString(R.string.province_evaluation) + ":");
        label.setLayoutParams(labelParams);

        headerLayout.addView(label);

        // 值布局
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(getValueViewWidth(), rowHeight);

        View value = getProvinceEvalView();
        value.setLayoutParams(valueParams);
        value.setOnLongClickListener(this);

        headerLayout.addView(value);

        contentLayout.addView(headerLayout);
    }

    protected int getValueViewWidth() {
        // Spans the value area of both label/value pairs plus one title column; e.g. 264 * 2 + 252
        // = 780.
        return valueWidth * 2 + titleWidth;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    protected View getExpertEvalView() {
        TextView textView = new TextView(getContext());
        textView.setPadding(innerPadding, 0, 0, 0);
        if (dataSource != null) {
            String value = dataSource.getExpertValue(item.code);
            // Empty values show nothing, so the unit is never shown alone; otherwise value and
            // unit are joined, e.g. "12" and "kg" give "12kg".
            if (StringUtils.isEmpty(value)) {
                textView.setText("");
            } else {
                textView.setText(value + item.unit);
            }
        }

        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(optionColor);

        return textView;
    }

    protected View getProvinceEvalView() {
        TextView textView = new TextView(getContext());
        textView.setPadding(innerPadding, 0, 0, 0);
        if (dataSource != null) {
            String value = dataSource.getProvinceValue(item.code);
            if (StringUtils.isEmpty(value)) {
                textView.setText("");
            } else {
                textView.setText(value + item.unit);
            }
        }

        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(optionColor);

        return textView;
    }

    @Override
    public String getValue() {
        // Reads the EditText directly, not the value field, so it reflects the current input.
        return input.getText().toString();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            // Removes every occurrence of the unit, e.g. "12kg" with unit "kg" becomes "12";
            // setText then fires the watcher and reports the value.
            text = text.replace(item.unit, "");
            input.setText(text);
        }

        // Returning true consumes the long click so no other long-press handling runs.
        return true;
    }

    @Override
    public void setEnabled(boolean active) {
        super.setEnabled(active);
        input.setEnabled(active);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Triggers afterTextChanged, so setValue also notifies the listener.
        input.setText(value);
    }
}
