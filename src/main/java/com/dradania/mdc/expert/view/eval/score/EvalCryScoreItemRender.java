/*
 * Renders a score item as a five-face CryView followed by a text label showing item.option, and
 * the label is revealed only when the value becomes zero. Face picks and taps on the row both
 * write the inherited value and notify the listener. setValue maps a stored number onto the faces.
 * A value of -100 hides the whole item.
 */
package com.dradania.mdc.expert.view.eval.score;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.model.EvalIndexDetail;
import com.dradania.mdc.expert.view.CryView;

public class EvalCryScoreItemRender extends EvalScoreItemRender implements CryView.OnStarValueChangeListener, View.OnClickListener {
    private static final int gapWidth = ActivityKeys.dp2px(MDCApplication.getAppContext(), 16);
    private static final int cryWidth = ActivityKeys.dp2px(MDCApplication.getAppContext(), 200);
    private CryView cryView;
    private TextView valueText;

    public EvalCryScoreItemRender(Context context, EvalIndexDetail detail) {
        super(context, detail);
    }

    @Override
    protected void createContent() {
        // Built with 5 faces, matching the 0 to 5 range that setValue accepts.
        cryView = new CryView(getContext(), 5);
        LayoutParams params = new LayoutParams(cryWidth, rowHeight);
        cryView.setLayoutParams(params);
        cryView.setOnStarValueChangeListener(this);
        controlRow.addView(cryView);

        valueText = new TextView(getContext());
        params = new LayoutParams(cryWidth - padding * 2 - gapWidth - cryWidth, rowHeight);
        params.weight = 1;
        valueText.setLayoutParams(params);
        valueText.setText(item.option);
        // Stays hidden until the value becomes 0, either through a row tap or through setValue.
        valueText.setVisibility(GONE);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextColor(textColor);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        valueText.setSingleLine(false);
        controlRow.addView(valueText);
        // Taps on the row that no child consumes reach onClick below.
        controlRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Resets to 0 with no face selected, reports 0 to the listener, and then reveals the
        // label.
        value = 0;
        cryView.setSelectedStar(0);
        notifyValueChanged(value);
        valueText.setVisibility(VISIBLE);
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        cryView.setEnabled(enable);
    }

    @Override
    public void setValue(int newValue) {
        super.setValue(newValue);
        // -100 hides the item and clears the faces, while value still holds -100 through
        // super.setValue.
        if (newValue == -100) {
            setVisibility(GONE);
            cryView.setSelectedStar(0);
        } else {
            // Out-of-range numbers such as 7 or -1 show no face, though value keeps the raw
            // number.
            if (newValue > -1 && newValue < 6) {
                cryView.setSelectedStar(newValue);
            } else {
                cryView.setSelectedStar(0);
            }
            setVisibility(VISIBLE);
        }
        // Only zero reveals the label here; any other value leaves the label's visibility as it
        // was.
        if (value == 0) {
            valueText.setVisibility(VISIBLE);
        }

    }


    /**
     * CryView选择值改变事件
     *
     * @param source    事件来源
     * @param starCount 当前选择的值
     */
    @Override
    public void onValueChanged(CryView source, int starCount) {
        // A face pick stores and reports its count, then hides the label again.
        value = starCount;
        notifyValueChanged(starCount);
        valueText.setVisibility(GONE);
    }
}
