/*
 * Option-type render: the expert and province views show the data source's raw value with no unit,
 * the inherited EditText sits below them, and an arrow indicator is appended last in a vertical
 * content layout. Long clicks on either view still copy their text into the input, as set up by
 * EvalTextItemRender.
 */
package com.dradania.mdc.expert.view.eval;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalItem;

public class EvalOptionItemRender extends EvalTextItemRender {

    private ImageView indicator;

    public EvalOptionItemRender(Context context, EvalItem item, EvalItemRender.ItemDataSource dataSource) {
        super(context, item, dataSource);
    }

    @Override
    protected void buildContent() {
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        super.buildContent();
        // Added after super.buildContent, so the arrow sits below the input field.
        indicator = new ImageView(getContext());
        indicator.setImageResource(R.drawable.eval_arrow);
        contentLayout.addView(indicator);
    }

    @Override
    protected View getExpertEvalView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(optionColor);
        textView.setPadding(innerPadding, 0, 0, 0);
        if (dataSource != null) {
            textView.setText(dataSource.getExpertValue(item.code));
        }

        return textView;
    }

    @Override
    protected View getProvinceEvalView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(optionColor);
        textView.setPadding(innerPadding, 0, 0, 0);
        if (dataSource != null) {
            textView.setText(dataSource.getProvinceValue(item.code));
        }

        return textView;
    }

    @Override
    public void setEnabled(boolean active) {
        super.setEnabled(active);
        // indicator only exists once buildContent has run, so this needs a built content row.
        input.setEnabled(active);
        indicator.setEnabled(active);
    }
}
