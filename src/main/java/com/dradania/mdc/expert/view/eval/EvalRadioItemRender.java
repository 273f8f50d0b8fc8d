/*
 * Yes/no render: the inherited rows show the expert and province values as text, and a RadioGroup
 * with a yes and a no button follows them. Answers are encoded as strings: "1" for yes, "0" for
 * no, and "-1" from getValue when neither is checked. Both user taps and setValue reach the
 * listener through onCheckedChanged.
 */
package com.dradania.mdc.expert.view.eval;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalItem;

public class EvalRadioItemRender extends EvalItemRender implements RadioGroup.OnCheckedChangeListener {

    private AppCompatRadioButton yesButton;

    private AppCompatRadioButton noButton;

    public EvalRadioItemRender(Context context, EvalItem item, EvalItemRender.ItemDataSource dataSource) {
        super(context, item, dataSource);
    }

    @Override
    protected void buildExpertRow() {
        // Label and value are titleWidth and valueWidth wide, so the province and expert pairs
        // together span the screen minus both margins.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(titleWidth, rowHeight);

        TextView label = createLabelView();
        label.setText(getContext().getString(R.string.my_evaluation) + ":");
        label.setLayoutParams(headerParams);

        contentLayout.addView(label);

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(valueWidth, rowHeight);

        View value = getExpertEvalView();
        value.setLayoutParams(valueParams);

        contentLayout.addView(value);
    }

    @Override
    protected void buildContent() {
        // Base buildContent keeps contentLayout horizontal, so the RadioGroup lines up after the
        // province and expert pairs on the same row.
        super.buildContent();
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(RadioGroup.HORIZONTAL);
        yesButton = new AppCompatRadioButton(getContext());
        yesButton.setText("是");
        noButton = new AppCompatRadioButton(getContext());
        noButton.setText("否");
        group.addView(yesButton);
        group.addView(noButton);
        group.setOnCheckedChangeListener(this);
        contentLayout.addView(group);
    }

    @Override
    protected void buildProvinceRow() {
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(titleWidth, rowHeight);

        TextView label = createLabelView();
        label.setText(getContext().getString(R.string.province_evaluation) + ":");
        label.setLayoutParams(headerParams);

        contentLayout.addView(label);

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(valueWidth, rowHeight);
        View value = getProvinceEvalView();
        value.setLayoutParams(valueParams);

        contentLayout.addView(value);
    }

    protected View getExpertEvalView() {
        TextView textView = new TextView(getContext());
        // Placeholder yes text, replaced by the data source value whenever a data source is set.
        textView.setText("是");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(optionColor);
        textView.setPadding(innerPadding, 0, 0, 0);
        if (dataSource != null) {
            textView.setText(dataSource.getExpertValue(item.code));
        }

        return textView;
    }

    protected View getProvinceEvalView() {
        TextView textView = new TextView(getContext());
        textView.setText("是");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(optionColor);
        textView.setPadding(innerPadding, 0, 0, 0);
        if (dataSource != null) {
            textView.setText(dataSource.getProvinceValue(item.code));
        }

        return textView;
    }

    @Override
    public String getValue() {
        // Radio buttons in one group are exclusive, so at most one is checked; e.g. none checked
        // gives "-1".
        if (noButton.isChecked() || yesButton.isChecked()) {
            return yesButton.isChecked() ? "1" : "0";
        }

        return "-1";
    }

    @Override
    public void onCheckedChanged(RadioGroup buttonView, int checkedId) {
        // Any check change reports "1" when yes is checked and "0" otherwise; RadioGroup also
        // calls this when setValue checks a button.
        onValueChanged(yesButton.isChecked() ? "1" : "0");
    }

    @Override
    public void setEnabled(boolean active) {
        super.setEnabled(active);
        // Only clickability changes, so taps are blocked but setValue can still check a button.
        yesButton.setClickable(active);
        noButton.setClickable(active);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // value must not be null; strings other than "1" and "0" are stored but leave the buttons
        // unchanged, e.g. "-1" does not clear an existing check.
        if (value.equals("1")) {
            yesButton.setChecked(true);
        } else if (value.equals("0")) {
            noButton.setChecked(true);
        }
    }
}
