/*
 * Saves a downloaded avatar into the image download directory under the given file name. Once the
 * whole body is written, it records that path as the current avatar under KEY_USER_HEAD_IMAGE.
 */
package com.dradania.mdc.expert.network;

import android.util.Log;

import com.dradania.mdc.expert.MDCApplication;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户头像下载回调
 */
final class HeadImageDownloadCallback implements Callback {
    final String fileName;

    HeadImageDownloadCallback(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failures are only logged; the stored avatar path is left as it was.
        Log.e("===", e.toString());
    }

    @Override
    public void onResponse(Call call, Response response)
            throws IOException {
        try {
            InputStream is = response.body().byteStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            FileOutputStream fos = new FileOutputStream(new File(MDCApplication.imageDownloadDir + "/" + fileName));
            byte[] b = new byte[1024];
            int len = 0;
            // Copies the body in chunks of up to 1024 bytes; read returns -1 at end of stream.
            while ((len = bis.read(b)) != -1) {
                fos.write(b, 0, len);
            }
            fos.flush();
            fos.close();
            bis.close();
            // Set only after the file is fully written and closed, so an IOException earlier keeps
            // the previous path.
            MDCApplication.putString("KEY_USER_HEAD_IMAGE", MDCApplication.imageDownloadDir + "/" + fileName);
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
        }

    }
}
