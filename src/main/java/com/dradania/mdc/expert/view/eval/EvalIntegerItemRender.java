/*
 * Integer-only variant of the number render: input is rejected unless it passes
 * StringUtils.isInteger, while layout, the roll-back on invalid input and the widths come from
 * EvalNumberItemRender.
 */
package com.dradania.mdc.expert.view.eval;

import android.content.Context;
import android.widget.LinearLayout;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.model.EvalItem;

public class EvalIntegerItemRender extends EvalNumberItemRender {

    public EvalIntegerItemRender(Context context, EvalItem item, EvalItemRender.ItemDataSource dataSource) {
        super(context, item, dataSource);
    }

    @Override
    protected void buildExpertRow() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        super.buildExpertRow();
    }

    @Override
    protected boolean isValidNumber(String text) {
        // Empty text stays valid so the field can be cleared without triggering the
        // error-and-restore path.
        return text.length() == 0 || StringUtils.isInteger(text);
    }

    @Override
    protected int getExpertRowWidth() {
        return valueWidth + titleWidth;
    }

    @Override
    protected int getValueViewWidth() {
        return valueWidth;
    }
}
