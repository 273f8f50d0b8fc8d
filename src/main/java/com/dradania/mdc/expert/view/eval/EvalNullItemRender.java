/*
 * Placeholder render for unknown input types: buildContent does nothing, so only the title line
 * and, when data exists, an empty content row appear.
 */
package com.dradania.mdc.expert.view.eval;

import android.content.Context;

import com.dradania.mdc.expert.model.EvalItem;

public class EvalNullItemRender extends EvalItemRender {

    public EvalNullItemRender(Context context, EvalItem item, EvalItemRender.ItemDataSource dataSource) {
        super(context, item, dataSource);
    }

    @Override
    protected void buildContent() {
    }

    @Override
    protected void buildExpertRow() {

    }

    @Override
    protected void buildProvinceRow() {

    }
}
