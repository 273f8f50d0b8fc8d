/*
 * Shows a bottom panel for one survey record. The static show creates a single 236 dp tall popup
 * once, shows it if it is hidden, then binds it to a survey id and an activity reference; binding
 * loads the record and fills the title, address, date, level, buttons and thumbnail strip. The
 * constructor sets the three button handlers once, and they read surveyId, survey and the activity
 * reference at tap time, so they act on the latest bound record. Thumbnail taps open AlbumPopup
 * over the activity's decor view. hide dismisses the popup, unregisters it from EventBus if it is
 * registered, and drops the instance.
 */
package com.dradania.mdc.expert.pop;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.activity.ContrastSurveyActivity;
import com.dradania.mdc.expert.activity.HistorySurveyViewerActivity;
import com.dradania.mdc.expert.activity.SurveyActivity;
import com.dradania.mdc.expert.adapter.ImageGridAdapter;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyIndex;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.util.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

// 要素阅读Popup
public class SurveyPopup extends PopupWindow implements ImageGridAdapter.ImageGridListener {
    /**
     * Shared across shows and cleared only by hide.
     */
    private static SurveyPopup instance;

    // 缩略图地址
    private ArrayList<String> imageUrls;

    // 考察记录对象
    private Survey survey;

    // 选中的要素
    private String surveyId;

    // 标题，地址，日期，评级
    private TextView titleText;
    private TextView addressText;
    private TextView dateText;
    private TextView levelText;

    // 缩略图列表
    private RecyclerView thumbnailList;

    // 巡查对比按钮
    private Button contrastButton;
    // 采集按钮
    private Button surveyButton;
    // 历史图层按钮
    private Button historyButton;

    // 上下文
    private WeakReference<Activity> activityRef;

    private SurveyPopup(int width, int height) {
        super(width, height);

        View view = LayoutInflater.from(MDCApplication.getAppContext()).inflate(R.layout.survey_record_panel, null);
        setContentView(view);

        // 标题，地址，日期，评级
        titleText = view.findViewById(R.id.title_text_view);
        dateText = view.findViewById(R.id.date_text_view);
        levelText = view.findViewById(R.id.level_text_view);
        addressText = view.findViewById(R.id.address_text_view);

        // 缩略图列表
        thumbnailList = view.findViewById(R.id.thumbnail_list);

        // 按钮
        contrastButton = view.findViewById(R.id.add_button);
        surveyButton = view.findViewById(R.id.fetch_button);
        historyButton = view.findViewById(R.id.history_button);

        // 对比按钮
        contrastButton.setOnClickListener(clicked -> {
            // activityRef is read at tap time; bind sets it during show.
            ContrastSurveyActivity.launch(activityRef.get(), surveyId);
        });

        // 历史按钮
        historyButton.setOnClickListener(clicked -> {
            HistorySurveyViewerActivity.start(activityRef.get(), surveyId);
        });

        // 采集按钮
        surveyButton.setOnClickListener(clicked -> {
            // A record with no contrast survey id reopens the plain survey screen for its
            // heritage; a record with one opens the contrast screen with both ids.
            if (StringUtils.isEmpty(survey.contrastSurveyId)) {
                SurveyActivity.startWithSurvey(activityRef.get(), survey.heritageCode, survey.id);
            } else {
                ContrastSurveyActivity.launchForSurvey(activityRef.get(), survey.contrastSurveyId, survey.id);
            }
        });

        // 缩略图列表设置
        thumbnailList.addItemDecoration(new SpacingItemDecoration(ActivityKeys.dp2px(MDCApplication.getAppContext(), 8)));
    }


    @Override
    public void dismiss() {
        // Guarded by isRegistered, so dismiss also works for a popup that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.dismiss();
    }

    // 初始化绑定
    private void bind(String surveyId, WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;

        this.surveyId = surveyId;
        this.populate();
    }

    // 是否正在展示
    public static boolean isSurveyShowing() {
        return instance != null && instance.isShowing();
    }

