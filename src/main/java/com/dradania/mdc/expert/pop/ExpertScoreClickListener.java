/*
 * Opens ExpertAttachmentActivity for the score id fixed at construction, passing that id under
 * KEY_SCORE_ID.
 */
package com.dradania.mdc.expert.pop;

import android.content.Intent;
import android.view.View;

import com.dradania.mdc.expert.activity.ExpertAttachmentActivity;

// 查看专家评分的附件
class ExpertScoreClickListener implements View.OnClickListener {
    final String scoreId;

    ExpertScoreClickListener(String scoreId) {
        this.scoreId = scoreId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), ExpertAttachmentActivity.class);
        intent.putExtra("KEY_SCORE_ID", scoreId);
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}
