/*
 * Holds one cached hprose TCP client that serves every server call made through it. getClient
 * rebuilds the client whenever the configured address changes. invoke runs calls asynchronously,
 * while invokeInOrder queues them on one thread so each finishes before the next starts. login and
 * uploadTrackPoints build their arguments and hand replies to their own callbacks.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.model.TrackPoint;

import hprose.client.HproseClient;
import hprose.common.HproseCallback1;
import hprose.common.HproseErrorEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器RPC（hprose TCP）。地址为 MDCApplication.getServerAddress() 的主机，端口为其下一端口。
 */
public class LoginService {
    private static HproseClient client;
    private static String clientAddress;
    private static final ExecutorService inOrder = Executors.newSingleThreadExecutor();

    private static synchronized HproseClient getClient() throws Exception {
        String address = MDCApplication.getServerAddress();
        // A changed address closes the old client first, so only one client is kept.
        if (client == null || !address.equals(clientAddress)) {
            if (client != null) {
                client.close();
            }
            int colon = address.lastIndexOf(':');
            int port = Integer.parseInt(address.substring(colon + 1)) + 1;
            client = HproseClient.create("tcp://" + address.substring(0, colon) + ":" + port);
            clientAddress = address;
        }
        return client;
    }

    /**
     * 异步调用 name，结果（JSON文本）交给 callback，出错交给 errorEvent。
     */
    public static void invoke(String name, String[] args, HproseCallback1<String> callback, HproseErrorEvent errorEvent) {
        try {
            getClient().invoke(name, args, callback, errorEvent);
        } catch (Exception e) {
            // Failures while building the client reach the same errorEvent as failed calls, so
            // callers have one error path.
            errorEvent.handler(name, e);
        }
    }

    /**
     * 同 invoke，但在一个后台线程上依次调用：前一个调用的结果处理完，才发出下一个调用。
     */
    public static void invokeInOrder(String name, String[] args, HproseCallback1<String> callback, HproseErrorEvent errorEvent) {
        inOrder.execute(() -> {
            String result;
            try {
                // The synchronous invoke blocks this single worker until the reply is back, and
                // the callback also runs here, which keeps the calls in order.
                result = getClient().invoke(name, args, String.class);
            } catch (Throwable e) {
                errorEvent.handler(name, e);
                return;
            }
            callback.handler(result);
        });
    }

    /**
     * 登录，结果以 UserEvent 发出。
     */
    public static void login(String account, String password, String deviceKey) {
        invoke("Login", new String[]{account, password, deviceKey}, new LoginCallback(), new LoginErrorHandler());
    }

    /**
     * 上传一批轨迹点，结果以 TraceUploadedEvent 发出。
     */
    public static void uploadTrackPoints(List<TrackPoint> points) {
        StringBuilder sb = new StringBuilder("[");
        for (TrackPoint point : points) {
            // Only "[" comes before the first point, so a length above 1 means a comma is needed:
            // two points give "[a,b]" and none give "[]".
            sb.append(sb.length() > 1 ? "," : "").append(point.toUploadString());
        }
        TraceUploadCallback callback = new TraceUploadCallback();
        invoke("InsertGJData", new String[]{sb.append("]").toString()}, callback, callback);
    }
}
