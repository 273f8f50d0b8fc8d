/*
 * Closes the offline map activity it was built with when the clicked view is tapped, by calling
 * finish.
 */
package com.dradania.mdc.expert.map.offlineMap;

import android.view.View;

// 点击后关闭页面
class FinishClickListener implements View.OnClickListener {
    final OfflineMapActivity activity;

    FinishClickListener(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        (activity).finish();
    }
}
