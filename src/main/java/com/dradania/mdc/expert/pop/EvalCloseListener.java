/*
 * Dismisses the evaluation popup it was built with when the close button is tapped.
 */
package com.dradania.mdc.expert.pop;

import android.view.View;

class EvalCloseListener implements View.OnClickListener {
    final EvalPopup popup;

    EvalCloseListener(EvalPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
