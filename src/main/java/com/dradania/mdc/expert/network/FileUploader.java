/*
 * Both uploads build the same multipart POST and enqueue it on FileDownloader's shared client, so
 * replies go to the caller's okhttp Callback on a background thread.
 */
package com.dradania.mdc.expert.network;

import java.io.File;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends a file to the server as a multipart form ("file"). upload answers [{"guid":…}] with the
 * server's id of the file; uploadWithName stores a head image under name and answers
 * {"state":0,"result":[{"filePath":…}]}.
 */
public class FileUploader {

    public static void upload(String filePath, Callback callback) {
        post(HttpUrl.get(FileDownloader.serverUrl("/upload")), filePath, callback);
    }

    public static void uploadWithName(String filePath, String name, Callback callback) {
        // HttpUrl's builder percent-encodes name, so names with spaces or non-ASCII text go into
        // the query encoded.
        HttpUrl url = HttpUrl.get(FileDownloader.serverUrl("/upload/head")).newBuilder().addQueryParameter("name", name).build();
        post(url, filePath, callback);
    }

    private static void post(HttpUrl url, String filePath, Callback callback) {
        // The file is only referenced here. okhttp reads it when the request is sent, so the file
        // must still exist at that point.
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        FileDownloader.getInstance().client.newCall(request).enqueue(callback);
    }
}
