/*
 * Click handler that closes WebViewActivity by calling finish. It changes no other state and
 * ignores the clicked view.
 */
package com.dradania.mdc.expert.activity;

import android.view.View;

// 关闭Web窗口
class WebViewCloseListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
