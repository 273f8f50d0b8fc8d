/*
 * Renders a score item as a five-face SmileView that spans the control row. A face pick stores its
 * count and reports it. setValue selects 0 to 5 faces, and -100 hides the item.
 */
package com.dradania.mdc.expert.view.eval.score;

import android.content.Context;

import com.dradania.mdc.expert.model.EvalIndexDetail;
import com.dradania.mdc.expert.view.SmileView;

public class EvalSmileScoreItemRender extends EvalScoreItemRender implements SmileView.OnSmileValueChangeListener {
    private SmileView smileView;

    public EvalSmileScoreItemRender(Context context, EvalIndexDetail detail) {
        super(context, detail);
    }

    @Override
    protected void createContent() {
        smileView = new SmileView(getContext(), 5);
        // Screen width minus the row's left and right margins, so the view fills the control row.
        LayoutParams params = new LayoutParams(screenWidth - padding * 2, rowHeight);
        smileView.setLayoutParams(params);
        smileView.setOnStarValueChangeListener(this);
        controlRow.addView(smileView);
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        smileView.setEnabled(enable);
    }

    @Override
    public void setValue(int newValue) {
        super.setValue(newValue);
        if (newValue == -100) {
            setVisibility(GONE);
            smileView.setSelectedStar(0);
        } else {
            // Numbers outside 0 to 5 show no face, while value keeps the raw number.
            if (newValue > -1 && newValue < 6) {
                smileView.setSelectedStar(newValue);
            } else {
                smileView.setSelectedStar(0);
            }
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onValueChanged(SmileView source, int starCount) {
        value = starCount;
        notifyValueChanged(starCount);
    }
}
