/*
 * Dialog confirm handler: the button it is set on calls EvaluationActivity.showProgressDialog, and
 * the button index is ignored.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

// 确认提交评估
class SubmitClickListener implements DialogInterface.OnClickListener {
    final EvaluationActivity activity;

    SubmitClickListener(EvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.showProgressDialog();
    }
}
