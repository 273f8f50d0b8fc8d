/*
 * Base for one score item: a vertical layout holding a header with sort and name, a horizontal
 * control row that a subclass fills, and a divider. The constructor builds all three and calls the
 * subclass's createContent last, so subclass controls exist before the subclass constructor body
 * runs. Subclasses write value on user input and call notifyValueChanged to inform the single
 * listener. They override setValue to show a stored value in their controls.
 */
package com.dradania.mdc.expert.view.eval.score;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalIndexDetail;

public abstract class EvalScoreItemRender extends LinearLayout {
    /**
     * Sizes and colours are read once from the application context when the class loads, so that
     * context must exist before any item is created.
     */
    protected static final int screenWidth = ActivityKeys.getScreenWidth(MDCApplication.getAppContext());
    protected static final int padding = ActivityKeys.dp2px(MDCApplication.getAppContext(), 16);
    protected static final int smallPadding = ActivityKeys.dp2px(MDCApplication.getAppContext(), 8);
    protected static final int rowHeight = ActivityKeys.dp2px(MDCApplication.getAppContext(), 48);
    protected static final int dividerHeight = ActivityKeys.dp2px(MDCApplication.getAppContext(), 1);
    protected static final int textColor = ContextCompat.getColor(MDCApplication.getAppContext(), R.color.submitted_text);
    protected static int topPadding = MDCApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.score_top_padding);
    /**
     * Read per instance before the constructor body runs, so it is ready for the header and for
     * createContent. It defaults to 16 and is applied in sp.
     */
    protected final int textSize = MDCApplication.getInt("KEY_TEXT_SIZE", 16);
    protected EvalIndexDetail item;
    protected LinearLayout controlRow;
    protected boolean enabled = true;
    /**
     * Stays -1 until a user pick or setValue changes it; a value of -100 from setValue means the
     * item is hidden.
     */
    protected int value = -1;
    protected OnValueChangeListener valueListener;

    public EvalScoreItemRender(Context context, EvalIndexDetail detail) {
        super(context);
        this.item = detail;
        setOrientation(VERTICAL);
        setPadding(0, topPadding, 0, 0);
        setBackgroundResource(R.color.score_item_background);
        buildHeader();
        buildBody();
    }

    private void buildHeader() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(getContext());
        textView.setLineSpacing(0f, 1.2f);
        textView.setMinHeight(rowHeight);
        params.setMargins(padding, 0, padding, 0);
        textView.setLayoutParams(params);
        // For sort 3 and name X, the header reads "3.X".
        textView.setText(item.sort + "." + item.name);
        textView.setBackgroundResource(R.drawable.score_text_background);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(0, smallPadding, 0, smallPadding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        addView(textView);
    }

    private void buildBody() {
        controlRow = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        params.setMargins(padding, 0, padding, smallPadding);
        controlRow.setLayoutParams(params);
        controlRow.setGravity(Gravity.CENTER_VERTICAL);
        controlRow.setOrientation(HORIZONTAL);
        addView(controlRow);
        //底部分割线
        View divider = new View(getContext());
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
        divider.setBackgroundResource(R.color.score_divider);
        addView(divider);

        // Runs inside the base constructor, before subclass field initializers run. Any subclass
        // field assigned in createContent must be declared without an initializer, or the
        // initializer would reset it afterwards.
        createContent();
    }

    protected void notifyValueChanged(int newValue) {
        if (valueListener != null) {
            // The flag passed is the lowest bit of visibilityType: a visibilityType of 3 gives
            // true, and 2 gives false.
            valueListener.onValueChanged(item.code, newValue, (item.visibilityType & 1) == 1);
        }
    }

    protected abstract void createContent();

    public int getValue() {
        return value;
    }

    @Override
    public void setEnabled(boolean enable) {
        // Only records the flag and does not call LinearLayout.setEnabled, so each subclass passes
        // the state on to its own controls.
        this.enabled = enable;
    }

    public void setListener(OnValueChangeListener listener) {
        this.valueListener = listener;
    }

    public void setValue(int newValue) {
        // Stores any number unchanged; subclasses treat -100 as hidden and map other numbers onto
        // their controls.
        value = newValue;
    }

    /**
     * 评分指标的值改变时触发
     */
    public interface OnValueChangeListener {
        /**
         * 值改变时触发
         *
         * @param code       指标编码
         * @param value      新的值
         * @param visibility 可见性标志
         */
        void onValueChanged(String code, int value, boolean visibility);
    }
}
