package com.dradania.mdc.expert.pop;

import android.view.View;

/**
 * Closes the given DetailPopup on any click.
 */
class DismissClickListener2 implements View.OnClickListener {
    final DetailPopup popup;

    DismissClickListener2(DetailPopup popup) {
        this.popup = popup;
    }

    public void onClick(View v) {
        this.popup.dismiss();
    }
}
