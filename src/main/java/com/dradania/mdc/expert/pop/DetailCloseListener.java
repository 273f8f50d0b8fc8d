/*
 * Ignores which view was clicked and always dismisses the DetailPopup fixed at construction; it
 * keeps nothing else.
 */
package com.dradania.mdc.expert.pop;

import android.view.View;

/**
 * Closes the given DetailPopup on any click.
 */
class DetailCloseListener implements View.OnClickListener {
    final DetailPopup popup;

    DetailCloseListener(DetailPopup popup) {
        this.popup = popup;
    }

    public void onClick(View v) {
        this.popup.dismiss();
    }
}
