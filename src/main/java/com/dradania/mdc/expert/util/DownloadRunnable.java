/*
 * Streams the file at AppUpdater.updateUrl into AppUpdater.apkPath, publishing percent progress
 * through AppUpdater.progress and MSG_UPDATE after each read. End of stream posts MSG_DOWNLOAD
 * carrying the path. Setting AppUpdater.cancelled stops the loop without that message. Network or
 * file errors go to the callback's onError, called on this worker thread.
 */
package com.dradania.mdc.expert.util;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载安装包并通过handler上报进度
 */

final class DownloadRunnable implements Runnable{

    @Override
    public void run() {
        try {
            URL url=new URL(AppUpdater.updateUrl);
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
            conn.connect();
            // Length reported by the server, used as the denominator for progress.
            int fileSize=conn.getContentLength();
            InputStream is=conn.getInputStream();

            File fileDir=new File(AppUpdater.downloadDir);
            if(!fileDir.exists()){
                fileDir.mkdir();
            }
            String apkFile=AppUpdater.apkPath;
            File ApkFile=new File(apkFile);
            FileOutputStream fos=new FileOutputStream(ApkFile);

            int downloadCount=0;
            byte[] buffer=new byte[1024];
            do{
                int numread=is.read(buffer);
                downloadCount+=numread;

                // E.g. fileSize 2048: after the first 1024-byte read, progress is 50.
                float tmp=(float)downloadCount/fileSize;
                AppUpdater.progress=(int)(tmp*100);

                AppUpdater.handler.sendEmptyMessage(AppUpdater.MSG_UPDATE);
                // A read of -1 marks end of stream and triggers the install step. The cancel flag
                // is tested only after a chunk is written, so cancelling stops within one buffer.
                if(numread<=0){
                    Message msg=Message.obtain();
                    msg.what= AppUpdater.MSG_DOWNLOAD;
                    msg.obj= AppUpdater.apkPath;
                    AppUpdater.handler.sendMessage(msg);

                    break;
                }
                fos.write(buffer,0,numread);
            }while(!AppUpdater.cancelled);
            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AppUpdater.callback.onError(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            AppUpdater.callback.onError(e.getMessage());
        }
    }
}
