/*
 * Closes MineActivity when the view it is attached to is clicked; the clicked view itself is never
 * inspected.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

// 返回
class MineBackListener implements View.OnClickListener {
    final MineActivity activity;

    MineBackListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
