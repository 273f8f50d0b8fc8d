/*
 * Carries UI work for the offline map activity by message code: 0 refreshes the list on the
 * current page, 1 shows message.obj as a short toast, 3 shows the progress dialog if one exists,
 * and 2 dismisses the dialog and queues a refresh.
 */
package com.dradania.mdc.expert.map.offlineMap;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// 消息 Handler
class OfflineMapMessageHandler extends Handler {
    final OfflineMapActivity activity;

    OfflineMapMessageHandler(OfflineMapActivity activity) {
        this.activity = activity;
    }

    // 消息处理
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Codes other than 0 to 3 fall through the switch and are ignored.
        switch (message.what) {
            // 数据刷新
            case 0: {
                // Page 0 refreshes through adapter, and any other page refreshes through
                // mapAdapter.
                if (activity.viewPager.getCurrentItem() == 0)
                    activity.adapter.notifyDataSetChanged();
                else
                    activity.mapAdapter.refresh();

                break;
            }

            case 3: {
                if (activity.progressDialog != null) {
                    activity.progressDialog.show();
                }
                break;
            }

            case 1: {
                Toast.makeText(activity, (String) message.obj, Toast.LENGTH_SHORT).show();
                break;
            }

            case 2: {
                // 隐藏 进度条
                (activity).progressDialog.dismiss();
                //立即刷新 列表
                (activity).handler.sendEmptyMessage(0);
                break;
            }
        }
    }
}
