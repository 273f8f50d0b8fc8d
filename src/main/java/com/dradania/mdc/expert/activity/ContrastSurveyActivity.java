/*
 * Screen for writing a new survey paired with an earlier stored one, called the contrast survey,
 * and for shooting photos that match the contrast's photos one by one. onCreate loads the contrast
 * survey and its media, then the survey being edited (a new random id if none is given), and fills
 * a read-only block of contrast details with a photo pager next to an editable form and a media
 * grid. Picking a contrast item opens a preview in which a camera is started with that item's
 * image. The new photo is filed under the same group id as that item. Save writes the survey and
 * its resources through the model classes, and submit saves and then uploads through
 * UploadManager, whose callbacks drive a loading popup. mediaList and photoPaths are kept in step
 * by refreshPhotoPaths, and the saved flag decides whether leaving asks first.
 */
package com.dradania.mdc.expert.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.MediaAdapter;
import com.dradania.mdc.expert.camera.CameraActivity;
import com.dradania.mdc.expert.camera.GlideImageLoader;
import com.dradania.mdc.expert.camera.MultiFuncCameraActivity;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyIndex;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.model.Task;
import com.dradania.mdc.expert.network.UploadManager;
import com.dradania.mdc.expert.pop.MediaAlbumPopup;
import com.dradania.mdc.expert.pop.LoadingPopup;
import com.dradania.mdc.expert.pop.SelectPopup;
import com.dradania.mdc.expert.util.DateUtil;
import com.dradania.mdc.expert.util.LocationHelper;
import com.dradania.mdc.expert.view.image.AlbumViewPager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * A single instance serves as click, text, adapter, popup, upload and pager listener, so every
 * callback below reads and writes the same fields.
 */
