/*
 * Downloads an APK on a background thread, shows its progress in a dialog, then launches the
 * system installer. All state is static and shared: startUpdate fills context, URL, path, dialog
 * and callback, then starts DownloadRunnable. DownloadRunnable reads updateUrl, downloadDir and
 * apkPath and posts MSG_UPDATE and MSG_DOWNLOAD to handler. On its looper thread the handler
 * redraws progress, dismisses the dialog, and either installs or asks the callback to obtain
 * install permission. After installApk, a delayed MSG_INSTALLED reports the launch.
 * CancelDownloadListener sets cancelled, which the download loop polls.
 */
package com.dradania.mdc.expert.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dradania.inspectorframework.utils.util.FileProvider7;
import com.dradania.mdc.expert.MDCApplication;

import java.io.File;

public class AppUpdater {
    private static ProgressDialog progressDialog;
    private static Context context;
    static int progress;

    /**
     * Default target only; startUpdate always overwrites it before a download starts.
     */
    static String updateUrl = "http://updates.example/appserver/expert/";
    static final String downloadDir = MDCApplication.apkDir;
    static String apkPath = downloadDir + "/UpdateDemoRelease.apk";
    static boolean cancelled = false;
    private static Thread downloadThread;

    public interface UpdateCallback {
        void onError(String error);

        void onInstallLaunched();

        void onInstallPermissionRequired();
    }

    static UpdateCallback callback;

    /**
     * Clears callback and context, so startUpdate must run again before any other method here is
     * used.
     */
    public static void dismissDialog() {
        progressDialog.dismiss();
        callback = null;
        context = null;
    }

    /**
     * Before Android O every app may install packages, so the result is true; from O the package
     * manager reports whether this app may request installs. Relies on the context stored by
     * startUpdate.
     */
    public static boolean canInstallPackages() {
        boolean canInstall = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canInstall = context.getPackageManager().canRequestPackageInstalls();
        }
        return canInstall;
    }

    public static void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File apkFile = new File(apkPath);
        FileProvider7.setIntentDataAndType(context, intent, "application/vnd.android.package-archive", apkFile, true);
        context.startActivity(intent);
        // The installer runs as a separate activity with no result returned here, so after 2000 ms
        // the handler just reports MSG_INSTALLED to the callback.
        handler.sendEmptyMessageDelayed(MSG_INSTALLED, 2000);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that initialises this class, so
     * AppUpdater must first be touched on a looper thread such as the main thread, where all three
     * messages are then handled.
     */
    @SuppressLint("HandlerLeak")
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    progressDialog.setProgress(progress);
                    break;
                case MSG_DOWNLOAD:
                    progressDialog.dismiss();
                    if (canInstallPackages()) {
                        installApk();
                    } else {
                        callback.onInstallPermissionRequired();
                    }

                    break;
                case MSG_INSTALLED:
                    callback.onInstallLaunched();
                    break;
                default:
                    break;
            }
        }
    };

    private static Runnable downloadTask = new DownloadRunnable();

    private static void startDownload() {
        cancelled = false;
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    public static void startUpdate(Activity ctx, String apkName, UpdateCallback cb) {
        context = ctx;
        String server = MDCApplication.getServerAddress();
        // An empty server address falls back to the default host; e.g. server "srv" and apkName
        // "app.apk" request /appserver/expert/app.apk from host srv over http.
        updateUrl = (server.isEmpty() ? "http://updates.example" : "http://" + server) + "/appserver/expert/" + apkName;
        apkPath = downloadDir + "/" + apkName;
        progressDialog = new ProgressDialog(ctx);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);

        // With back and outside touch disabled, the negative button is the only way to stop the
        // download, and it only flips cancelled.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new CancelDownloadListener());
        progressDialog.show();

        // Set before startDownload so the worker thread and the handler both see it.
        callback = cb;

        startDownload();
    }

    /**
     * Message codes shared with DownloadRunnable.
     */
    static final int MSG_UPDATE = 1;
    static final int MSG_DOWNLOAD = 2;
    static final int MSG_INSTALLED = 3;
}
