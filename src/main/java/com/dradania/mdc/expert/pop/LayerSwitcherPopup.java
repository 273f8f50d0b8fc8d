/*
 * Presents a full-screen layer panel that mirrors and edits the state of a LayerSwitcher. The
 * constructor inflates the layout, parks the panel past the right screen edge and hooks an attach
 * listener, so each show slides the panel in while the backdrop darkens; tapping the backdrop runs
 * the reverse animation. Each show reuses one shared instance and rebinds it to the given
 * switcher, so the ten switches and two map-type buttons reflect its current state. Changes flow
 * back through LayerCheckedListener and LayerClickListener. hide dismisses and drops the instance.
 */
package com.dradania.mdc.expert.pop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.map.LayerSwitcher;
import com.dradania.mdc.expert.util.ColorUtil;

public class LayerSwitcherPopup extends PopupWindow implements View.OnClickListener {
    private static LayerSwitcherPopup instance;
    /**
     * This field is package-visible so both listeners can read it on every event, and
     * bindLayerSwitcher replaces it.
     */
    LayerSwitcher layerSwitcher;

    private FrameLayout container;

    private ImageButton firstModeButton;
    private ImageButton secondModeButton;
    private LinearLayout panel;

    // 轨迹图层
    private SwitchCompat traceLayerSwitch;
    // 要素图层
    private SwitchCompat elementLayerSwitch;
    // 考察范围
    private SwitchCompat scopeLayerSwitch;
    // 高精卫星
    private SwitchCompat highSatelliteLayerSwitch;
    // 高精地图
    private SwitchCompat highMapLayerSwitch;
    // 考察图层
    private SwitchCompat surveyLayerSwitch;
    // 街景点位
    private SwitchCompat streetLayerSwitch;
    // 城市纹理
    private SwitchCompat cityTextureLayerSwitch;
    // 危险源
    private SwitchCompat dangerLayerSwitch;
    // 环保图层
    private SwitchCompat ecoLayerSwitch;

