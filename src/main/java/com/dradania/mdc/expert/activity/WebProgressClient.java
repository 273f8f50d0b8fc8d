package com.dradania.mdc.expert.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client for WebViewActivity that mirrors load progress into the activity's progress bar
 * and suppresses JavaScript alert dialogs.
 */
class WebProgressClient extends WebChromeClient {
    final WebViewActivity activity;

    WebProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }

    // 实现 onProgressChanged
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar may be null, in which case progress updates are skipped.
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(newProgress);
        }
    }

    // 接收页面标题
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    // 处理JavaScript Alert，不显示系统弹窗
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming the result and returning true marks the alert as handled, so no system dialog
        // appears and the page's script continues.
        result.confirm();
        return true;
    }
}
