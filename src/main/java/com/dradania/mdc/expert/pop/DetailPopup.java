/*
 * Shows the details of one scored evaluation item in a full-screen popup window. The static show
 * method builds a new popup from the item, fills its text views with cleaned field text and
 * centres it over the given view. The most recent popup is kept in a static field, so
 * isPopupShowing and hide act only on that one.
 */
package com.dradania.mdc.expert.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.ScoredEvalIndex;

public class DetailPopup extends PopupWindow{

    private static DetailPopup instance;


    private TextView nameView;
    private TextView typeView;
    private TextView extraView;
    private TextView descView;
    private TextView scoreView;



    /**
     * The evalIntroduction, evalRule and files fields go straight into cleanHtml, so they must not
     * be null. An empty law field is replaced by a fixed placeholder.
     */
    public DetailPopup(int width, int height, ScoredEvalIndex index, String text) {
        super(width, height);
        View view = LayoutInflater.from(MDCApplication.getAppContext()).inflate(R.layout.window_detail, null);
        this.setContentView(view);

        this.setOutsideTouchable(true);

        nameView = view.findViewById(R.id.repair_promise_name);

        typeView = view.findViewById(R.id.repair_promise_type);
        extraView = view.findViewById(R.id.repair_promise_extra);
        descView = view.findViewById(R.id.repair_promise_desc);

        scoreView = view.findViewById(R.id.repair_promise_value);

        nameView.setText(cleanHtml(index.evalIntroduction));
        typeView.setText(cleanHtml(index.evalRule));
        if (!StringUtils.isEmpty(index.law)) {
            extraView.setText(cleanHtml(index.law));
        } else {
            extraView.setText("无");
        }

        descView.setText(cleanHtml(index.files));
        scoreView.setText("分值：" + index.maxScore);

        // An empty drawable still counts as a background, which the platform's outside-touch
        // handling for PopupWindow relies on.
        this.setBackgroundDrawable(new BitmapDrawable());
        // The back button's listener is given the popup itself.
        view.findViewById(R.id.back_button).setOnClickListener(new DetailCloseListener(this));

    }



    /**
     * Removes one fixed red span opening tag, every closing span tag and every "(GC)" marker, then
     * turns each "||" into a line break. For example, "a||b(GC)" becomes "a", a new line, then
     * "b".
     */
    private String cleanHtml(String col) {
        return col.replace("<span style=\"color:#d32c25\">", "")
                .replace("</span>", "")
                .replace("(GC)", "")
                .replace("||", "\n");
    }

    /**
     * Returns false until show has run once. After that it reports on the most recently shown
     * popup only.
     */
    public static boolean isPopupShowing() {
        if (DetailPopup.instance == null) {
            return false;
        }
        return instance.isShowing();
    }

    public void dismiss() {
        super.dismiss();
    }

    public static void show(View targetView, ScoredEvalIndex index, String text) {
        instance = new DetailPopup(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, index, text);
        instance.showAtLocation(targetView, Gravity.CENTER, 0, 0);
    }

    public static void hide() {
        if (instance != null) {
            instance.dismiss();
        }
    }
}