    /**
     * One listener of each kind is shared by all switches or by both buttons, and each tells its
     * sources apart by view id.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new LayerCheckedListener(this);
    private View.OnClickListener clickListener = new LayerClickListener(this);

    private LayerSwitcherPopup(int width, int height, LayerSwitcher layerSwitcher) {
        super(width, height);
        this.layerSwitcher = layerSwitcher;
        LayoutInflater inflater = (LayoutInflater) MDCApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.map_layer_switcher_pop, null);

        this.setOutsideTouchable(true);
        // A focusable popup takes key events such as back while it is shown.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Animation style 0 turns off the window's own enter and exit animation, so the custom
        // slide is the only motion.
        this.setAnimationStyle(0);

        // 隐藏Popup
        view.findViewById(R.id.supper_container).setOnClickListener(this);

        // The backdrop is the same view whose tap hides the popup, and both slide methods animate
        // its color.
        container = view.findViewById(R.id.supper_container);
        panel = view.findViewById(R.id.panel);

        firstModeButton = view.findViewById(R.id.first_mode_button);
        firstModeButton.setOnClickListener(clickListener);

        secondModeButton = view.findViewById(R.id.second_mode_button);
        secondModeButton.setOnClickListener(clickListener);

        traceLayerSwitch = view.findViewById(R.id.trace_layer_switch);
        elementLayerSwitch = view.findViewById(R.id.element_layer_switch);
        scopeLayerSwitch = view.findViewById(R.id.scope_layer_switch);
        highSatelliteLayerSwitch = view.findViewById(R.id.high_satellite_layer_switch);
        highMapLayerSwitch = view.findViewById(R.id.high_map_layer_switch);
        surveyLayerSwitch = view.findViewById(R.id.survey_layer_switch);
        cityTextureLayerSwitch = view.findViewById(R.id.city_texture_layer_switch);
        streetLayerSwitch = view.findViewById(R.id.street_layer_switch);
        dangerLayerSwitch = view.findViewById(R.id.danger_layer_switch);
        ecoLayerSwitch = view.findViewById(R.id.eco_layer_switch);

        // Setting x to the full screen width puts the panel just past the right edge, so it is not
        // visible before the slide-in starts.
        int margin = ActivityKeys.getScreenWidth(MDCApplication.getAppContext());
        panel.setX(margin);

        setContentView(view);

        // Attach fires on every showAtLocation of this instance, so every show animates in, not
        // only the first.
        view.addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    // 展示
    final void showWithAnimation() {

        // The panel starts at x = screenWidth, off the right edge, and slides left by
        // the panel width.
        final int screenWidth = ActivityKeys.getScreenWidth(MDCApplication.getAppContext());
        final int panelWidth = (int) MDCApplication.getAppContext().getResources().getDimension(R.dimen.layer_switcher_pop_width);

        // Runs from 0 to 1 over 500 ms, and each frame recomputes both the backdrop color and the
        // panel x from the same progress value.
        final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
        colorAnimation.setDuration(500);
        colorAnimation.addUpdateListener((animator) -> {
            float progress = (float) animator.getAnimatedValue();

            final int backgroundColor = ColorUtil.argb(progress * 0.3f, 0, 0, 0);

            container.setBackgroundColor(backgroundColor);
            // x is screenWidth - panelWidth × progress. With a 1080 px screen and a 300 px panel,
            // x goes from 1080 to 780 and is 930 at progress 0.5. The backdrop alpha argument
            // reaches 0.3 at the end.
            panel.setX((int) (screenWidth - panelWidth * progress));
        });
        colorAnimation.start();
    }

    // 关闭Popup
    @Override
    public void onClick(View v) {
        // Only backdrop taps are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.supper_container: {
                this.hideWithAnimation();
                break;
            }
        }
    }

    // 选中第一种底图
    final void selectFirstMode() {
        // Selected and unselected art are set together, so exactly one button looks selected.
        firstModeButton.setBackgroundResource(R.drawable.layer_switcher_first_mode);
        secondModeButton.setBackgroundResource(R.drawable.layer_switcher_second_mode_unselected);
    }

    // 选中第二种底图
    final void selectSecondMode() {
        secondModeButton.setBackgroundResource(R.drawable.layer_switcher_second_mode);
        firstModeButton.setBackgroundResource(R.drawable.layer_switcher_first_mode_unselected);
    }

    // 关闭时隐藏动画
    private void hideWithAnimation() {

        int screenWidth = ActivityKeys.getScreenWidth(MDCApplication.getAppContext());
        int panelWidth = (int) MDCApplication.getAppContext().getResources().getDimension(R.dimen.layer_switcher_pop_width);

        // Runs from 1 to 0, the reverse of the show animation: with a 1080 px screen and a 300 px
        // panel, x moves from 780 back to 1080 while the alpha argument falls from 0.3 to 0.
        final ValueAnimator colorAnimation = ValueAnimator.ofFloat(1f, 0f);
        colorAnimation.setDuration(500);
        colorAnimation.addUpdateListener((animator) -> {
            float progress = (float) animator.getAnimatedValue();

            int backgroundColor = ColorUtil.argb(progress * 0.3f, 0, 0, 0);
            Color.argb(0, 0, 0, 0);

            container.setBackgroundColor(backgroundColor);
            panel.setX((int) (screenWidth - panelWidth * progress));
        });
        // The end of the hide is handed to HideAnimatorListener, which receives this popup.
        colorAnimation.addListener(new HideAnimatorListener(this));
        colorAnimation.start();
    }

    // 与数据绑定
    private void bindLayerSwitcher(LayerSwitcher layerSwitcher) {
        // The field is replaced even with null; in that case the switches keep their earlier
        // states and no listeners are attached here.
        this.layerSwitcher = layerSwitcher;
        if (layerSwitcher == null) return;

        // States are copied before listeners are attached, so on a fresh popup these setChecked
        // calls reach no listener. On a reused popup the listeners are already set, and any change
        // only passes the switcher's own value back to it.
        traceLayerSwitch.setChecked(layerSwitcher.isTraceVisible());
        elementLayerSwitch.setChecked(layerSwitcher.isElementVisible());
        scopeLayerSwitch.setChecked(layerSwitcher.isScopeVisible());
        highSatelliteLayerSwitch.setChecked(layerSwitcher.isHighResSatelliteVisible());
        highMapLayerSwitch.setChecked(layerSwitcher.isHighResMapVisible());
        surveyLayerSwitch.setChecked(layerSwitcher.isSurveyVisible());
        cityTextureLayerSwitch.setChecked(layerSwitcher.isCityTextureVisible());
        streetLayerSwitch.setChecked(layerSwitcher.isStreetVisible());
        dangerLayerSwitch.setChecked(layerSwitcher.isHousePointVisible());
        ecoLayerSwitch.setChecked(layerSwitcher.isHouseAreaVisible());

        // Map type 2 selects the second button; any other value, including 1, selects the first.
        if (layerSwitcher.getMapType() == 2) {
            this.selectSecondMode();
        } else {
            this.selectFirstMode();
        }

        scopeLayerSwitch.setOnCheckedChangeListener(checkedListener);
        traceLayerSwitch.setOnCheckedChangeListener(checkedListener);
        elementLayerSwitch.setOnCheckedChangeListener(checkedListener);
        highSatelliteLayerSwitch.setOnCheckedChangeListener(checkedListener);
        highMapLayerSwitch.setOnCheckedChangeListener(checkedListener);
        surveyLayerSwitch.setOnCheckedChangeListener(checkedListener);
        cityTextureLayerSwitch.setOnCheckedChangeListener(checkedListener);
        streetLayerSwitch.setOnCheckedChangeListener(checkedListener);
        dangerLayerSwitch.setOnCheckedChangeListener(checkedListener);
        ecoLayerSwitch.setOnCheckedChangeListener(checkedListener);
    }

    //静态展示方法
    public static void show(View parent, LayerSwitcher layerSwitcher) {
        if (instance == null) {
            instance = new LayerSwitcherPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, layerSwitcher);
        }

        // Binding runs on every call, so a reused popup picks up the current switcher's state
        // before it is shown.
        instance.bindLayerSwitcher(layerSwitcher);

        // With MATCH_PARENT size and START|TOP gravity at 0,0, the popup covers the window and
        // gives the backdrop its full area.
        instance.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);
    }

    //静态销毁方法
    public static void hide() {
        if (instance != null) {
            instance.dismiss();
            // Clearing instance makes the next show build a new popup with freshly found views and
            // new listeners.
            instance = null;
        }
    }
}
