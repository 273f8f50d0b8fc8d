/*
 * Controls app entry in three steps: privacy consent, then the four permissions, then routing
 * based on stored login state. Consent is stored under KEY_PRIVACY_AGREED, so later launches hide
 * the policy panel and go straight to the permission check. checkPermissions requests the whole
 * set if any permission is missing; any denial shows a dialog with a settings option and an exit
 * option, and returning with request code 1 runs the check again. enterApp posts
 * SdcardPermissionEvent, opens login, index type selection or the map, and then finishes this
 * screen.
 */
package com.dradania.mdc.expert.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动页：隐私政策同意、存储和定位权限，然后登录或直接进入。
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are requested together as one batch: a single missing entry triggers a request for all
     * four.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        TextView policyText = findViewById(R.id.tv_show_privacy_policy_button_text);
        String text = policyText.getText().toString();
        SpannableString span = new SpannableString(text);
        // The span runs from the first 《 through the first 》 inclusive; for example, in "同意《隐私政策》"
        // it covers indexes 2 to 8. If either bracket is missing, indexOf gives -1 and setSpan
        // throws.
        span.setSpan(new PrivacyPolicySpan(this), text.indexOf('《'), text.indexOf('》') + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(span);
        // LinkMovementMethod lets the clickable span receive taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_not_agree_and_exit).setOnClickListener(this);
        findViewById(R.id.tv_agree_to_use_app).setOnClickListener(this);
        // The default is false, so a first launch shows the policy panel and waits for one of its
        // two buttons.
        if (MDCApplication.getBoolean("KEY_PRIVACY_AGREED", false)) {
            findViewById(R.id.rl_show_privacy_policy_parent_layout).setVisibility(View.GONE);
            checkPermissions();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_agree_to_use_app) {
            MDCApplication.putBoolean("KEY_PRIVACY_AGREED", true);
            findViewById(R.id.rl_show_privacy_policy_parent_layout).setVisibility(View.GONE);
            checkPermissions();
        } else {
            // 不同意则退出
            BaseActivity.exitApp();
        }
    }

    private void checkPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Returns right after the request; enterApp then runs from
                // onRequestPermissionsResult, which does not check the request code (2).
                ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
                return;
            }
        }
        enterApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults contains no denial and falls through to enterApp.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // The dialog is not cancelable, so the user has to choose either settings or exit.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.notice)
                        .setMessage(R.string.msg_permission_denied)
                        .setCancelable(false)
                        .setPositiveButton("去设置", new WelcomeSettingsListener(this))
                        .setNegativeButton("退出", new WelcomeCancelListener(this))
                        .show();
                return;
            }
        }
        enterApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从应用设置返回后重新检查权限
        if (requestCode == 1) {
            checkPermissions();
        }
    }

    /**
     * 权限齐全：初始化应用（MDCApplication.initAfterGetSDcardPermission），再登录或进入。
     */
    private void enterApp() {
        // Posted on every entry, including repeat launches, before any navigation.
        EventBus.getDefault().post(new SdcardPermissionEvent(true));
        // A null user id opens login. A logged-in user with an empty KEY_INDEX_TYPE picks an index
        // type first. Otherwise the map opens with NEED_LOGIN set to true.
        if (MDCApplication.getUserId() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (MDCApplication.getString("KEY_INDEX_TYPE", "").isEmpty()) {
            IndexTypeActivity.launch(this);
        } else {
            Intent intent = new Intent(this, SurveyMapActivity.class);
            intent.putExtra("NEED_LOGIN", true);
            startActivity(intent);
        }
        // This screen finishes on every route, so back never returns to it.
        finish();
    }
}
