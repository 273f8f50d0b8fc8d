/*
 * Dismisses the HeritageInfoPopup it was built with, as the click handler for that popup's back
 * button.
 */
package com.dradania.mdc.expert.pop;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final HeritageInfoPopup popup;

    DismissClickListener(HeritageInfoPopup p){
        this.popup = p;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
