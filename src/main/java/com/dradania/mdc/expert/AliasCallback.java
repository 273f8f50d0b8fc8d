/*
 * Handles the result of setting the push alias: code 0 does nothing, and code 6002 posts
 * retryAliasMessage to the application's handler after ten seconds, so the alias is set again.
 */
package com.dradania.mdc.expert;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasCallback implements TagAliasCallback {
    final MDCApplication application;

    AliasCallback(MDCApplication application) {
        this.application = application;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        switch (code) {
            case 0:
                break;
            case 6002:
                // 10秒后重新设置别名
                application.handler.sendEmptyMessageDelayed(MDCApplication.retryAliasMessage, 10000);
                break;
        }
    }
}
