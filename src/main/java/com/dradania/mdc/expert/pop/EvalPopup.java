/*
 * Shows a full-screen evaluation popup for one scored index of a heritage. The constructor loads
 * the index's child items, the province and expert value maps and the titles for the heritage
 * code, then builds one rendered row per item. The popup acts as both data source and value
 * listener for those rows: it answers value lookups from the two maps and writes each changed
 * expert value back into expertValues. Each call to the static show builds a fresh popup, and hide
 * and isEvalShowing act on the last one built.
 */
package com.dradania.mdc.expert.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalItem;
import com.dradania.mdc.expert.model.PreEvalData;
import com.dradania.mdc.expert.model.PreEvalScore;
import com.dradania.mdc.expert.model.ScoredEvalIndex;
import com.dradania.mdc.expert.view.eval.EvalItemRender;
import com.dradania.mdc.expert.view.eval.EvalItemRenderFactory;

import java.util.HashMap;
import java.util.List;

// 专家评价
public class EvalPopup extends PopupWindow implements EvalItemRender.ItemDataSource, EvalItemRender.ItemValueListener {

    /**
     * Set by show and never cleared by hide, so isEvalShowing falls back on isShowing.
     */
    private static EvalPopup instance;

    private List<EvalItem> items;

    // 元素布局
    private LinearLayout itemContainer;

    // 标题
    private TextView titleText;

    //各项评分
    private HashMap<String, String> provinceValues;
    private HashMap<String, String> expertValues;
    private HashMap<String, String> titles;

    public EvalPopup(int width, int height, ScoredEvalIndex index, String heritageCode) {
        super(width, height);
        View view = LayoutInflater.from(MDCApplication.getAppContext()).inflate(R.layout.exert_eval_pop, null);
        setContentView(view);
        // Outside taps can dismiss the popup; PopupWindow relies on the background drawable set
        // below for this on older platform versions.
        setOutsideTouchable(true);

        //标题
        TextView locationText = view.findViewById(R.id.location_text_view);
        locationText.setText(R.string.province_text);

        items = EvalItem.listByParent(index.code);

        itemContainer = view.findViewById(R.id.items_container);
        titleText = view.findViewById(R.id.title_text_view);

        //加载评分数据
        setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.close_button).setOnClickListener(new EvalCloseListener(this));
        provinceValues = PreEvalData.getBaseValues(heritageCode);
        expertValues = PreEvalData.getSelectedValues(heritageCode);
        titles = PreEvalScore.getDescriptions(heritageCode);
        titleText.setText(titles.get(index.code));
        // The tap handler gets the expert score id that was looked up for this heritage and index
        // code at construction.
        titleText.setOnClickListener(new ExpertScoreClickListener(PreEvalScore.findExpertScoreId(heritageCode, index.code)));
        renderItems();
    }

    public static void show(View parent, ScoredEvalIndex index, String heritageCode) {
        instance = new EvalPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, index, heritageCode);

        instance.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    public static void hide() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    public static boolean isEvalShowing() {
        if (instance == null) return false;
        return instance.isShowing();
    }

    private void renderItems() {
        itemContainer.removeAllViews();

        // Walking backwards and inserting each row at index 0 keeps rows in list order: for items
        // A, B, C the container goes [C], then [B, C], then [A, B, C].
        for (int i = items.size() - 1; i >= 0; i--) {
            EvalItem item = items.get(i);

            EvalItemRender layout = EvalItemRenderFactory.createRender(MDCApplication.getAppContext(), item, this);
            layout.setEvalItemListener(this);

            layout.setTag(item.code);

            itemContainer.addView(layout, 0);
        }
    }

    @Override
    public boolean hasProvince() {
        return true;
    }

    @Override
    public String getProvinceValue(String code) {
        // A missing code gives an empty string, so callers never receive null.
        String resultName = provinceValues.get(code);
        if (resultName == null) {
            return "";
        } else {
            return resultName;
        }
    }

    @Override
    public boolean hasExpert() {
        return true;
    }

    @Override
    public String getExpertValue(String code) {
        String resultName = expertValues.get(code);
        if (resultName == null) {
            return "";
        } else {
            return resultName;
        }
    }

    @Override
    public void onItemValueChanged(String code, String value) {
        // Stores the latest value per code; a repeated code overwrites the earlier value.
        expertValues.put(code, value);
    }

    @Override
    public void showError(String text) {
        ToastUtils.show(MDCApplication.getAppContext(), text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
