/*
 * Closes MedalDetailActivity through supportFinishAfterTransition, which plays the reverse
 * shared-element transition where one applies and otherwise simply finishes.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

// 关闭勋章详情
class MedalBackListener implements View.OnClickListener {
    final MedalDetailActivity activity;

    MedalBackListener(MedalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.supportFinishAfterTransition();
    }
}
