/*
 * One lazily created instance holds the OkHttpClient, which both downloads and FileUploader share.
 * download enqueues a GET and returns at once.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.MDCApplication;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fetches files over HTTP; the body goes to the caller's callback on an okhttp thread.
 */
public class FileDownloader {
    private static FileDownloader instance;
    final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized so that two threads calling for the first time together still get a single
     * instance.
     */
    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * The server's HTTP address (setting KEY_SERVER_ADDRESS, else the host the code names) followed
     * by path.
     */
    static String serverUrl(String path) {
        String address = MDCApplication.getServerAddress();
        // With no address set, a fixed https host is used; a set address is used over plain http.
        return (address.isEmpty() ? "https://server.example" : "http://" + address) + path;
    }
}
