/*
 * Shows one achievement's medal in a full-screen fading popup. The static show fills a shared
 * instance with the medal image, title, requirement text and earned status, shows it and starts
 * the image animation; the dismiss listener stops the animation again. The instance is built once,
 * from the first context passed in, and reused by later shows. hide dismisses it only while it is
 * showing and keeps it for reuse.
 */
package com.dradania.mdc.expert.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.MyAchievement;
import com.dradania.mdc.expert.util.ResourceUtil;
import com.dradania.mdc.expert.view.LightningImageView;

// 勋章展示
public class MedalPopup extends PopupWindow {

    private static MedalPopup instance;

    private TextView titleText;
    private TextView subtitleText;
    private TextView statusText;
    private ImageView closeButton;

    // 动画展示控件
    LightningImageView lightningImage;

    // 上下文
    private Context context;

    public MedalPopup(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        // Content is inflated from the context passed in here, not from the application context.
        View view = View.inflate(context, R.layout.medal_popup, null);
        setAnimationStyle(R.style.PopupAnimationFade);

        initViews(view);
        setContentView(view);
        setOutsideTouchable(true);
        setOnDismissListener(new MedalDismissListener(this));
    }

    // 是否正在展示
    public static boolean isMedalShowing() {
        if (instance == null) return false;
        return instance.isShowing();
    }

    // 控件初始化
    private void initViews(View view) {

        // 关闭按钮
        closeButton = view.findViewById(R.id.close_image_view);

        // 勋章
        lightningImage = view.findViewById(R.id.lightning_image_view);

        // 勋章名称
        titleText = view.findViewById(R.id.title_text_view);

        // 获得描述
        subtitleText = view.findViewById(R.id.subtitle_text_view);

        // 状态描述
        statusText = view.findViewById(R.id.status_text_view);

        // 关闭事件
        closeButton.setOnClickListener(new MedalCloseListener(this));
    }

    // 静态展示方法
    public static void show(Context context, View parent, Achievement achievement) {
        if (instance == null) {
            instance = new MedalPopup(context);
        }

        // The image resource is looked up by name, so an icon value x gives the drawable named
        // a_x.
        instance.lightningImage.setImageResource(ResourceUtil.getDrawableId(context, "a_" + achievement.icon));

        // 设置获得标题
        String title = achievement.name.trim().replace("\n", "");
        // The title has had surrounding whitespace trimmed and line breaks removed, so ' Gold'
        // plus a newline plus 'Medal ' shows as GoldMedal.
        instance.titleText.setText(title);
        // Mileage and survey-count medals take the color resource named medal_color_ plus the
        // achievement code; every other type is white.
        if (achievement.type == Achievement.TYPE_MILEAGE || achievement.type == Achievement.TYPE_SURVEY_COUNT) {
            instance.titleText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "medal_color_" + achievement.code)));
        } else {
            instance.titleText.setTextColor(context.getResources().getColor(R.color.white));
        }

        // 获得描述
        instance.subtitleText.setText(achievement.requirement);

        // 获得成就信息
        MyAchievement myAchievement = MyAchievement.findByUserAndCode(MDCApplication.getUserId(), achievement.code);

        // 获得状态
        if (achievement.achieved) {
            String dateString = myAchievement.time;

            // 日期截取
            if (dateString != null) {
                // A time longer than 10 characters that contains a space is cut at the first
                // space, and the part before it is kept; shorter strings, or strings with no
                // space, are used whole.
                if (dateString.length() > 10 && dateString.contains(" "))
                    dateString = dateString.substring(0, dateString.indexOf(" "));
            }

            instance.statusText.setText(dateString + "获得");
            instance.statusText.setTextColor(context.getResources().getColor(R.color.textGreen));
        } else {
            instance.statusText.setText("您尚未获得此勋章");
            instance.statusText.setTextColor(context.getResources().getColor(R.color.textColor2));
        }

        // Heritage and prep medals hide the requirement line; other types set it visible again,
        // because the instance is reused.
        if (achievement.type == Achievement.TYPE_HERITAGE || achievement.type == Achievement.TYPE_PREP) {
            instance.subtitleText.setVisibility(View.GONE);
        } else {
            instance.subtitleText.setVisibility(View.VISIBLE);
        }

        instance.showAtLocation(parent, Gravity.CENTER, 0, 0);

        instance.lightningImage.startAnimation();
    }

    // 静态销毁方法
    public static void hide() {
        // Dismisses only while showing, and the instance stays for the next show.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }
}
