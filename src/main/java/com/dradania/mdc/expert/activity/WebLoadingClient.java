/*
 * WebView client that shows WebViewActivity's progress bar when a page starts loading and hides it
 * when loading finishes.
 */
package com.dradania.mdc.expert.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web载入客户端.
 */
class WebLoadingClient extends WebViewClient {
    final WebViewActivity activity;

    WebLoadingClient(WebViewActivity activity) {
        this.activity = activity;
    }

    // 载入页面完成
    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

    // 载入页面开始
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    // 处理跳转
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Defers to the default WebViewClient, which returns false, so the WebView loads the URL
        // itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
