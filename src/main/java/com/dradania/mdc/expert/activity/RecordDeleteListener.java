/*
 * Dialog button handler that passes the single Evaluation captured at construction to
 * EvaluateRecordActivity.deleteRecord; the button index is ignored, so any button it is set on
 * deletes the record.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

import com.dradania.mdc.expert.model.Evaluation;

// 删除评估记录
class RecordDeleteListener implements DialogInterface.OnClickListener {
    final EvaluateRecordActivity activity;
    final Evaluation record;

    RecordDeleteListener(EvaluateRecordActivity activity, Evaluation record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.deleteRecord(record);
    }
}