    // 填充数据
    private void populate() {
        // The record is reloaded on every bind, so a repeat show with the same id also shows fresh
        // data.
        this.survey = Survey.findById(this.surveyId);

        // An id with no record has nothing to show, so the popup closes.
        if (survey == null) {
            dismiss();
            return;
        }

        // 标题
        titleText.setText(Heritage.getTextByCode(this.survey.heritageCode));

        // 地址
        addressText.setText(this.survey.content);

        // 日期
        dateText.setText(DateUtil.formatDateMillis(this.survey.date));

        // 评级
        SurveyIndex index = SurveyIndex.findByCode(this.survey.indexCode);
        if (index != null) {
            levelText.setText(index.name);
        }

        // 是否有组成员
        if (!StringUtils.isEmpty(survey.groupId) &&
                Survey.hasGroupMembers(MDCApplication.getUserId(), survey.groupId))
            historyButton.setVisibility(View.VISIBLE);
        else historyButton.setVisibility(View.GONE);

        // 根据上传状态展示
        if (this.survey.isUploadable()) {
            // Uploadable records offer the contrast action in place of the survey action, and all
            // other records offer the survey action instead.
            contrastButton.setVisibility(View.VISIBLE);
            surveyButton.setVisibility(View.GONE);
        } else {
            contrastButton.setVisibility(View.GONE);
            surveyButton.setVisibility(View.VISIBLE);
        }

        //缩略图集合
        ArrayList<SurveyResource> resources = new ArrayList<>();
        // Folders come before files, and the adapter receives the list in that order.
        resources.addAll(SurveyResource.findFoldersBySurvey(surveyId));

        resources.addAll(SurveyResource.findFilesBySurvey(surveyId));

        imageUrls = new ArrayList<>();
        for (SurveyResource resource : resources) {
            if (!StringUtils.isEmpty(resource.filePath)) {
                imageUrls.add("file://" + resource.filePath);
            } else {
                imageUrls.add(resource.url);
            }
        }
        // 加入按钮本身图片
        imageUrls.add(String.valueOf(R.mipmap.add));

        // 布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(MDCApplication.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A new horizontal layout manager and a new adapter are installed on each bind, replacing
        // the previous record's thumbnails.
        this.thumbnailList.setLayoutManager(layoutManager);

        // 列表适配器
        ImageGridAdapter imageGridAdapter = new ImageGridAdapter(this.activityRef, resources);
        imageGridAdapter.setImageGridListener(this);
        this.thumbnailList.setAdapter(imageGridAdapter);
    }

    // 显示POPUP
    public static void show(View parent, String surveyId, WeakReference<Activity> activityRef) {
        if (instance == null) {
            // The height is fixed at 236 dp when the popup is first created and stays the same for
            // later shows.
            int popupHeight = ActivityKeys.dp2px(MDCApplication.getAppContext(), 236);
            instance = new SurveyPopup(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        }

        // Showing only when hidden lets a second show call repopulate the open panel in place.
        if (!instance.isShowing())
            instance.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Bind runs after showAtLocation; if the id has no record, populate dismisses the panel
        // that was just shown, and instance stays set.
        instance.bind(surveyId, activityRef);
    }

    //销毁方法
    public static void hide() {
        if (instance != null) {
            instance.dismiss();
            // Dropping the instance makes the next show create a new popup.
            instance = null;
        }
    }

    @Override
    public void onImageClick(ImageGridAdapter adapter, int pos) {
        // 打开相册
        AlbumPopup.show(activityRef.get().getWindow().getDecorView(), adapter.getItems(), pos);
    }

    // 缩略列表间隔
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        SpacingItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with spacing 16 px: the first item gets no left offset, every later item
            // gets 16 px, and all items get 8 px on top. An odd spacing such as 9 gives 4 px on
            // top by integer division.
            if (parent.getChildAdapterPosition(view) == 0) {
                // 第一项左边距为0
            } else {
                outRect.left = spacing;// 列边距
            }
            outRect.top = spacing / 2;// item top
        }
    }
}
