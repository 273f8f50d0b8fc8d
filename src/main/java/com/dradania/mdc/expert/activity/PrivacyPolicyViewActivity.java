/*
 * Shows the bundled user agreement and privacy policy page from the app's assets in a WebView,
 * under a fixed title, with a back button handled by PrivacyCloseListener.
 */
package com.dradania.mdc.expert.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradania.mdc.expert.R;

public class PrivacyPolicyViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_view);

        ((TextView)findViewById(R.id.title_view)).setText("用户协议和隐私政策");
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/yszc.html");
        findViewById(R.id.btn_back).setOnClickListener(new PrivacyCloseListener(this));
    }
}
