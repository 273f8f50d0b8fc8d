/*
 * Handles the two filter switches of an ExpertFilterPopup. It stores each switch's state in the
 * owner's filterStates and under a preference key, then recolours the owner's filter label and
 * icon.
 */
package com.dradania.mdc.expert.pop;

import android.widget.CompoundButton;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;

class FilterCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ExpertFilterPopup owner;

    FilterCheckedListener(ExpertFilterPopup owner){
        this.owner = owner;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.filter_heritage:
                owner.filterStates[0] = isChecked;
                // The key suffix matches the switch's index in filterStates.
                MDCApplication.putBoolean("KEY_FILTER_0", isChecked);
                break;
            case R.id.filter_immovable:
                owner.filterStates[1] = isChecked;
                MDCApplication.putBoolean("KEY_FILTER_1", isChecked);
                break;
        }
        // XOR makes the filter count as active only when exactly one switch is on: heritage on and
        // immovable off gives true, while both on or both off gives false.
        owner.filterActive = owner.filterStates[0] ^ owner.filterStates[1];
        if (owner.filterActive) {
            owner.filterLabel.setTextColor(owner.highlightColor);
            owner.filterIcon.setImageResource(R.drawable.filter_on);
        } else {
            owner.filterLabel.setTextColor(owner.normalColor);
            owner.filterIcon.setImageResource(R.drawable.filter_off);
        }
    }
}
