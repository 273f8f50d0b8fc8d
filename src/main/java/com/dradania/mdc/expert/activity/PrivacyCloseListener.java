/*
 * Click handler that closes PrivacyPolicyViewActivity by calling finish, with no other state
 * changed.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

// 关闭页面
class PrivacyCloseListener implements View.OnClickListener {
    final PrivacyPolicyViewActivity activity;

    PrivacyCloseListener(PrivacyPolicyViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
