/*
 * Handles the two map-mode buttons: each tap sets map type 1 or 2 on the popup's bound
 * LayerSwitcher, then swaps the button art so the tapped mode shows as selected.
 */
package com.dradania.mdc.expert.pop;

import android.view.View;

import com.dradania.mdc.expert.R;

class LayerClickListener implements View.OnClickListener {
    final LayerSwitcherPopup popup;

    LayerClickListener(LayerSwitcherPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_mode_button: {
                popup.layerSwitcher.setMapType(1);
                popup.selectFirstMode();
                break;
            }

            case R.id.second_mode_button: {
                popup.layerSwitcher.setMapType(2);
                popup.selectSecondMode();
                break;
            }
        }
    }
}