public class ContrastSurveyActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        MediaAdapter.MediaActionListener, SelectPopup.OnItemSelectListener,
        MediaAlbumPopup.OnAlbumActionListener, LoadingPopup.OnRetryListener,
        UploadManager.UploadListener, ViewPager.OnPageChangeListener {

    /**
     * Matches the EXIF date-time layout. No time zone is set, so parsed times use the device's
     * default zone, and Locale.CHINA keeps the digits ASCII.
     */
    private final DateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);

    /**
     * Cleared by loadSurvey for a stored survey whose status is 1, or 445 by the subtraction test.
     * It is set again by the edit button and passed to the album popup.
     */
    private boolean editable = true;
    // 选中的指标和指标类型
    private SurveyIndex indexType;
    // 选中的任务
    private String taskId;
    /**
     * Degrees. Both persistSurvey and loadSurvey treat a value of zero or below as unset and fall
     * back to LocationHelper.
     */
    private double longitude;
    private double latitude;
    private String indexTypeName;
    private String surveyContent;
    /**
     * Resources of the survey being edited. Each resource's groupId ties it to a contrast item
     * with the same groupId.
     */
    private List<SurveyResource> mediaList = new ArrayList<>();
    /**
     * Resources of the contrast survey, folders first and then files, with a blank groupId
     * replaced by the resource id on load.
     */
    private List<SurveyResource> contrastMediaList = new ArrayList<>();
    /**
     * Display paths for mediaList in the same order, plus one trailing entry for the add button,
     * so its size is always mediaList.size() + 1 after refreshPhotoPaths.
     */
    private List<String> photoPaths;
    /**
     * Built like photoPaths, but for contrastMediaList, and given to the contrast grid's adapter.
     */
    private List<String> contrastPaths;
    /**
     * Never null after loadSurvey. Every new resource and every upload call uses it.
     */
    private String surveyId;
    private MediaAdapter photoAdapter;
    private PopupWindow popupWindow;
    private LoadingPopup progressDialog;
    private Survey contrastSurvey;
    private String contrastSurveyId;
    private String heritageCode;
    /**
     * The contrast item being viewed in preview, set by onItemClick and onPageSelected. The
     * capture, thumbnail and main-image clicks read it.
     */
    private SurveyResource currentMedia;

    private LinearLayout infoLayout;
    private TextView indexView;
    private TextView dateView;
    private TextView contentView;
    private AlbumViewPager albumPager;
    private LinearLayout contrastDataLayout;

    private ImageView thumbnailView;
    private RelativeLayout placeholderLayout;
    private RecyclerView contrastRecyclerView;

    private Button captureButton;
    private Button deleteButton;
    private RecyclerView photoRecyclerView;

    private RelativeLayout previewLayout;
    private ImageView mainImageView;
    private EditText contentEdit;
    private RelativeLayout formLayout;
    private TextView indexTypeView;
    private RelativeLayout taskLayout;
    private TextView taskView;

    private RelativeLayout locationLayout;
    private TextView locationView;
    /**
     * True until any edit; only persistSurvey sets it back, and onBackPressed prompts while it is
     * false.
     */
    private boolean saved = true;
    // 申请权限时发起的操作：1 拍照，2 录像，-1 无
    private int pendingRequest = -1;

    /**
     * Applied to contentEdit in initViews.
     */
    private InputFilter inputFilter = StringUtils.createInputFilter();

    /**
     * 移除当前查看的媒体分组
     */
    private void removeCurrentMedia() {
        // The iterator's own remove is used so that entries can be dropped while walking the list.
        // Every resource in the viewed contrast item's group is removed, not only the first.
        Iterator<SurveyResource> it = mediaList.iterator();
        while (it.hasNext()) {
            SurveyResource res = it.next();
            if (res.groupId.equals(currentMedia.groupId)) {
                it.remove();
            }
        }
    }

    /**
     * Pushes the loaded state into the views, so it must run after initViews and after both load
     * methods. It also builds photoAdapter, which setEditEnabled and onBackPressed later
     * dereference.
     */
    private void refreshUi() {
        if (contrastSurvey != null) {
            // An index code with no match leaves the previous text in indexView.
            SurveyIndex idx = SurveyIndex.findByCode(contrastSurvey.indexCode);
            if (idx != null) {
                indexView.setText(idx.name);
            }
            dateView.setText(DateUtil.formatDateMillis(contrastSurvey.date));
            contentView.setText(contrastSurvey.content);
            Heritage heritage = Heritage.findByCode(contrastSurvey.heritageCode);
            if (heritage != null) {
                // Overwrites heritageCode only when the contrast's code resolves to a known
                // heritage.
                heritageCode = heritage.code;
                heritageNameView.setText(heritage.text);
            }

            // This local list shadows the field. Only resources of type 0 (photos) go into the
            // pager, so pager positions count photos only.
            List<String> photoPaths = new ArrayList<>();
            for (SurveyResource res : contrastMediaList) {
                if (res.resourceType == 0) {
                    if (StringUtils.isEmpty(res.filePath)) {
                        photoPaths.add(res.url);
                    } else {
                        photoPaths.add("file://" + res.filePath);
                    }
                }
            }

            // 设置ViewPager的适配器
            AlbumViewPager.AlbumPagerAdapter albumPagerAdapter = new AlbumViewPager.AlbumPagerAdapter(photoPaths);
            albumPager.setAdapter(albumPagerAdapter);
            // Starts on the first contrast photo each time the UI is rebuilt.
            albumPager.setCurrentItem(0);

        }
        contentEdit.setText(surveyContent);
        indexTypeView.setText(indexTypeName);

        // The task row is shown only when the user has tasks for this heritage. A stored taskId
        // keeps its name, or an empty name if the task is gone; otherwise the first task is picked
        // and its id is stored for saving.
        if (!StringUtils.isEmpty(heritageCode)) {
            List<Task> taskList = Task.findTasksByUserAndHeritage(MDCApplication.getUserId(), heritageCode);
            boolean hasTask = taskList.size() > 0;
            taskLayout.setVisibility(hasTask ? View.VISIBLE : View.GONE);
            if (!StringUtils.isEmpty(taskId)) {
                Task task = Task.findTaskById(taskId);
                this.taskView.setText(task == null ? "" : task.taskName);
            } else if (hasTask) {
                Task task = taskList.get(0);
                this.taskView.setText(task.taskName);
                this.taskId = task.taskId;
            }
        } else {
            taskLayout.setVisibility(View.GONE);
        }

        // Columns of about 90dp each; for example, a 1080px screen with 90dp = 270px gives 4
        // columns. Both grids share this count.
        int spanCount = (int) Math.floor(ActivityKeys.getScreenWidth(this)
                / ActivityKeys.dp2px(this, 90));

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        ((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
        photoRecyclerView.setLayoutManager(layoutManager);
        // After the if block, photoPaths refers to the field again, and that field includes the
        // trailing add entry.
        photoAdapter = new MediaAdapter(new WeakReference<Activity>(this), photoPaths);
        photoAdapter.setListener(this);
        photoRecyclerView.setAdapter(photoAdapter);

        RecyclerView.LayoutManager contrastLayoutManager = new GridLayoutManager(this, spanCount);
        ((GridLayoutManager) contrastLayoutManager).setOrientation(GridLayoutManager.VERTICAL);
        contrastRecyclerView.setLayoutManager(contrastLayoutManager);
        // The contrast grid hides its add button, although contrastPaths still ends with the add
        // entry.
        MediaAdapter contrastAdapter = new MediaAdapter(new WeakReference<Activity>(this), contrastPaths);
        contrastAdapter.setListener(this);
        contrastAdapter.setShowAddButton(false);
        contrastRecyclerView.setAdapter(contrastAdapter);
    }

    /**
     * Binds views and listeners only. It must follow loadSurvey, because the location text is
     * formatted from the coordinates that loadSurvey sets.
     */
    private void initViews() {

        heritageNameView = findViewById(R.id.tv_heritage_name);
        // Font size in sp from preferences, 15 by default, applied to the info and form text views
        // below.
        int textSize = MDCApplication.getInt("KEY_TEXT_SIZE", 15);
        contrastDataLayout = findViewById(R.id.ll_contrast_data);
        infoLayout = findViewById(R.id.ll_info);
        indexView = findViewById(R.id.tv_index);
        dateView = findViewById(R.id.tv_date);
        contentView = findViewById(R.id.tv_content);
        albumPager = findViewById(R.id.album_pager_view);
        albumPager.addOnPageChangeListener(this);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        thumbnailView = findViewById(R.id.iv_thumbnail);
        thumbnailView.setOnClickListener(this);

        placeholderLayout = findViewById(R.id.rl_placeholder);

        contrastRecyclerView = findViewById(R.id.rv_contrast_photos_2);
        findViewById(R.id.btn_preview).setOnClickListener(this);
        toggleDataButton = findViewById(R.id.btn_toggle_data);
        toggleDataButton.setOnClickListener(this);
        // Both static launchers pass true here, so the contrast block opens hidden with the toggle
        // offering to show it.
        if (getIntent().getBooleanExtra("KEY_HIDE_CONTRAST_DATA", false)) {
            contrastDataLayout.setVisibility(View.GONE);
            toggleDataButton.setText(R.string.show);
        }

        captureButton = findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        photoRecyclerView = findViewById(R.id.rv_photos);

        findViewById(R.id.btn_back).setOnClickListener(this);

        previewLayout = findViewById(R.id.rl_preview);
        mainImageView = findViewById(R.id.iv_main);
        mainImageView.setOnClickListener(this);

        contentEdit = findViewById(R.id.et_content);
        contentEdit.setFilters(new InputFilter[]{inputFilter});
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        contentEdit.addTextChangedListener(this);
        formLayout = findViewById(R.id.rl_form);
        indexTypeView = findViewById(R.id.tv_index_type);
        indexTypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        indexTypeView.setOnClickListener(this);
        taskLayout = findViewById(R.id.rl_task);
        taskLayout.setOnClickListener(this);
        taskView = findViewById(R.id.tv_task);

        locationLayout = findViewById(R.id.rl_location);
        locationLayout.setOnClickListener(this);
        locationView = findViewById(R.id.tv_location);
        locationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Shown as longitude first, then latitude, with seven decimals.
        locationView.setText(String.format(Locale.CHINA, "%.7f,%.7f", longitude, latitude));

        saveButton = findViewById(R.id.btn_save);
        submitButton = findViewById(R.id.btn_submit);
        editButton = findViewById(R.id.btn_edit);
        Button cancelButton = findViewById(R.id.btn_cancel);
        saveButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Returns the EXIF capture time in epoch milliseconds. It falls back to the current time when
     * the tag is missing or empty, when the file can't be read, or when the text doesn't match
     * exifDateFormat.
     */
    private long readPhotoTime(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String timeStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            long ret;
            if (timeStr == null || timeStr.length() < 1) {
                ret = System.currentTimeMillis();
            } else {
                Date date = exifDateFormat.parse(timeStr);
                ret = date.getTime();
            }
            return ret;
        } catch (IOException | ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    /**
     * Opens the Matisse image picker for up to 9 images, with in-picker capture stored through the
     * given FileProvider authority. The result comes back to onActivityResult under 28674.
     */
    private void openAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, "com.dradania.mdc.expert.util.FileProvider"))
                .capture(true)
                .maxSelectable(9)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader())
                .theme(R.style.Matisse_Dracula)
                .forResult(28674);
    }

    /**
     * Validation failures show their own toast and stop here, so only a validated survey reaches
     * persistSurvey.
     */
    final void saveSurvey() {
        if (!validateSurvey()) {
            return;
        }
        String err = persistSurvey();
        if (err == null) {
            ToastUtils.showSuccess(this, "保存成功");
        } else {
            ToastUtils.showError(this, "保存失败:" + err);
        }
    }

    /**
     * 保存调研信息
     */
    private String persistSurvey() {
        // Remembers the last heritage used, under KEY_LAST_HERITAGE_CODE.
        MDCApplication.putString("KEY_LAST_HERITAGE_CODE", heritageCode);
        // 清除旧的资源文件
        SurveyResource.deleteBySurvey(surveyId);
        // 保存调研信息
        Survey survey = new Survey();
        survey.id = surveyId;
        survey.name = "";
        survey.heritageCode = heritageCode;
        survey.content = contentEdit.getText().toString();
        // The date is the save time, not a photo time, and status is reset to 0 on every save.
        survey.date = System.currentTimeMillis();
        survey.status = 0;
        survey.userId = MDCApplication.getUserId();
        survey.indexCode = indexType == null ? "" : indexType.code;
        // Links the new survey to the contrast's group and id; without a contrast both are stored
        // as empty strings.
        if (contrastSurvey != null) {
            survey.groupId = contrastSurvey.groupId;
            survey.contrastSurveyId = contrastSurvey.id;
        } else {
            survey.groupId = "";
            survey.contrastSurveyId = "";
        }
        // If either coordinate is zero or below, both are replaced by the device location before
        // storing.
        if (this.latitude <= 0 || this.longitude <= 0) {
            LocationHelper locationHelper = LocationHelper.getInstance((Application) MDCApplication.getAppContext());
            this.latitude = locationHelper.getLatitude();
            this.longitude = locationHelper.getLongitude();
        }
        survey.lat = this.latitude;
        survey.lon = this.longitude;
        survey.taskId = this.taskId;
        Survey.save(survey);
        // 保存资源文件
        for (SurveyResource res : mediaList) {
            SurveyResource.replaceResource(res);
        }
        saved = true;
        return null;
    }

    /**
     * 显示离开界面提示
     */
    private void showUnsavedDialog() {
        // Exit and cancel are handled by ContrastExitListener and ContrastCancelListener, which
        // receive this activity.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.exit), new ContrastExitListener(this));
        builder.setNegativeButton(getString(R.string.cancel), new ContrastCancelListener(this));
        builder.setMessage("调研数据尚未保存，是否保存？");
        builder.setTitle("提示");
        builder.create().show();
    }

    /**
     * Dims the activity behind a popup. Values outside 0 to 1 are ignored; exactly 1.0 also clears
     * the dim flag, and any other value sets it.
     */
    void setWindowAlpha(float f) {
        if (f < 0.0f || f > 1.0f) {
            return;
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = f;

        if (f == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        getWindow().setAttributes(layoutParams);
    }

    /**
     * Hides the contrast details, form and media grid, and shows the single-image preview with its
     * placeholder.
     */
    private void showPreviewMode() {
        contrastDataLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);

        placeholderLayout.setVisibility(View.VISIBLE);
        contentEdit.setVisibility(View.GONE);
        photoRecyclerView.setVisibility(View.GONE);
        formLayout.setVisibility(View.GONE);
        taskLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        previewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showPreviewMode. The task row is only made visible when an active task exists;
     * otherwise it keeps its current visibility.
     */
    private void showEditMode() {
        contrastDataLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);

        deleteButton.setVisibility(View.GONE);
        placeholderLayout.setVisibility(View.GONE);
        contentEdit.setVisibility(View.VISIBLE);
        photoRecyclerView.setVisibility(View.VISIBLE);
        formLayout.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.GONE);

        if (Task.hasActiveTask(MDCApplication.getUserId(), heritageCode)) {
            taskLayout.setVisibility(View.VISIBLE);
        }
    }

    private void recordVideo() {
        // Recorded before the permission checks, so a grant can replay this call through
        // onRequestPermissionsResult.
        pendingRequest = 2;
        if (!checkCameraPermission()) {
            return;
        }
        if (!checkAudioPermission()) {
            return;
        }
        // Camera and then audio permission are both required; each missing one starts a request
        // and returns.
        VideoActivity.start(this, 28673, heritageCode);
    }

    private void takePhoto() {
        // Same replay flag as in recordVideo, with value 1 for a photo.
        pendingRequest = 1;
        if (!checkCameraPermission()) {
            return;
        }
        CameraActivity.launch(ContrastSurveyActivity.this, heritageCode);
    }

    /**
     * Rebuilds photoPaths in place from mediaList, keeping the same list object, and appends the
     * add-button marker last. A local file is preferred to the url.
     */
    private void refreshPhotoPaths() {
        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }
        photoPaths.clear();
        for (SurveyResource res : mediaList) {
            if (!StringUtils.isEmpty(res.filePath)) {
                photoPaths.add("file://" + res.filePath);
            } else {
                photoPaths.add(res.url);
            }
        }
        // The marker is the drawable's resource id as a string, which is why onItemClick and
        // onDeleted skip the last entry.
        photoPaths.add(String.valueOf(R.mipmap.add));
    }

    /**
     * 提交调研信息
     */
    private void submitSurvey() {
        // Runs the same validation and save as saveSurvey, then uploads only when the save
        // returned no error.
        if (!validateSurvey()) {
            return;
        }
        String err = persistSurvey();
        if (err != null) {
            Toast.makeText(this, "提交失败:" + err, Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup is made once and reused, with this activity as its retry listener.
        if (progressDialog == null) {
            progressDialog = new LoadingPopup(this);
            progressDialog.setListener(this);
        }
        progressDialog.setTitle("");
        progressDialog.show();
        progressDialog.setState(0);
        // Registers for the upload callbacks before starting, so the first message is not missed.
        UploadManager.getInstance().setListener(this);
        List<String> surveys = new ArrayList<>();
        surveys.add(surveyId);
        UploadManager.getInstance().uploadRecords(surveys);
    }

    /**
     * Also turns the main image and the capture button off or on.
     */
    private void setEditEnabled(boolean enabled) {
        // Beyond the click listeners and buttons, this toggles the grid's add tile and refreshes
        // the adapter, so photoAdapter must already exist.
        if (enabled) {
            indexTypeView.setOnClickListener(this);
            taskLayout.setOnClickListener(this);
            contentEdit.setEnabled(true);
            saveButton.setEnabled(true);
            submitButton.setEnabled(true);
            editButton.setVisibility(View.GONE);
            saveButton.setTextColor(getColorCompat(R.color.colorPrimary));
            submitButton.setTextColor(getColorCompat(R.color.colorPrimary));
            photoAdapter.setShowAddButton(true);
            photoAdapter.notifyDataSetChanged();
            mainImageView.setEnabled(true);
            captureButton.setEnabled(true);
        } else {
            indexTypeView.setOnClickListener(null);
            taskLayout.setOnClickListener(null);
            contentEdit.setEnabled(false);
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.setTextColor(Color.GRAY);
            submitButton.setTextColor(Color.GRAY);
            photoAdapter.setShowAddButton(false);
            photoAdapter.notifyDataSetChanged();
            mainImageView.setEnabled(false);
            captureButton.setEnabled(false);
        }
    }

    /**
     * Loads the stored survey to compare against, with its heritage code, and the display paths of
     * its resources. A null or unknown id leaves contrastSurvey null.
     */
    private void loadContrastSurvey(String contrastSurveyId) {
        this.contrastSurveyId = contrastSurveyId;
        contrastSurvey = Survey.findById(this.contrastSurveyId);
        if (contrastSurvey != null) {
            heritageCode = contrastSurvey.heritageCode;
            if (StringUtils.isEmpty(contrastSurvey.groupId)) {
                // A survey with no group id starts its own group under its own id, and
                // persistSurvey copies that group id to the new survey.
                contrastSurvey.groupId = contrastSurvey.id;
            }
        }
        contrastMediaList = new ArrayList<>();
        contrastMediaList.addAll(SurveyResource.findFoldersBySurvey(this.contrastSurveyId));
        contrastMediaList.addAll(SurveyResource.findFilesBySurvey(this.contrastSurveyId));
        contrastPaths = new ArrayList<>();
        for (SurveyResource res : contrastMediaList) {
            if (StringUtils.isEmpty(res.groupId)) {
                // The same fallback applies to resources: without a groupId, each resource is its
                // own group, keyed by its resource id.
                res.groupId = res.resourceId;
            }
            if (StringUtils.isEmpty(res.filePath)) {
                contrastPaths.add(res.url);
            } else {
                contrastPaths.add("file://" + res.filePath);
            }
        }
        contrastPaths.add(String.valueOf(R.mipmap.add));
    }

    /**
     * Loads the survey being edited. It must run after loadContrastSurvey, because a survey with
     * no stored row takes the contrast's index code.
     */
    private void loadSurvey(String surveyId) {
        this.surveyId = surveyId;
        if (this.surveyId == null) {
            // A null id starts a new survey with a random id. Later saves reuse that id, so they
            // overwrite the same record.
            this.surveyId = UUID.randomUUID().toString();
        }
        mediaList.clear();
        mediaList.addAll(SurveyResource.findFoldersBySurvey(this.surveyId));
        mediaList.addAll(SurveyResource.findFilesBySurvey(this.surveyId));
        refreshPhotoPaths();
        Survey survey = Survey.findById(this.surveyId);
        String indexCode = "";
        if (survey == null) {
            if (contrastSurvey != null) {
                indexCode = contrastSurvey.indexCode;
            }
        } else {
            indexCode = survey.indexCode;
        }
        SurveyIndex idx = SurveyIndex.findByCode(indexCode);
        if (survey != null) {
            // Either status value locks the form; setEditEnabled applies the lock once the views
            // exist.
            if (survey.status == 1) {
                editable = false;
            } else if (survey.status - 444 == 1) {
                editable = false;
            }
        }
        if (survey != null) {
            surveyContent = survey.content;
            taskId = survey.taskId;
        } else {
            surveyContent = "";
            taskId = "";
        }
        // If neither survey yields a known index, the default index is looked up using the index
        // type preference, "1" when unset.
        if (idx == null) {
            idx = SurveyIndex.findDefaultIndex(MDCApplication.getString("KEY_INDEX_TYPE", "1"));
        }
        indexTypeName = idx == null ? "" : idx.name;
        this.indexType = idx;
        // Stored coordinates are used only when both are positive; otherwise the device's current
        // location is read.
        if (survey != null && survey.lat > 0 && survey.lon > 0) {
            latitude = survey.lat;
            longitude = survey.lon;
        } else {
            LocationHelper locationHelper = LocationHelper.getInstance((Application) MDCApplication.getAppContext());
            this.latitude = locationHelper.getLatitude();
            this.longitude = locationHelper.getLongitude();
        }
    }

    /**
     * Device location as "lon,lat" with six decimals; Locale.CHINA keeps the decimal point a
     * period.
     */
    private String getLocationString() {
        double lon = LocationHelper.getInstance(this.getApplication()).getLongitude();
        double lat = LocationHelper.getInstance(this.getApplication()).getLatitude();
        return String.format(Locale.CHINA, "%f,%f", lon, lat);
    }

    /**
     * Reads an EXIF "d/x,m/y,s/z" value using only each part's numerator, as degrees + minutes/60
     * + seconds/3600000. For example, "30/1,15/1,7200000/1000" gives 30 + 0.25 + 2 = 32.25. Null,
     * short or non-numeric input makes the catch return 0.
     */
    private static double parseCoordinate(String coordinate) {
        double ret;
        try {
            String[] arr = coordinate.split(",");
            String[] a = arr[0].split("/");
            String[] b = arr[1].split("/");
            String[] c = arr[2].split("/");
            double d = Double.valueOf(a[0]) + (Double.valueOf(b[0]) / 60) + (Double.valueOf(c[0]) / 3600000);
            ret = d;
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns the photo's GPS position as "lon,lat" and falls back to the device location when the
     * file can't be read. That string is stored as the resource name.
     */
    private String readPhotoLocation(String path) {
        String longStr;
        String latStr;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            longStr = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            latStr = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

            double longitude = parseCoordinate(longStr);
            double latitude = parseCoordinate(latStr);

            // Both parsed values near zero, including the 0 returned by parseCoordinate on bad
            // input, count as having no GPS data.
            if (longitude < 0.000001 && latitude < 0.000001) {
                return getLocationString();
            }
            return longitude + "," + latitude;
        } catch (IOException e) {
            e.printStackTrace();
            return getLocationString();
        }
    }

    /**
     * Returns false after starting a request with code 4098. The caller must stop and let
     * onRequestPermissionsResult resume.
     */
    private Boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    4098);
            return false;
        }
        return true;
    }

    /**
     * Same pattern as checkCameraPermission, with request code 4129.
     */
    private Boolean checkAudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    4129);
            return false;
        }
        return true;
    }

    /**
     * Checks, in order: some text or at least one media item, then a selected index, then a
     * heritage code. Each failure shows its own toast.
     */
    private boolean validateSurvey() {
        if (StringUtils.isEmpty(contentEdit.getText().toString()) && mediaList.size() < 1) {
            Toast.makeText(this, "内容和图片皆为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (indexType == null) {
            Toast.makeText(this, "指标不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(heritageCode)) {
            Toast.makeText(this, "遗产地不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change to the text counts as unsaved.
        saved = false;
    }

    @Override
    public void onItemClick(MediaAdapter adapter, int pos) {
        // For the survey's own grid, the popup gets the paths without the trailing add entry, so
        // positions map directly to mediaList.
        if (adapter == photoAdapter) {
            View rootView = getWindow().getDecorView().getRootView();
            List<String> photos = photoPaths.subList(0, photoPaths.size() - 1);
            MediaAlbumPopup.show(rootView, photos, pos, this, editable);
            return;
        }
        // Any other adapter is the contrast grid: preview opens and pos indexes contrastMediaList.
        showPreviewMode();
        currentMedia = contrastMediaList.get(pos);
        // Shows the first survey photo in the same group as the chosen contrast item, and the
        // capture button with it. With no match the logo is shown and capture is hidden. An empty
        // mediaList runs no pass, so the image and button keep their earlier state.
        for (SurveyResource res : mediaList) {
            if (res.groupId.equals(currentMedia.groupId)) {
                RequestBuilder<Drawable> builder = Glide.with(MDCApplication.getAppContext()).load(new File(res.filePath));
                builder.thumbnail(0.1f);
                builder.into(mainImageView);
                mainImageView.setTag(R.string.tag_file_path, res.filePath);
                captureButton.setVisibility(View.VISIBLE);
                break;
            } else {
                mainImageView.setImageResource(R.drawable.logo);
                captureButton.setVisibility(View.GONE);
            }
        }
        // Moves the contrast pager to the same position as the tapped item.
        albumPager.setCurrentItem(pos);
    }

    @Override
    public void onAddClick(MediaAdapter adapter) {
        // Popup width is the screen width minus 30dp on each side.
        int width = ActivityKeys.getScreenWidth(this) - 2 * ActivityKeys.dp2px(this, 30);

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_pick_photo, null);
        popupWindow = new PopupWindow(contentView,
                width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);

        Button btnPhoto = contentView.findViewById(R.id.btn_take_photo);
        Button btnAlbum = contentView.findViewById(R.id.btn_select_album);
        Button btnVideo = contentView.findViewById(R.id.btn_record_video);

        btnPhoto.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnVideo.setOnClickListener(this);

        popupWindow.setAnimationStyle(R.style.AnimDown);
        // A background drawable is set together with setOutsideTouchable, so a touch outside
        // closes the popup. The dismiss listener gets this activity.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new ContrastDismissListener(this));
        // The dim is applied before showing, for as long as the popup is open.
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDeleted(String path) {
        if (path == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < mediaList.size(); ++i) {
            if (path.equals(photoPaths.get(i))) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            saved = false;
            photoAdapter.notifyDataSetChanged();
            mediaList.remove(index);
            refreshPhotoPaths();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // 拍照
        if (requestCode == 36873) {
            if (data == null) {
                return;
            }
            ArrayList<String> result = data.getStringArrayListExtra("KEY_RESULT");
            if (result == null) {
                return;
            }
            for (String path : result) {
                SurveyResource res = new SurveyResource();
                res.resourceId = UUID.randomUUID().toString();
                res.resourceName = readPhotoLocation(path);
                // Type 0 marks a photo; the video branch uses 1, and refreshUi's pager keeps only
                // type 0.
                res.resourceType = 0;
                res.filePath = path;
                res.surveyId = surveyId;
                res.status = 0;
                res.time = readPhotoTime(path);
                mediaList.add(res);
            }
            saved = false;
            refreshPhotoPaths();
            photoAdapter.notifyDataSetChanged();
        } else if (requestCode == 28674) {
            // 相册选图
            if (data == null) {
                return;
            }
            // Album picks take their time from EXIF, but their location from the device now.
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths == null) {
                return;
            }
            for (String path : paths) {
                SurveyResource res = new SurveyResource();
                res.resourceId = UUID.randomUUID().toString();
                res.resourceName = this.getLocationString();
                res.resourceType = 0;
                res.filePath = path;
                res.surveyId = surveyId;
                res.status = 0;
                res.time = readPhotoTime(path);
                mediaList.add(res);
            }
            saved = false;
            refreshPhotoPaths();
            photoAdapter.notifyDataSetChanged();
        } else if (requestCode == 28673) {
            // 录像
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("path");
            SurveyResource res = new SurveyResource();
            res.resourceId = UUID.randomUUID().toString();
            res.resourceName = this.getLocationString();
            // Videos are stamped with the current time, since no EXIF is read for them.
            res.resourceType = 1;
            res.filePath = path;
            res.surveyId = surveyId;
            res.status = 0;
            res.time = System.currentTimeMillis();
            mediaList.add(res);
            saved = false;
            refreshPhotoPaths();
            photoAdapter.notifyDataSetChanged();
        }
        // 对比拍照
        if (requestCode == 28675) {
            if (data == null) {
                return;
            }
            removeCurrentMedia();
            String path = data.getStringExtra("path");
            SurveyResource res = new SurveyResource();
            res.resourceId = UUID.randomUUID().toString();
            res.resourceName = this.getLocationString();
            res.resourceType = 0;
            res.filePath = path;
            res.surveyId = surveyId;
            res.status = 0;
            res.time = System.currentTimeMillis();
            res.groupId = currentMedia.groupId;
            mediaList.add(res);
            // The preview shows the new photo at once. The tag keeps its raw path for the
            // main-image click.
            Glide.with(MDCApplication.getAppContext()).load("file://" + path).into(mainImageView);
            mainImageView.setTag(R.string.tag_file_path, path);
            captureButton.setVisibility(View.VISIBLE);
            saved = false;
            refreshPhotoPaths();
            photoAdapter.notifyDataSetChanged();
        }
        // 选择任务
        if (requestCode == 28676) {
            this.taskId = data.getStringExtra("KEY_RESULT_TASK_ID");
            String taskName = data.getStringExtra("KEY_RESULT_TASK_NAME");
            taskView.setText(taskName);
        }
        // 地图选点
        if (requestCode == 28677) {
            this.latitude = data.getDoubleExtra("lat", latitude);
            this.longitude = data.getDoubleExtra("lon", longitude);
            locationView.setText(String.format(Locale.CHINA, "%.7f,%.7f", longitude, latitude));
        }
    }

    @Override
    public void onBackPressed() {
        if (previewLayout.getVisibility() == View.VISIBLE) {
            showEditMode();
        } else if (SelectPopup.isSelectShowing()) {
            SelectPopup.hide();
        } else if (MediaAlbumPopup.isPopupShowing()) {
            MediaAlbumPopup.hide();
        } else if (photoAdapter.isSelectionMode()) {
            photoAdapter.setSelectionMode(false);
            photoAdapter.notifyDataSetChanged();
            deleteButton.setVisibility(View.GONE);
        } else {
            if (!saved) {
                showUnsavedDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Any click clears the pending permission action; takePhoto and recordVideo set it again.
        // A late grant therefore only replays an action that was still the latest.
        pendingRequest = -1;
        switch (view.getId()) {
            case R.id.btn_delete:
                deleteSelected(photoAdapter.getSelectedPositions());
                break;
            case R.id.btn_preview:
                showEditMode();
                break;
            case R.id.btn_save:
                saveSurvey();
                break;
            case R.id.btn_submit:
                submitSurvey();
                break;
            case R.id.btn_capture:
                // Starts the matching camera with the current contrast image (local file first,
                // else url) and a heritage-and-user key. The result arrives as 28675.
                MultiFuncCameraActivity.launch(28675, ContrastSurveyActivity.this,
                        !StringUtils.isEmpty(currentMedia.filePath) ? "file://" + currentMedia.filePath : currentMedia.url,
                        heritageCode + "_" + MDCApplication.getUserId());
                break;
            case R.id.iv_thumbnail: {
                List<String> photos = new ArrayList<>();
                if (StringUtils.isEmpty(currentMedia.filePath)) {
                    photos.add(currentMedia.url);
                } else {
                    photos.add("file://" + currentMedia.filePath);
                }
                MediaAlbumPopup.show(getWindow().getDecorView(), photos, 0, null, false);
            }
            break;
            case R.id.iv_main: {
                // With capture hidden, the group has no matching photo yet, so a tap starts the
                // camera. Otherwise the matching photo opens full screen.
                if (captureButton.getVisibility() != View.VISIBLE) {
                    String p = StringUtils.isEmpty(currentMedia.filePath) ? currentMedia.url : ("file://" + currentMedia.filePath);
                    MultiFuncCameraActivity.launch(28675,
                            ContrastSurveyActivity.this, p, heritageCode + "_" + MDCApplication.getUserId());
                } else {
                    List<String> photos = new ArrayList<>();
                    photos.add("file://" + mainImageView.getTag(R.string.tag_file_path));
                    MediaAlbumPopup.show(getWindow().getDecorView(), photos, 0, null, false);
                }
            }
            break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_take_photo:
                popupWindow.dismiss();
                takePhoto();
                break;
            case R.id.btn_record_video:
                popupWindow.dismiss();
                recordVideo();
                break;
            case R.id.btn_select_album:
                popupWindow.dismiss();
                openAlbum();
                break;
            case R.id.tv_index_type:
                SelectPopup.show(ContrastSurveyActivity.this, MDCApplication.getString("KEY_INDEX_TYPE", "1"), this);
                break;
            case R.id.rl_task:
                TaskSelectActivity.startForResult(28676,
                        ContrastSurveyActivity.this, heritageCode);
                break;
            case R.id.rl_location:
                MapActivity.startForResult(ContrastSurveyActivity.this,
                        28677, heritageCode, latitude, longitude);
                break;
            case R.id.btn_edit:
                // The survey just viewed becomes the new contrast and a fresh survey id is
                // started. The order matters: loadSurvey takes the index code and heritage from
                // the contrast that loadContrastSurvey has just set.
                loadContrastSurvey(surveyId);
                loadSurvey(null);
                refreshUi();
                editable = true;
                setEditEnabled(true);
                break;
            case R.id.btn_toggle_data:
                if (contrastDataLayout.getVisibility() != View.VISIBLE) {
                    contrastDataLayout.setVisibility(View.VISIBLE);
                    toggleDataButton.setText(R.string.hide);
                } else {
                    contrastDataLayout.setVisibility(View.GONE);
                    toggleDataButton.setText(R.string.show);
                }
                break;
            case R.id.btn_map:
                MapActivity.start(this, heritageCode, 36866, latitude, longitude);
                break;
        }
    }

    /**
     * Order matters: the contrast first (heritage and index fallback), then the survey
     * (coordinates for initViews), then the views, then refreshUi (which creates photoAdapter),
     * then setEditEnabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_survey_compare);

        loadContrastSurvey(getIntent().getStringExtra("KEY_CONTRAST_SURVEY_ID"));
        loadSurvey(getIntent().getStringExtra("KEY_SURVEY_ID"));
        initViews();
        refreshUi();
        setEditEnabled(editable);

        // One request at a time, since a second one made while the first is pending is cancelled.
        if (checkCameraPermission()) {
            checkAudioPermission();
        }
    }

    /**
     * After a grant, the photo or video action that asked for it is run again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A photo is replayed only for the camera request code. A pending video is replayed after
        // either grant, and recordVideo itself asks for the permission still missing.
        if (pendingRequest == 1 && requestCode == 4098) {
            takePhoto();
        } else if (pendingRequest == 2) {
            recordVideo();
        }
    }

    @Override
    public void onSelectionStarted(MediaAdapter adapter) {
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionCancelled(MediaAdapter adapter) {
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Removes from the highest selected index down, so earlier removals don't shift the indexes
     * still to come; SparseBooleanArray keys are stored in ascending order.
     */
    private void deleteSelected(SparseBooleanArray positions) {
        for (int i = positions.size() - 1; i >= 0; --i) {
            int index = positions.keyAt(i);
            mediaList.remove(index);
        }
        photoAdapter.setSelectionMode(false);
        deleteButton.setVisibility(View.GONE);
        photoAdapter.notifyDataSetChanged();
        refreshPhotoPaths();
        saved = false;
    }

    /**
     * Opens with a contrast survey only, so loadSurvey makes a new survey id.
     */
    public static void launch(final Activity activity, String contrastSurveyId) {
        Intent intent = new Intent(activity, ContrastSurveyActivity.class);
        intent.putExtra("KEY_CONTRAST_SURVEY_ID", contrastSurveyId);
        intent.putExtra("KEY_HIDE_CONTRAST_DATA", true);
        activity.startActivity(intent);
    }

    /**
     * Opens an existing survey for editing against the given contrast survey.
     */
    public static void launchForSurvey(final Activity activity, String contrastSurveyId, String surveyId) {
        Intent intent = new Intent(activity, ContrastSurveyActivity.class);
        intent.putExtra("KEY_CONTRAST_SURVEY_ID", contrastSurveyId);
        intent.putExtra("KEY_SURVEY_ID", surveyId);
        intent.putExtra("KEY_HIDE_CONTRAST_DATA", true);
        activity.startActivity(intent);
    }

    @Override
    public void onItemSelected(SurveyIndex idx) {
        indexTypeView.setText(idx.name);
        // Changing the index counts as an unsaved change.
        indexType = idx;
        saved = false;
    }

    @Override
    public void onSelect(String url) {
        PlayActivity.launch(this, url);
    }

    @Override
    public void onRetry() {
        // A retry uploads this survey again by itself through the single-record call.
        UploadManager.getInstance().uploadRecord(surveyId);
    }

    @Override
    public void showMessage(final String message) {
        // Upload callbacks are posted to the UI thread before they touch progressDialog.
        runOnUiThread(() -> progressDialog.appendMessage(message));
    }

    @Override
    public void onAllUploaded() {
        runOnUiThread(() -> {
            // State 1 follows a full upload and locks the form. The error path below uses state 2
            // and leaves editing as it was.
            progressDialog.setState(1);
            setEditEnabled(false);
        });
    }

    @Override
    public void showError(final String message) {
        runOnUiThread(() -> {
            progressDialog.appendMessage(message);
            progressDialog.setState(2);
        });
    }

    private Button saveButton;
    private Button submitButton;

    private Button editButton;

    private Button toggleDataButton;

    private TextView heritageNameView;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping the pager updates the preview the same way a grid tap does. The pager holds only
        // photos, so position indexes contrastMediaList directly.
        currentMedia = contrastMediaList.get(position);
        for (SurveyResource res : mediaList) {
            if (res.groupId.equals(currentMedia.groupId)) {
                RequestBuilder<Drawable> builder = Glide.with(MDCApplication.getAppContext()).load(new File(res.filePath));
                builder.thumbnail(0.1f);
                builder.into(mainImageView);
                mainImageView.setTag(R.string.tag_file_path, res.filePath);
                captureButton.setVisibility(View.VISIBLE);
                break;
            } else {
                mainImageView.setImageResource(R.drawable.logo);
                captureButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
