/*
 * Base screen shared by the app's activities. It keeps a static stack of live instances and tracks
 * the latest one as topActivity, which is where update and login dialogs are shown. Each instance
 * registers with EventBus in onCreate and unregisters in onDestroy. Version events may lead to an
 * update prompt, and user events store profile data or send the user back to login. It also
 * handles the update downloader's callbacks, including a trip through the unknown-sources settings
 * screen with request code 0x4009, and offers shared helpers for dialogs, colours and the status
 * bar.
 */
package com.dradania.mdc.expert.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dradania.inspectorframework.util.NetworkUtils;
import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.ApkVersionEvent;
import com.dradania.mdc.expert.event.UserEvent;
import com.dradania.mdc.expert.network.HeadImageHelper;
import com.dradania.mdc.expert.util.AppUpdater;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity implements AppUpdater.UpdateCallback {
    /**
     * Last created activity that has not been destroyed; onDestroy moves it back to the newest
     * entry left in activityStack.
     */
    static Activity topActivity;
    /**
     * Shared across every activity, so at most one update dialog is tracked at a time.
     */
    static Dialog currentDialog;
    private static final List<Activity> activityStack = new ArrayList<>();
    protected static boolean dialogShowing = false;
    /**
     * Lets the first activity that handles an ApkVersionEvent consume it for every other activity;
     * checkAppUpdate resets it.
     */
    protected static boolean updateChecked = false;

    /**
     * Loops over a copy, so changes to activityStack made while activities are finishing cannot
     * disturb the iteration.
     */
    public static void finishAll() {
        List<Activity> copiedList = new ArrayList<>();
        for (Activity activity : activityStack) {
            copiedList.add(activity);
        }
        for (Activity activity : copiedList) {
            activity.finish();
        }
    }

    public static void exitApp() {
        List<Activity> copiedList = new ArrayList<>();
        for (Activity activity : activityStack) {
            copiedList.add(activity);
        }
        for (Activity activity : copiedList) {
            activity.finish();
        }
        // Ends the process right after asking every activity to finish.
        System.exit(0);
    }

    private void showUpdateDialog(String apkName) {
        // Only one update dialog is kept; any earlier one is dismissed first.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        // Built on topActivity rather than this, so it appears on whichever screen is currently on
        // top.
        AlertDialog.Builder builder = new AlertDialog.Builder(topActivity);
        builder.setPositiveButton(getString(R.string.retrials), new ConfirmActionListener(this, apkName));
        builder.setNegativeButton(getString(R.string.cancel), new ResetDialogListener(this));
        builder.setMessage(getString(R.string.login_failed));
        builder.setTitle(getString(R.string.alert));

        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * 新版本提示：确认后下载服务器给出的安装包
     */
    void alertInnerMsg(String apkName) {
        showUpdateDialog(apkName);
    }

    /**
     * From API 23 the theme-aware ContextCompat lookup is used; older versions fall back to
     * Resources.getColor.
     */
    protected int getColorCompat(int resId) {
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(this, resId);
        } else {
            return getResources().getColor(resId);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onError(String message) {
        runOnUiThread(() -> {
            AppUpdater.dismissDialog();
            ToastUtils.show(this, "下载失败!", Toast.LENGTH_SHORT);
        });
    }

    /**
     * The process is killed right after the installer is launched, so the old version cannot keep
     * running during the update.
     */
    @Override
    public void onInstallLaunched() {
        runOnUiThread(() -> {
            // 启动安装后强制关闭App
            Process.killProcess(Process.myPid());
        });
    }

    @Override
    public void onInstallPermissionRequired() {
        runOnUiThread(() -> {
            // Below API 26 nothing is opened here. From API 26 the settings screen for this
            // package opens, and its result returns to onActivityResult through 0x4009.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //大于等于Android8，打开允许安装未知应用的设置界面
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent settingsIntent = new Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                topActivity.startActivityForResult(settingsIntent, 0x4009);
            }
        });
    }

    /**
     * Resetting the flag first lets the next version event be handled; the check thread starts
     * only when NetworkUtils reports a type other than 0.
     */
    protected void checkAppUpdate() {
        updateChecked = false;

        int type = NetworkUtils.getNetworkType(this);
        if (type != 0) {
            new BackgroundInitThread(this).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the unknown-sources settings screen: installs if the permission is now
        // granted, otherwise shows a toast.
        if (requestCode == 0x4009) {
            if (AppUpdater.canInstallPackages()) {
                AppUpdater.installApk();
            } else {
                ToastUtils.show(this, "没有安装权限，无法更新应用", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guarded so that a second registration of the same instance never happens.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The new activity becomes topActivity until another one is created or this one is
        // destroyed.
        activityStack.add(this);
        topActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BaseActivity.activityStack.remove(this);
        // With the stack empty, topActivity keeps pointing at the destroyed activity.
        if (BaseActivity.activityStack.size() > 0) {
            topActivity = BaseActivity.activityStack.get(BaseActivity.activityStack.size() - 1);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onGetApkVersionEvent(ApkVersionEvent event) {
        // Every registered activity receives the event; after the first one sets updateChecked,
        // the others return here.
        if (updateChecked) {
            // 避免重复通知
            return;
        }
        Class current = topActivity.getClass();
        if (current.equals(LoginActivity.class)
                || current.equals(SurveyMapActivity.class)
                || current.equals(MineActivity.class)
                || current.equals(SettingActivity.class)
                || current.equals(EvaluateRecordActivity.class)
                || current.equals(SurveyRecordActivity.class)) {

            // The flag is set before the version check, so the event counts as handled even when
            // no dialog is needed.
            updateChecked = true;
            float version = (float) ActivityKeys.getVersionCode(MDCApplication.getAppContext());
            // Only an installed version code below minVersion goes on; for example, version 12
            // with minVersion 15 reaches the dialog checks.
            if (version >= event.minVersion) {
                return;
            }
            // Any update dialog that is already showing stops a second one from being posted.
            if (dialogShowing) return;
            if (currentDialog != null && currentDialog.isShowing()) {
                return;
            }
            runOnUiThread(new StatusUpdateTask(this, event));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        // Every registered activity receives this event, not just the top one; only the top one
        // acts on a failure.
        Class current = topActivity.getClass();
        // 当前活动是登录界面，不处理用户信息
        if (!current.equals(LoginActivity.class)) {
            // On success, every registered activity writes the same profile values, loads the
            // avatar and tags crash reports with the user id and name.
            if (event.status == 1) {
                String realName = event.realName;

                MDCApplication.putString("KEY_USER_ID", event.userId);
                MDCApplication.putString("KEY_USER_REAL_NAME", realName);
                MDCApplication.putInt("KEY_USER_TYPE", event.userType);
                MDCApplication.putString("KEY_USER_PROVINCE", event.province);
                MDCApplication.putString("KEY_USER_HERITAGE", event.heritage);

                HeadImageHelper.loadHeadImage(event.avatarUrl);
                CrashReport.setUserId(event.userId);
                CrashReport.putUserData(MDCApplication.getAppContext(), "UserName", realName);
            } else if (event.errorCode != 1 && this == topActivity) {
                runOnUiThread(() -> {
                    Toast.makeText(topActivity, getString(R.string.auth_failed), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(topActivity, LoginActivity.class));
                });
            }
        }
    }

    protected void loginWithSavedAccount() {
        new LoginThread(this).start();
    }

    @TargetApi(19)
    protected void setStatusBarTranslucent(boolean on) {
        // Sets or clears only the translucent status bar bit and leaves the other window flags as
        // they were.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * The caller's listener is used for the confirm button; a null listener just closes the
     * dialog, as submitRecords uses it.
     */
    protected void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", new DismissDialogListener(this));
        builder.setMessage(message);
        builder.setTitle(title);
        builder.create().show();
    }
}
