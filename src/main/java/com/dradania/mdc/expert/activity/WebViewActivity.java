/*
 * Shows a single web page: start passes the url and title extras, and onCreate reads them back,
 * sets the title and enables JavaScript. WebLoadingClient and WebProgressClient each receive this
 * activity. progressBar is not private, so code in this package can reach it.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradania.mdc.expert.R;

/**
 * 网页显示（调查问卷等）
 */
public class WebViewActivity extends BaseActivity {

    ProgressBar progressBar;

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        progressBar = findViewById(R.id.progress_bar);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebLoadingClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));
        // The page starts loading only after both clients are attached, so the first page's
        // callbacks reach them.
        webView.loadUrl(getIntent().getStringExtra("url"));
        // The back button gets a WebViewCloseListener built with this activity.
        findViewById(R.id.btn_back).setOnClickListener(new WebViewCloseListener(this));
    }
}
