/*
 * Base view for one evaluation item: a vertical LinearLayout holding a title line and, when the
 * data source reports province or expert data, a content row that subclasses fill. The constructor
 * drives the whole build, calling buildHeader, then buildValueLayout, which calls buildContent and
 * through it buildProvinceRow and buildExpertRow. Subclass overrides therefore run before subclass
 * field initializers, so a subclass field assigned there must have no initializer or it would be
 * reset. Edits flow out through onValueChanged to the ItemValueListener, while ItemDataSource
 * supplies existing values by item code.
 */
package com.dradania.mdc.expert.view.eval;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalItem;

public abstract class EvalItemRender extends LinearLayout {

    /**
     * Screen-derived sizes and colours are computed once, when the class loads, from the
     * application context rather than from the view's own context.
     */
    protected static final int screenWidth = ActivityKeys.getScreenWidth(MDCApplication.getAppContext());

    protected static final int margin = ActivityKeys.dp2px(MDCApplication.getAppContext(), 8); // dp

    protected static final int padding = ActivityKeys.dp2px(MDCApplication.getAppContext(), 8); // dp

    protected static final int minHeight = ActivityKeys.dp2px(MDCApplication.getAppContext(), 48); // dp

    protected static final int rowHeight = ActivityKeys.dp2px(MDCApplication.getAppContext(), 48); // dp

    protected static final int iconSize = ActivityKeys.dp2px(MDCApplication.getAppContext(), 28); // dp

    protected static final int textColor = ContextCompat.getColor(MDCApplication.getAppContext(), R.color.textColorPrimary);

    protected static final int titleColor = ContextCompat.getColor(MDCApplication.getAppContext(), R.color.textColorPrimary);

    protected static final int optionColor = ContextCompat.getColor(MDCApplication.getAppContext(), R.color.textColor);

    protected static final int hintColor = ContextCompat.getColor(MDCApplication.getAppContext(), R.color.textColor);

    protected static int dividerSize = MDCApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.divider_size);

    /**
     * Read for each instance, with 14 passed as the default; labelWidth, titleWidth and valueWidth
     * all scale with it.
     */
    protected final int textSize = MDCApplication.getInt("KEY_TEXT_SIZE", 14);

    protected final int labelWidth = ActivityKeys.spToPx(MDCApplication.getAppContext(), textSize) * 3;

    protected final int titleWidth = ActivityKeys.spToPx(MDCApplication.getAppContext(), textSize) * 6;

    protected final int fullWidth = screenWidth - labelWidth - iconSize - margin * 2;

    /**
     * Half of what remains after two title columns and both side margins, so two label/value pairs
     * fill the row; e.g. screenWidth 1080, titleWidth 252 and margin 24 give (1080 - 504 - 48) / 2
     * = 264, and 252 + 264 + 252 + 264 = 1032 = 1080 - 48.
     */
    protected final int valueWidth = (screenWidth - titleWidth * 2 - margin * 2) / 2;

    protected final int textSizeSp = textSize;

    protected final int innerPadding = ActivityKeys.dp2px(MDCApplication.getAppContext(), 4);

    protected EvalItem item;
    protected LinearLayout contentLayout;
    protected String value;
    protected boolean active = true;
    protected EvalItemRender.ItemDataSource dataSource;
    protected EvalItemRender.ItemValueListener listener;

    public EvalItemRender(Context context, EvalItem item, EvalItemRender.ItemDataSource dataSource) {
        super(context);
        this.item = item;
        this.dataSource = dataSource;
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.eval_render_bg);
        buildHeader();
        buildValueLayout();
    }

    private void buildHeader() {
        LinearLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = new TextView(getContext());
        title.setLineSpacing(0, 1.2f);
        title.setMinHeight(minHeight);
        params.setMargins(margin, 0, margin, 0);
        title.setLayoutParams(params);

        // Title is the sort number, a dot and the name, e.g. sort 3 gives "3." followed by the
        // name; header items get a leading "·".
        String text = "" + this.item.sort + "." + this.item.name;
        if (this.item.isHeader) {
            text = "·" + text;
        }
        title.setText(text);
        title.setBackgroundResource(R.drawable.text_cell_bg);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(0, padding, 0, padding);
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        addView(title);
    }

    private void buildValueLayout() {
        // With neither province nor expert data, contentLayout stays null and buildContent is
        // never called, so only the title is shown.
        if (!dataSource.hasProvince() && !dataSource.hasExpert()) {
            return;
        }
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.text_cell_bg);
        LinearLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        contentLayout.setLayoutParams(params);

        addView(contentLayout);

        buildContent();
    }

    /**
     * Reports the change keyed by item.code; with no listener set the change is dropped.
     */
    protected void onValueChanged(String value) {
        if (listener != null) {
            listener.onItemValueChanged(item.code, value);
        }
    }

    /**
     * The province row always goes before the expert row; subclasses call this via super and then
     * append their own input controls after both rows.
     */
    protected void buildContent() {
        if (dataSource.hasProvince()) {
            buildProvinceRow();
        }
        if (dataSource.hasExpert()) {
            buildExpertRow();
        }
    }

    protected TextView createLabelView() {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        label.setTextColor(textColor);
        return label;
    }

    /**
     * Returns the last stored string, which stays null until setValue runs; several subclasses
     * override this to read their own widget instead.
     */
    public String getValue() {
        return value;
    }

    public void setDataSource(EvalItemRender.ItemDataSource dataSource) {
        this.dataSource = dataSource;
    }

    protected abstract void buildExpertRow();

    protected abstract void buildProvinceRow();

    public void setEvalItemListener(EvalItemRender.ItemValueListener listener) {
        this.listener = listener;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public interface ItemDataSource {

        boolean hasProvince();

        boolean hasExpert();

        String getExpertValue(String code);

        String getProvinceValue(String code);
    }

    public interface ItemValueListener {

        void onItemValueChanged(String code, String value);

        void showError(String text);
    }
}
