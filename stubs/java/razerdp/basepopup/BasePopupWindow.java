// Stand-in for BasePopup 1.x (razerdp.basepopup.BasePopupWindow; only 3.x, with another API, is
// served). A subclass creates its view in onCreatePopupView(); the stand-in shows it full-screen in
// a real PopupWindow over the activity, plays the subclass's show animation on its animated view,
// and dismisses on a click of the subclass's dismiss view or on back.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Activity context;
    private final View popupView;
    private final PopupWindow popupWindow;
    private final View animaView;

    public BasePopupWindow(Activity context) {
        this.context = context;
        popupView = onCreatePopupView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        animaView = initAnimaView();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public abstract View getClickToDismissView();

    protected abstract Animation initShowAnimation();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation show = initShowAnimation();
        if (show != null && animaView != null) {
            animaView.startAnimation(show);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // Closes at once in this stub; BasePopup 1.x first plays the subclass's exit animation
        // when one is given.
        popupWindow.dismiss();
    }
}
