/*
 * A long press enables the checkbox_ms and checkbox_js boxes and registers EvaluationActivity
 * itself as their checked-change listener, so until then their changes reach no listener.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.dradania.mdc.expert.R;

// 长按标题启用指标筛选
class TitleLongClickListener implements View.OnLongClickListener {
    final EvaluationActivity activity;

    TitleLongClickListener(EvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        for (int id : new int[]{R.id.checkbox_ms, R.id.checkbox_js}) {
            CompoundButton box = activity.findViewById(id);
            box.setEnabled(true);
            box.setOnCheckedChangeListener(activity);
        }
        // Returning true consumes the long press so no click is delivered; repeating it only
        // re-enables the boxes and re-registers the same listener.
        return true;
    }
}
