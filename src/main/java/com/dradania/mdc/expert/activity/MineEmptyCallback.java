/*
 * Head image callback for MineActivity. Its onError ignores the message, so head image errors
 * produce no visible effect.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.network.HeadImageHelper;

// 空回调
class MineEmptyCallback implements HeadImageHelper.HeadImageCallback {
    final MineActivity activity;

    MineEmptyCallback(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
    }
}
