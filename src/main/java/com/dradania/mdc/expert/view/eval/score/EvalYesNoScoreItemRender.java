/*
 * Renders a yes/no score item as two radio buttons, where yes stores 1 and no stores 0. A user
 * check updates value and notifies the listener. setValue checks the matching button with the
 * listener detached, so it reports nothing. A value of -100 hides the item.
 */
package com.dradania.mdc.expert.view.eval.score;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.dradania.mdc.expert.model.EvalIndexDetail;

public class EvalYesNoScoreItemRender extends EvalScoreItemRender implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private AppCompatRadioButton yesButton;
    private AppCompatRadioButton noButton;

    public EvalYesNoScoreItemRender(Context context, EvalIndexDetail detail) {
        super(context, detail);
    }

    @Override
    protected void createContent() {
        radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        radioGroup.setLayoutParams(params);
        controlRow.addView(radioGroup);

        yesButton = new AppCompatRadioButton(getContext());
        noButton = new AppCompatRadioButton(getContext());

        yesButton.setText("是");
        noButton.setText("否");
        yesButton.setTextSize(textSize);
        noButton.setTextSize(textSize);
        yesButton.setTextColor(textColor);
        noButton.setTextColor(textColor);

        // Each button gets its own params, with width 0 and weight 1, so the two buttons split the
        // row evenly.
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT);
        radioParams.weight = 1;
        yesButton.setLayoutParams(radioParams);
        radioParams = new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT);
        radioParams.weight = 1;
        noButton.setLayoutParams(radioParams);
        radioGroup.addView(yesButton);
        radioGroup.addView(noButton);

        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Reads the buttons' checked states rather than checkedId, since no ids are assigned to
        // the buttons here. If neither is checked, value keeps its old number and that number is
        // still reported.
        if (yesButton.isChecked()) {
            value = 1;
        } else if (noButton.isChecked()) {
            value = 0;
        }
        notifyValueChanged(value);
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // The group's enabled state does not reach its buttons, so each button is set directly.
        radioGroup.setEnabled(enable);
        noButton.setEnabled(enable);
        yesButton.setEnabled(enable);
    }

    @Override
    public void setValue(int newValue) {
        super.setValue(newValue);
        // Detached so that setChecked and clearCheck below do not trigger notifyValueChanged; it
        // is restored afterwards.
        radioGroup.setOnCheckedChangeListener(null);
        if (newValue == -100) {
            radioGroup.clearCheck();
            setVisibility(GONE);
        } else {
            // Any number other than 1, 0 or -100 clears both buttons, while value keeps that
            // number.
            if (newValue == 1) {
                yesButton.setChecked(true);
            } else if (newValue == 0) {
                noButton.setChecked(true);
            } else {
                radioGroup.clearCheck();
            }
            setVisibility(VISIBLE);
        }
        radioGroup.setOnCheckedChangeListener(this);
    }
}
