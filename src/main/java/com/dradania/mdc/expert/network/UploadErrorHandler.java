/*
 * Treats a remote-call error during a record's data upload as that record failing. The error
 * always goes to Bugly; telling the listener, recording the id and moving to the next record
 * happen only when a listener is set.
 */
package com.dradania.mdc.expert.network;

import com.tencent.bugly.crashreport.CrashReport;

import hprose.common.HproseErrorEvent;

class UploadErrorHandler implements HproseErrorEvent {
	final UploadManager manager;

	UploadErrorHandler(UploadManager manager) {
		this.manager = manager;
	}

	@Override
	public void handler(String s, Throwable throwable) {
		CrashReport.postCatchedException(throwable);
		if (manager.listener != null) {
			manager.listener.showMessage("记录上传失败：网络错误。");
			manager.failedRecordIds.add(manager.currentRecordId);
			manager.uploadNextRecord();
		}
	}
}
