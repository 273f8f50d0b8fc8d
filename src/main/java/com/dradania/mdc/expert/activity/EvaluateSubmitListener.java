/*
 * Dialog button handler that submits through EvaluateRecordActivity.upload. It passes the
 * ScoreCalculator captured when the listener was created, not one read at click time.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

import com.dradania.mdc.expert.score.ScoreCalculator;

// 提交评估
class EvaluateSubmitListener implements DialogInterface.OnClickListener {
    final EvaluateRecordActivity activity;
    final ScoreCalculator calculator;

    EvaluateSubmitListener(EvaluateRecordActivity activity, ScoreCalculator calculator) {
        this.activity = activity;
        this.calculator = calculator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.upload(calculator);
    }
}
