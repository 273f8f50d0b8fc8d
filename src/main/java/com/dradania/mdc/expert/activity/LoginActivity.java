/*
 * Login screen: it checks the typed account and password, sends the request on LoginRequestThread
 * and waits for a UserEvent. onLoginResult saves the user's data and MD5 digests of the
 * credentials in the app's preferences and starts the per-user syncs. It then posts two UI tasks
 * that hide the progress and either enter the app or show why login failed. account also marks
 * that this screen has actually sent a request.
 */
package com.dradania.mdc.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dradania.inspectorframework.util.HashUtil;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.UserEvent;
import com.dradania.mdc.expert.network.BackgroundService;
import com.dradania.mdc.expert.network.HeadImageHelper;
import com.dradania.mdc.expert.network.LocationService;
import com.dradania.mdc.expert.network.XzSync;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    private EditText emailView;
    private EditText passwordView;
    View loginFormView;
    View progressView;
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailView = findViewById(R.id.email);
        passwordView = findViewById(R.id.password);
        loginFormView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);
        findViewById(R.id.email_sign_in_button).setOnClickListener(new LoginClickListener(this));
    }

    /**
     * 账号和密码都不能为空；否则在后台线程中登录。
     */
    void attemptLogin() {
        emailView.setError(null);
        passwordView.setError(null);
        // The account is trimmed, so "  bob " becomes "bob"; the password is taken exactly as
        // typed.
        account = emailView.getText().toString().trim();
        password = passwordView.getText().toString();

        View focusView = null;
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_invalid_password));
            focusView = passwordView;
        }
        // The account is checked after the password, so when both are empty, focus ends on the
        // account field.
        if (TextUtils.isEmpty(account)) {
            emailView.setError(getString(R.string.error_invalid_email));
            focusView = emailView;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }
        showProgress(true);
        // The request runs off the UI thread; its answer arrives as a UserEvent in onLoginResult.
        new LoginRequestThread(this, account, password).start();
    }

    void showProgress(boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // The form and the progress view swap visibility at once; the alpha animations and their
        // listeners handle the fade.
        loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        loginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                .setListener(new LoginAnimationListener(this, show));
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new ShowHideAnimatorListener(this, show));
    }

    /**
     * BaseActivity.onUserEvent 在登录界面不处理登录结果，由这里处理。
     */
    @Subscribe
    public void onLoginResult(UserEvent event) {
        // A UserEvent that arrives before any attempt from this screen is ignored.
        if (account == null) {
            return;
        }
        if (event.status == 1) {
            MDCApplication.putString("KEY_USER_ID", event.userId);
            MDCApplication.putString("KEY_USER_REAL_NAME", event.realName);
            MDCApplication.putInt("KEY_USER_TYPE", event.userType);
            MDCApplication.putString("KEY_USER_PROVINCE", event.province);
            MDCApplication.putString("KEY_USER_HERITAGE", event.heritage);
            // LoginThread 用保存的摘要在后台重新登录
            MDCApplication.putString("KEY_USER_NAME", HashUtil.hash(account));
            MDCApplication.putString("KEY_USER_PWD", HashUtil.hash(password));
            // The device ID is stored hashed under the fixed key from ActivityKeys.getKey.
            MDCApplication.putString(ActivityKeys.getKey(this),
                    HashUtil.hash(ActivityKeys.getDeviceId(this)));

            // Loads the avatar and tags crash reports with this user's id and name.
            HeadImageHelper.loadHeadImage(event.avatarUrl);
            CrashReport.setUserId(event.userId);
            CrashReport.putUserData(MDCApplication.getAppContext(), "UserName", event.realName);
            // The user's syncs of the app's start ran for no user on a first login: once now for
            // this one; their repeats take the logged-in user.
            BackgroundService.downloadTasks(event.userId);
            LocationService.uploadStatistics(event.userId);
            LocationService.syncUserData(event.userId);
            XzSync.fetchXzData(event.userId);
        }
        // Both tasks are posted in this order, so the progress is dismissed before the result is
        // acted on. They run on failure too.
        runOnUiThread(new LoginDismissRunnable(this));
        runOnUiThread(new LoginResultTask(this, event));
    }

    /**
     * 登录成功：首次先选择指标体系，然后进入地图首页。
     */
    void enterApp() {
        // An empty KEY_INDEX_TYPE means no index system has been chosen yet, so the choice screen
        // comes first.
        if (MDCApplication.getString("KEY_INDEX_TYPE", "").isEmpty()) {
            IndexTypeActivity.launch(this);
        } else {
            startActivity(new Intent(this, SurveyMapActivity.class));
        }
        // Finishing here means Back cannot return to the login screen.
        finish();
    }

    void showFailure(UserEvent event) {
        // Error code 1 shows the fixed service-error text; any other failure shows the server's
        // message as given.
        String reason = event.errorCode == 1 ? getString(R.string.login_failed_service_error) : event.message;
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
    }
}
