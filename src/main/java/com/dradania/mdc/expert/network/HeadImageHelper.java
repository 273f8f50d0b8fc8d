/*
 * Keeps the user's avatar file in the image download directory and its path in two stored strings:
 * KEY_USER_HEAD_IMAGE for the current avatar and KEY_PRE_USER_HEAD_IMAGE for the one before it.
 * saveHeadImage writes a new JPEG, moves the current path into the previous key and clears the
 * current one. loadHeadImage then uploads the local file when that cleared state matches the
 * server URL, and otherwise downloads the server image. The upload and download callbacks set the
 * current path again when they succeed.
 */
package com.dradania.mdc.expert.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadImageHelper {

    /**
     * 根据头像状态上传本地头像或下载服务器头像
     *
     * @param url 头像所在的服务器地址
     */
    public static void loadHeadImage(String url) {
        // Example: with the current key empty, a previous path of dir/42.jpg and a URL ending in
        // /42.jpg, the local dir/<userId>.jpg is uploaded with no callback. Any other state leads
        // to a download.
        if (isHeadImageUnchanged(url)) {
            String userId = MDCApplication.getUserId();
            uploadImage(MDCApplication.imageDownloadDir + "/" + userId + ".jpg", userId, null);
        } else {
            downloadHeadImage(url);
        }

    }

    private static void downloadHeadImage(String url) {
        String fileName = extractFileName(url);
        // A file already on disk under the URL's file name is reused without a network request.
        if (new File(MDCApplication.imageDownloadDir + "/" + fileName).exists()) {
            MDCApplication.putString("KEY_USER_HEAD_IMAGE", MDCApplication.imageDownloadDir + "/" + fileName);
        } else {
            final Callback callback = new HeadImageDownloadCallback(fileName);
            FileDownloader.getInstance().download(url, callback);
        }
    }

    static String extractFileName(String url) {
        // Takes everything after the last '/'. A string with no '/' is returned whole, since
        // lastIndexOf gives -1 and the substring starts at 0.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName;
    }

    /**
     * 判断用户头像是否改变，需要重新下载
     *
     * @param url 头像所在的服务器地址
     * @return true——无需重新下载。false——需要重新下载。
     */
    private static boolean isHeadImageUnchanged(String url) {
        // Can only be true while the current key is empty, the state saveHeadImage leaves until an
        // upload or download sets the key again.
        if (StringUtils.isEmpty(MDCApplication.getString("KEY_USER_HEAD_IMAGE", ""))) {
            String preUrl = MDCApplication.getString("KEY_PRE_USER_HEAD_IMAGE", "");
            String fileName = extractFileName(url);
            return preUrl.equals(MDCApplication.imageDownloadDir + "/" + fileName);
        }
        return false;
    }

    public interface HeadImageCallback {
        void onError(String error);
    }

    /**
     * 上传头像到服务器
     *
     * @param path     本地头像文件路径
     * @param fileName 以用户id命名
     * @param callback 上传回调。
     */
    public static void uploadImage(String path, String fileName, HeadImageCallback callback) {
        FileUploader.uploadWithName(path, fileName, new HeadImageUploadCallback(callback, path));
    }

    public static BitmapDrawable getHeadImageDrawable(String id, Context ctx) {

        // An empty or stale stored path names no existing file, so the method falls back to
        // <id>.jpg. It returns null when neither is a regular file.
        File f = new File(MDCApplication.getString("KEY_USER_HEAD_IMAGE", ""));
        if (!f.exists()) {
            f = new File(MDCApplication.imageDownloadDir + "/" + id + ".jpg");
        }
        if (f.exists() && !f.isDirectory()) {
            Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
            BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), bm);
            return bd;
        } else {
            return null;
        }

    }

    public static String saveHeadImage(BitmapDrawable bd, String id) {
        // The path moves to the previous key before the current key is cleared; clearing first
        // would lose it.
        MDCApplication.putString("KEY_PRE_USER_HEAD_IMAGE", MDCApplication.getString("KEY_USER_HEAD_IMAGE", ""));
        MDCApplication.putString("KEY_USER_HEAD_IMAGE", "");
        final Bitmap bmp = bd.getBitmap();

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        final File newFile = new File(MDCApplication.imageDownloadDir, id + ".jpg");

        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            final byte[] bytes = baos.toByteArray();
            fos.write(bytes);
            fos.close();
            return newFile.getAbsolutePath();
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

        // An empty string tells the caller the write failed.
        return "";
    }

}
