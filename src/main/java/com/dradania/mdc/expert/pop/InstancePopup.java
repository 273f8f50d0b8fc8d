/*
 * Holds a public shared popup that hide dismisses and isInstanceShowing reports on; both treat a
 * null instance as nothing shown, and its click handler does nothing.
 */
package com.dradania.mdc.expert.pop;

import android.view.View;
import android.widget.PopupWindow;

public class InstancePopup extends PopupWindow implements View.OnClickListener {
    public static InstancePopup instance;

    public static void hide() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    public static boolean isInstanceShowing() {
        if (instance == null) {
            return false;
        } else {
            return instance.isShowing();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
