/*
 * Renders a score item as a row of radio buttons, one for each comma-separated entry of
 * item.option, and uses the checked button's index as the value. A user check updates value and
 * notifies the listener. setValue checks a button silently by detaching the listener while it
 * runs. A value of -100 hides the item.
 */
package com.dradania.mdc.expert.view.eval.score;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.dradania.mdc.expert.model.EvalIndexDetail;

public class EvalOptionScoreItemRender extends EvalScoreItemRender implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup optionGroup;

    public EvalOptionScoreItemRender(Context context, EvalIndexDetail detail) {
        super(context, detail);
    }

    @Override
    protected void createContent() {
        optionGroup = new RadioGroup(getContext());
        optionGroup.setOrientation(RadioGroup.HORIZONTAL);
        optionGroup.setGravity(Gravity.CENTER_VERTICAL);
        // For an option string "A,B,C" this gives three buttons with ids 0, 1 and 2.
        String[] options = item.option.split(",");
        for (int i = 0; i < options.length; i++) {
            RadioButton radioButton = new AppCompatRadioButton(getContext());
            radioButton.setText(options[i]);
            radioButton.setTextColor(textColor);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            radioButton.setLayoutParams(params);
            // The id is the option index, so onCheckedChanged can use checkedId as the value
            // directly.
            radioButton.setId(i);
            radioButton.setTextSize(textSize);
            optionGroup.addView(radioButton);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        optionGroup.setLayoutParams(params);
        optionGroup.setOnCheckedChangeListener(this);
        controlRow.addView(optionGroup);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // A negative id, as reported when the group is cleared, keeps the previous value, and that
        // value is still reported.
        if (checkedId >= 0) {
            value = checkedId;
        }
        notifyValueChanged(value);
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        // Disabling the group does not disable its buttons, so each child is set as well.
        optionGroup.setEnabled(enable);
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            optionGroup.getChildAt(i).setEnabled(enable);
        }
    }

    @Override
    public void setValue(int newValue) {
        super.setValue(newValue);
        // Detached so that the programmatic check or clear below does not reach
        // notifyValueChanged; it is restored at the end.
        optionGroup.setOnCheckedChangeListener(null);
        if (newValue == -100) {
            optionGroup.clearCheck();
            setVisibility(GONE);
        } else {
            // Values from 0 up to the last option check the button at that index. Others clear the
            // selection while value keeps the raw number.
            if (newValue > -1 && newValue < optionGroup.getChildCount()) {
                AppCompatRadioButton radioButton = (AppCompatRadioButton) optionGroup.getChildAt(newValue);
                radioButton.setChecked(true);
            } else {
                optionGroup.clearCheck();
            }
            setVisibility(VISIBLE);
        }
        optionGroup.setOnCheckedChangeListener(this);
    }
}
