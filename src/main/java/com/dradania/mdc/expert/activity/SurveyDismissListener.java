/*
 * Dialog button handler whose click only dismisses the dialog it belongs to.
 */
package com.dradania.mdc.expert.activity;

import android.content.DialogInterface;

class SurveyDismissListener implements DialogInterface.OnClickListener {
    final SurveyActivity activity;

    SurveyDismissListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
