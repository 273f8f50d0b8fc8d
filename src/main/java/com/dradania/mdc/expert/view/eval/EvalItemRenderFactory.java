/*
 * Maps an item's inputType string to the render subclass that draws it, by exact, case-sensitive
 * comparison.
 */
package com.dradania.mdc.expert.view.eval;

import android.content.Context;

import com.dradania.mdc.expert.model.EvalItem;

public class EvalItemRenderFactory {

    /**
     * Checks run in order and stop at the first match; any unlisted type falls back to
     * EvalNullItemRender, which shows only the title. inputType must not be null, since equals is
     * called on it.
     */
    public static EvalItemRender createRender(Context context, EvalItem item, EvalItemRender.ItemDataSource dataSource) {
        if (item.inputType.equals("YESNO")) {
            return new EvalRadioItemRender(context, item, dataSource);
        }

        if (item.inputType.equals("TEXT")) {
            return new EvalTextItemRender(context, item, dataSource);
        }

        if (item.inputType.equals("OPTION")) {
            return new EvalOptionItemRender(context, item, dataSource);
        }

        if (item.inputType.equals("NUMBER")) {
            return new EvalNumberItemRender(context, item, dataSource);
        }

        if (item.inputType.equals("INTEGER")) {
            return new EvalIntegerItemRender(context, item, dataSource);
        }

        return new EvalNullItemRender(context, item, dataSource);
    }
}
