/*
 * Runnable that appends the given name to AttachmentActivity's loading dialog, then switches that
 * dialog to state 2, in this order.
 */
package com.dradania.mdc.expert.activity;

// 上传出错
class ErrorLogRunnable implements Runnable {
    final AttachmentActivity activity;
    final String name;

    ErrorLogRunnable(AttachmentActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void run() {
        activity.loadingDialog.appendMessage(name);
        activity.loadingDialog.setState(2);
    }
}
