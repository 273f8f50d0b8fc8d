/*
 * Runs the screen for creating, editing and submitting one field survey. A survey is its text,
 * chosen index, heritage site, optional task, coordinates and a list of photo or video resources.
 * loadData pulls any stored survey and its resources into fields before initViews builds the
 * widgets from them. mediaList holds the resources, and imageUris mirrors it for the grid adapter,
 * with one extra add-button entry at the end. The saved flag tracks unsaved edits: every edit
 * clears it, and validateAndSave sets it after writing the survey and its resources. Camera, video
 * and gallery results come back through onActivityResult and are appended to mediaList. Submission
 * saves first, then hands the survey id to UploadManager and shows a LoadingPopup until the upload
 * callbacks arrive.
 */
package com.dradania.mdc.expert.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.inspectorframework.util.NetworkUtils;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.MediaAdapter;
import com.dradania.mdc.expert.presenter.SurveyPresenter;
import com.dradania.mdc.expert.camera.CameraActivity;
import com.dradania.mdc.expert.camera.GlideImageLoader;
import com.dradania.mdc.expert.network.BackgroundService;
import com.dradania.mdc.expert.network.UploadManager;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.HeritageData;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyIndex;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.model.Task;
import com.dradania.mdc.expert.pop.MediaAlbumPopup;
import com.dradania.mdc.expert.pop.ExpertFilterPopup;
import com.dradania.mdc.expert.pop.HeritageInfoPopup;
import com.dradania.mdc.expert.pop.LoadingPopup;
import com.dradania.mdc.expert.pop.SelectPopup;
import com.dradania.mdc.expert.util.LocationHelper;
import com.dradania.mdc.expert.view.RecorderView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Serves as its own listener for clicks, media grid actions, popups, upload progress, text edits
 * and presenter callbacks, so most UI events route back into the methods below.
 */
public class SurveyActivity extends BaseActivity implements
        View.OnClickListener,
        MediaAdapter.MediaActionListener,
        SelectPopup.OnItemSelectListener,
        UploadManager.UploadListener,
        LoadingPopup.OnRetryListener,
        TextWatcher,
        MediaAlbumPopup.OnAlbumActionListener,
        ExpertFilterPopup.OnExpertSelectedListener,
        SurveyPresenter.SurveyView {
    private Button deleteButton;
    private Button contrastButton;
    private MediaAdapter imageAdapter;
    private EditText contentEdit;
    private Button saveButton;
    private Button submitButton;
    /**
     * Starts empty rather than null, so validateAndSave never stores a null task id. It is
     * replaced by the stored survey, the intent, the task picker or the first task found for the
     * heritage site.
     */
    private String taskId = "";
    private TextView indexNameView;
    private SurveyIndex indexType;
    private String indexName;
    FloatingActionButton recordFab;
    private PopupWindow popupWindow;
    private TextView coordinateView;
    RecorderView recorderView;
    InputFilter textFilter = StringUtils.createInputFilter();
    private String heritageCode;
    private TextView heritageTitleView;
    /**
     * Read from the KEY_TASK extra. In onCreate, 1 opens the camera at once, 2 starts video
     * recording, and 4 shows the heritage picker row; any other value opens the plain form.
     */
    private int taskType = 0;
    /**
     * Records which capture was asked for while a permission request is in flight: 1 for camera, 2
     * for video, -1 for none. onRequestPermissionsResult uses it to resume that capture after a
     * grant.
     */
    private int pendingAction = -1;
    private RelativeLayout heritageLayout;
    private RelativeLayout taskLayout;
    private TextView heritageSubView;
    private TextView taskNameView;
    private RelativeLayout mapLayout;
    /**
     * When true, insertTag asks the presenter to save a draft after each inserted word.
     */
    boolean autoSync = false;
    private View.OnTouchListener fabTouchListener = new VoiceTouchListener(this);
    private String surveyContent;
    private String surveyId;
    /**
     * Always holds one string per entry of mediaList, in the same order, plus the add-button entry
     * last. Grid positions can therefore be used directly as mediaList indexes.
     */
    private List<String> imageUris = new ArrayList<>();
    private List<SurveyResource> mediaList = new ArrayList<>();
    /**
     * True when nothing has changed since the last save or reset. Text edits, new media, deletions
     * and index changes set it false, and back and new-survey actions ask before discarding.
     */
    private boolean saved = true;
    private boolean editable = true;
    /**
     * A value at or below zero means the position is unknown. validateAndSave and loadData then
     * fill it from LocationHelper, so the -0.1 start value is never stored.
     */
    private double latitude = -0.1f;
    private double longitude = -0.1f;
    LoadingPopup progressPopup;
    SurveyPresenter presenter;

    /**
     * Parses the EXIF DateTime text, for example "2020:01:02 03:04:05", using the colon-separated
     * date form that EXIF uses and the device's default time zone.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    /**
     * Starts a new empty survey in place under a fresh id. Heritage code, task and coordinates are
     * kept from the previous one.
     */
    final void resetSurvey(){
        surveyId=UUID.randomUUID().toString();
        mediaList.clear();
        imageUris.clear();
        // Adding the add-button entry directly gives the same list that refreshImageList would
        // build from an empty mediaList.
        imageUris.add(R.mipmap.ic_addpicture+"");
        // The watcher is detached while the text is cleared, because afterTextChanged would
        // otherwise set saved back to false right after the reset.
        contentEdit.removeTextChangedListener(this);
        contentEdit.setText("");
        contentEdit.addTextChangedListener(this);
        indexNameView.setText("");
        this.indexType=null;
        imageAdapter.notifyDataSetChanged();
        saved=true;
    }

    /**
     * Opens the image picker for up to nine images, with in-picker capture allowed through the
     * app's FileProvider authority. The chosen paths arrive in onActivityResult under request code
     * 1000.
     */
    private void openGallery(){
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, "com.dradania.mdc.expert.util.FileProvider"))
                .capture(true)
                .maxSelectable(9)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader())
                .theme(R.style.Matisse_Zhihu).forResult(1000);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change to the description counts as an unsaved edit, including text written by
        // insertTag.
        saved = false;
    }

    /**
     * Shows the outcome of validateAndSave as a toast: success when it returns null, otherwise its
     * message after the failure prefix.
     */
    public final void saveSurvey() {
        String result = validateAndSave();
        if (result == null) {
            ToastUtils.showSuccess(this, "保存成功");
        } else {
            ToastUtils.showError(this, "保存失败:" + result);
        }
    }

    /**
     * Returns null on success or a message naming the first missing piece: content or media, then
     * heritage, then index. The last heritage code is stored before validation, so it is
     * remembered even when saving fails.
     */
    private String validateAndSave() {
        MDCApplication.putString("KEY_LAST_HERITAGE_CODE", heritageCode);
        // Text is trimmed here, so whitespace-only content with no media counts as empty.
        if(mediaList.size()==0&&TextUtils.isEmpty(contentEdit.getText().toString().trim())){
            return "内容和图片皆为空";
        }

        if (StringUtils.isEmpty(heritageCode)) {
            return "遗产地不能为空";
        }

        if (this.indexType==null) {
            return "相关指标不能为空";
        }
        // All stored resources of the survey are deleted and the current mediaList is written back
        // below. Media removed on screen therefore also disappears from storage. The delete must
        // run first, or removed entries would survive.
        SurveyResource.deleteBySurvey(surveyId);

        Survey survey = new Survey();
        survey.id=surveyId;
        survey.name = "";
        survey.heritageCode = heritageCode;
        survey.content = contentEdit.getText().toString();
        survey.date = System.currentTimeMillis();
        survey.status = 0;
        survey.userId = MDCApplication.getString("KEY_USER_ID", "");
        survey.indexCode = indexType == null ? "" : indexType.code;
        survey.groupId = surveyId;
        // Example: a new survey with latitude still at -0.1 takes the current LocationHelper fix
        // before it is stored. A position picked on the map stays as it is.
        if (latitude <= 0 || longitude <= 0) {
            LocationHelper locationHelper = LocationHelper.getInstance((Application) MDCApplication.getAppContext());
            latitude = locationHelper.getLatitude();
            longitude = locationHelper.getLongitude();
        }
        survey.contrastSurveyId = "";
        survey.lat = latitude;
        survey.lon = longitude;
        survey.taskId = taskId;
        Survey.save(survey);

        for (SurveyResource resource : mediaList) {
            SurveyResource.replaceResource(resource);
        }
        saved = true;
        return null;
    }

    /**
     * Must run before initViews, which copies surveyContent, indexName, taskId and the coordinates
     * into the widgets. It also fills imageUris before the adapter is built.
     */
    private void loadData(){
        mediaList.clear();
        // Folder resources come before file resources. This order fixes the grid positions that
        // onItemClick, onDeleted and removeSelected rely on.
        List<SurveyResource> resources = SurveyResource.findFoldersBySurvey(surveyId);
        mediaList.addAll(resources);
        mediaList.addAll(SurveyResource.findFilesBySurvey(surveyId));
        refreshImageList();
        Survey survey=Survey.findById(surveyId);
        SurveyIndex index=SurveyIndex.findByCode(survey==null?"":survey.indexCode);
        if (survey!=null){
            // 状态为 1 或 445 的调研不可编辑
            if (survey.status == 1 || survey.status == 445){
                editable=false;
            }
        }
        if (survey!=null){
          this.surveyContent=survey.content;
          this.taskId=survey.taskId;
        }else {
            this.surveyContent="";

            // With no stored survey, the task comes from the KEY_TASK_ID extra that startWithTask
            // sets. A missing extra becomes "".
            this.taskId = getIntent().getStringExtra("KEY_TASK_ID");
            if (this.taskId==null) this.taskId="";
        }
        if(index==null){
            // An unknown or missing index code falls back to the default index for the index type
            // saved in settings, which is "1" when unset.
            index=SurveyIndex.findDefaultIndex(MDCApplication.getString("KEY_INDEX_TYPE","1"));
        }
        this.indexName=index!=null?index.name:"";
        this.indexType=index;
        // Stored coordinates are used only when both are positive. Otherwise the current location
        // fills them, so a new survey opens showing the device position.
        if (survey!=null&&survey.lat>0&&survey.lon>0){
            this.latitude=survey.lat;
            this.longitude=survey.lon;
        }else {
            LocationHelper locationHelper = LocationHelper.getInstance((Application) MDCApplication.getAppContext());
            this.latitude=locationHelper.getLatitude();
            this.longitude=locationHelper.getLongitude();
        }
    }

    private void openHeritageInfo(){
        HeritageInfoActivity.start(this, heritageCode);
    }

    /**
     * Shown by the new-survey button when there are unsaved edits. The confirm and cancel actions
     * are handled by SurveyResetClickListener and SurveyRefreshClickListener.
     */
    private void showSaveConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.confirm), new SurveyResetClickListener(this));
        builder.setNegativeButton(getString(R.string.cancel), new SurveyRefreshClickListener(this));
        builder.setMessage("本次调研数据尚未保存，是否保存？");
        builder.setTitle("提示");
        builder.create().show();
    }

    /**
     * Shown by onBackPressed when there are unsaved edits. Closing is left to
     * SurveyConfirmExitListener and SurveyCancelListener.
     */
    private void showExitConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.confirm), new SurveyConfirmExitListener(this));
        builder.setNegativeButton(getString(R.string.cancel),new SurveyCancelListener(this));
        builder.setMessage("调研数据尚未保存，是否保存？");
        builder.setTitle("提示");
        builder.create().show();
    }

    /**
     * Video needs both camera and microphone. The check stops at the first missing grant, whose
     * request result resumes the chain through pendingAction 2. VideoActivity reports back under
     * request code 2000.
     */
    private void startVideoRecord(){
            pendingAction = 2;
            if (!checkCameraPermission()) {
                return;
            }

            if (!checkRecordPermission()) {
                return;
            }

            VideoActivity.start(this, 2000, heritageCode);
    }

    /**
     * Sets pendingAction before checking, so a camera grant in onRequestPermissionsResult can
     * launch CameraActivity without another tap.
     */
    private void startCamera(){
            pendingAction = 1;

            if (!checkCameraPermission())return;

            CameraActivity.launch(this, heritageCode);
    }

    /**
     * 添加图片列表中的最后一个为 "添加图片" 按钮
     */
    private void refreshImageList() {
        if (this.imageUris == null) {
            this.imageUris = new ArrayList<>();
        }

        imageUris.clear();
        for (SurveyResource resource : mediaList) {
            if(!StringUtils.isEmpty(resource.filePath)){
                imageUris.add("file://" + resource.filePath);
            }else{
                imageUris.add(resource.url);
            }
        }

        // ADD button
        imageUris.add(R.mipmap.ic_addpicture + "");
    }

    /**
     * These checks repeat validateAndSave with short toasts. The content check here is untrimmed,
     * so whitespace-only text with no media gets past it and fails in validateAndSave with the
     * "提交失败" prefix.
     */
    private void submitSurvey() {
        if (StringUtils.isEmpty(contentEdit.getText().toString()) && mediaList.size() < 1) {
            Toast.makeText(this, "内容和图片皆为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.indexType==null) {
            Toast.makeText(this, "指标不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(heritageCode)) {
            Toast.makeText(this, "遗产地不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String result = validateAndSave();
        if (result != null) {
            Toast.makeText(this, "提交失败:" + result, Toast.LENGTH_SHORT).show();
            return;
        }

        // The popup is created once and reused by later submits. It is registered as the retry
        // source, so its retry action reaches onRetry.
        if (progressPopup == null) {
            progressPopup = new LoadingPopup(this);
            progressPopup.setListener(this);
        }
        progressPopup.setTitle("");
        progressPopup.show();
        progressPopup.setState(0);
        // This screen becomes the upload listener before the upload starts, so onAllUploaded and
        // the volume callback come back here.
        UploadManager.getInstance().setListener(this);
        List<String> list=new ArrayList<String>();
        list.add(this.surveyId);
        UploadManager.getInstance().uploadRecords(list);
    }

    @Override
    public void onRetry() {
        // Retry sends only this survey, by id, through the single-record upload call.
        UploadManager.getInstance().uploadRecord(surveyId);
    }

    @Override
    public void onAllUploaded() {
        // The completion work is posted to the UI thread, so the task can update views whatever
        // thread UploadManager calls back on.
        runOnUiThread(new UploadCompleteTask(this));
    }

    /**
     * Takes only the number before each "/" in three comma-separated parts. It returns 0.0 when
     * the text is null or malformed, because every exception is caught.
     */
    private static double parseDms(String dms) {
        double d = 0.0;
        try {
            String[] dms_temp = dms.split(",");
            String[] dvalue = dms_temp[0].split("/");
            String[] mvalue = dms_temp[1].split("/");
            String[] svalue = dms_temp[2].split("/");

            double degreed = Double.valueOf(dvalue[0]);
            double minuted = Double.valueOf(mvalue[0]);
            double seconded = Double.valueOf(svalue[0]);

            // Example: "116/1,23/1,30000/1000" gives 116 + 23/60 + 30000/3600000 = 116.391667.
            d = degreed + minuted / 60 + seconded / (60 * 60 * 1000);
            return d;
        } catch (Exception e) {
            return d;
        }
    }

    /**
     * Returns "longitude,latitude" from the photo's EXIF data. A photo without usable GPS tags, or
     * one that cannot be read, gets the current device location instead.
     */
    private String readGpsLocation(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String gpsLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            double lon = parseDms(gpsLongitude);
            double lat = parseDms(gpsLatitude);
            // Both parts near zero is treated as no GPS data. A fix with only one coordinate near
            // zero is still kept.
            if (lon < 0.000001 && lat < 0.000001) {
                return getCurrentLocation();
            }
            return lon + "," + lat;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getCurrentLocation();
    }

    /**
     * Returns the photo's EXIF capture time in milliseconds. A missing tag, unreadable file or
     * unparseable text falls back to the current time.
     */
    private long readCaptureTime(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (time == null || time.length() < 1) {
                return System.currentTimeMillis();
            }
            Date date = dateFormat.parse(time);
            return date.getTime();
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are dropped for every request code, including task and map selection.
        if (resultCode != RESULT_OK) {
            return;
        }

        // A list of file paths under KEY_RESULT becomes one image resource per path. Each one is
        // named after its EXIF location and dated by its EXIF time.
        if (requestCode == 36873) {
            if (data == null) return;
            List<String> paths = data.getStringArrayListExtra("KEY_RESULT");
            if (paths == null || paths.size() < 1) {
                return;
            }

            for (String path : paths) {
                SurveyResource resource = new SurveyResource();
                resource.resourceId = UUID.randomUUID().toString();
                resource.resourceName = readGpsLocation(path);
                resource.resourceType = 0;
                resource.filePath = path;
                resource.surveyId = surveyId;
                resource.status = 0;
                resource.time=readCaptureTime(path);
                mediaList.add(resource);
            }

            saved = false;
            refreshImageList();
            imageAdapter.notifyDataSetChanged();
            return;
        }

        // Gallery picks are named after the current device location rather than EXIF GPS. They are
        // still dated by their EXIF time.
        if (requestCode == 1000) {
            if (data == null) return;
            List<String> filenameList = Matisse.obtainPathResult(data);
            if (filenameList == null || filenameList.size() < 1) {
                return;
            }

            for (String path : filenameList) {
                SurveyResource resource = new SurveyResource();
                resource.resourceId = UUID.randomUUID().toString();
                resource.resourceName = getCurrentLocation();
                resource.resourceType = 0;
                resource.filePath = path;
                resource.surveyId = surveyId;
                resource.status = 0;
                resource.time=readCaptureTime(path);
                mediaList.add(resource);
            }

            saved = false;
            refreshImageList();
            imageAdapter.notifyDataSetChanged();
            return;
        }

        // A recorded video becomes a resource of type 1, dated now. A photo has type 0.
        if (requestCode == 2000) {
            if (data == null) return;
            String path = data.getStringExtra("path");
            SurveyResource resource = new SurveyResource();
            resource.resourceId = UUID.randomUUID().toString();
            resource.resourceName = getCurrentLocation();
            resource.resourceType = 1;
            resource.filePath = path;
            resource.surveyId = surveyId;
            resource.status = 0;
            resource.time=System.currentTimeMillis();
            mediaList.add(resource);
            saved = false;
            refreshImageList();
            imageAdapter.notifyDataSetChanged();
        }

        // 任务选择
        if (requestCode == 4000) {
            // The picked task replaces the current one. It is only stored when the survey is next
            // saved, and saved is not cleared here.
            this.taskId = data.getStringExtra("KEY_RESULT_TASK_ID");
            String taskName = data.getStringExtra("KEY_RESULT_TASK_NAME");
            taskNameView.setText(taskName);
        }

        // The map screen returns the chosen point. Missing extras keep the previous coordinates,
        // and the label shows longitude first with seven decimals.
        if (requestCode == 5000) {
            this.latitude = data.getDoubleExtra("lat", this.latitude);
            this.longitude = data.getDoubleExtra("lon", this.longitude);
            coordinateView.setText(String.format(Locale.CHINA, "%.7f,%.7f", this.longitude, this.latitude));
        }
    }

    /**
     * Back closes the innermost layer first: heritage info, index picker, media album, then grid
     * selection mode. Only then does it check for unsaved edits before leaving.
     */
    @Override
    public void onBackPressed() {
        if (HeritageInfoPopup.isHeritageShowing()) {
            HeritageInfoPopup.hide();
            return;
        }

        if (SelectPopup.isSelectShowing()) {
            SelectPopup.hide();
            return;
        }

        if (MediaAlbumPopup.isPopupShowing()) {
            MediaAlbumPopup.hide();
            return;
        }

        if (imageAdapter.isSelectionMode()) {
            imageAdapter.setSelectionMode(false);
            imageAdapter.notifyDataSetChanged();
            deleteButton.setVisibility(View.GONE);
            return;
        }

        if(!saved){
            showExitConfirmDialog();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Any earlier pending capture is forgotten on each click. Only the camera and video
        // actions set it again.
        pendingAction = -1;

        switch (v.getId()) {
            // Finishes without the unsaved-changes prompt that onBackPressed shows.
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.item_camera: {
                popupWindow.dismiss();
                startCamera();
                break;
            }
            case R.id.item_video: {
                popupWindow.dismiss();
                startVideoRecord();
                break;
            }
            case R.id.item_gallery: {
                popupWindow.dismiss();
                openGallery();
                break;
            }
            case R.id.heritage_info_button: {
                openHeritageInfo();
                break;
            }
            case R.id.rl_map: {
                MapActivity.startForResult(this, 5000, heritageCode, latitude, longitude);
                break;
            }
            case R.id.rl_heritage: {
                ExpertFilterPopup.show(this.heritageTitleView, this, "");
                break;
            }
            case R.id.rl_task: {
                TaskSelectActivity.startForResult(4000, this, heritageCode);
                break;
            }
            case R.id.save_button: {
                saveSurvey();
                break;
            }
            case R.id.submit_button: {
                submitSurvey();
                break;
            }
            case R.id.compare_button: {
                ContrastSurveyActivity.launch(this, surveyId);
                break;
            }
            // An unsaved survey asks first. A saved one switches back to edit mode and starts a
            // fresh survey id, which also unlocks a survey opened read-only.
            case R.id.new_button: {
                if (saved) {
                    setEditMode(true);
                    resetSurvey();
                }else {
                    showSaveConfirmDialog();
                }
                break;
            }
            case R.id.reset_button:
                // Opens the map under request code 36866. onActivityResult has no branch for that
                // code.
                MapActivity.start(this, heritageCode, 36866, latitude, longitude);
                break;
            case R.id.tv_data_type: {
                // 展开指标类型选择框
                SelectPopup.show(this, MDCApplication.getString("KEY_INDEX_TYPE","1"), this);
                break;
            }
            case R.id.delete_button:
                // Deletes the grid positions that are currently marked in selection mode.
                removeSelected(imageAdapter.getSelectedPositions());
                break;
        }
    }

    /**
     * 移除选中的照片
     * @param data 选中的位置
     */
    private void removeSelected(SparseBooleanArray data) {
        // Removal runs from the highest index down, so earlier removals do not shift later ones.
        // With keys 1 and 3, index 3 goes first, then 1. Adapter positions match mediaList indexes
        // because the add-button entry comes last.
        int size = data.size();
        for (int i = size - 1; i >= 0; i--) {
            int index = data.keyAt(i);
            mediaList.remove(index);
        }

        imageAdapter.setSelectionMode(false);
        deleteButton.setVisibility(View.GONE);
        imageAdapter.notifyDataSetChanged();
        refreshImageList();
        saved = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_survey);
        // A missing KEY_TASK extra reads as 0, the plain form, which is what startWithTask relies
        // on.
        taskType = getIntent().getIntExtra("KEY_TASK", 0);
        heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
        heritageTitleView = (TextView) findViewById(R.id.toolbar_title);
        heritageTitleView.setText( Heritage.getTextByCode(heritageCode));
        surveyId=getIntent().getStringExtra("KEY_ID");
        // A recreated screen keeps the id of the survey it was editing.
        if (savedInstanceState != null) {
            surveyId = savedInstanceState.getString("KEY_ID");
        }
        if (StringUtils.isEmpty(surveyId)) {
            // No id from the intent or saved state means a new survey under a fresh UUID.
            surveyId = UUID.randomUUID().toString();
        }
        // The order matters. loadData fills the fields and decides editable, initViews builds
        // widgets from those fields, and setEditMode needs those widgets to exist.
        loadData();
        initViews();
        if (!editable){
            setEditMode(false);
        }

        // One request at a time, since a second one made while the first is pending is cancelled.
        // The direct camera and video launches below ask for what they need themselves.
        if (taskType != 1 && taskType != 2 && checkRecordPermission()) {
            checkCameraPermission();
        }
        // Heritage data missing locally triggers a background sync for this site.
        if (HeritageData.findByHeritageCode(heritageCode) == null) {
            BackgroundService.syncHeritage(heritageCode);
        }

        // 按启动类型直接打开相机、录像，或显示遗产地选择
        if (taskType == 1) {
            startCamera();
        } else if (taskType == 2) {
            startVideoRecord();
        } else if (taskType == 4) {
            heritageLayout.setVisibility(View.VISIBLE);
        }
        // The presenter is created last and released in onDestroy. insertTag uses it only when
        // autoSync is set.
        presenter = new SurveyPresenter(this);
        presenter.setView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Setting the field to null after release keeps a second onDestroy path from releasing
            // it twice.
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Camera request. An empty result array means the request was interrupted, and nothing is
        // done. A non-zero first result means denied (PERMISSION_GRANTED is 0), and the user is
        // offered the app settings.
        if (requestCode == 4098) {
            if (grantResults.length == 0) return;
            if (grantResults[0] != 0) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("警告！")
                        .setMessage("缺少相机的使用权限，拍照录像功能无法使用，是否前往设置界面开启权限")
                        .setPositiveButton("是", new OpenAppSettingsListener(this))
                        .setNegativeButton("否", new SurveyDismissListener(this))
                        .create()
                        .show();
            } else {
                // On a camera grant, the photo launches at once. Video still needs the microphone,
                // so checkRecordPermission either launches it or starts the microphone request.
                if (pendingAction == 1) {
                    CameraActivity.launch(this, heritageCode);
                } else if (pendingAction == 2) {
                    if (checkRecordPermission()) {
                        VideoActivity.start(this, 2000, heritageCode);
                    }
                }
            }
            return;
        }

        // Microphone request. Only video waits on it, and it checks the camera again, because the
        // video chain can start with either permission missing.
        if (requestCode == 4129) {
            if (grantResults.length == 0) return;
            if (grantResults[0] != 0) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("警告！")
                        .setMessage("缺少麦克风的使用权限，录像功能无法使用，是否前往设置界面开启权限")
                        .setPositiveButton("是", new AudioSettingsListener(this))
                        .setNegativeButton("否", new AudioCancelListener(this))
                        .create()
                        .show();
            } else {
                if (pendingAction == 2) {
                    if (checkCameraPermission()) {
                        VideoActivity.start(this, 2000, heritageCode);
                    }
                }
            }
            return;
        }
    }

    /**
     * Returns true when recording is allowed. Otherwise it starts the request under code 4129 and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    final Boolean checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 4129);
            return false;
        }
        return true;
    }

    /**
     * Same pattern as checkRecordPermission, for the camera under request code 4098.
     */
    private Boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4098);
            return false;
        }
        return true;
    }

    /**
     * Only the survey id is written into the Bundle. The survey is persisted on restore, which
     * also shows the save toast.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        saveSurvey();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this id back, so a recreated screen reloads the same survey.
        outState.putString("KEY_ID", surveyId);
    }

    @Override
    public void onSelect(String path) {
        // Opens the player for a media path picked in the album popup.
        PlayActivity.launch(this, path);
    }

    @Override
    public void showMessage(String text) {
        // Presenter messages are posted to the UI thread before they are shown.
        runOnUiThread(new SurveyIndexTask(this, text));
    }

    /**
     * Formats "longitude,latitude" with six decimals, the same order that readGpsLocation returns.
     */
    private String getCurrentLocation() {
        double longitude = LocationHelper.getInstance(getApplication()).getLongitude();
        double latitude = LocationHelper.getInstance(getApplication()).getLatitude();
        return String.format("%f,%f", longitude, latitude);
    }

    private void initViews() {
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.heritage_info_button).setOnClickListener(this);

        this.deleteButton = (Button) findViewById(R.id.delete_button);
        this.deleteButton.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_view);
        // Column count is the screen width divided by a 90 dp cell. For example, 1080 px / 270 px
        // at 3x density gives 4 columns.
        int screenWidth = ActivityKeys.getScreenWidth(this);
        int imageWidth = ActivityKeys.dp2px(this, 90);
        double width = Math.floor(screenWidth / imageWidth);
        LinearLayoutManager layoutManager = new GridLayoutManager(this, (int) width);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        this.imageAdapter = new MediaAdapter(new WeakReference<>(this), this.imageUris);
        this.imageAdapter.setListener(this);
        recyclerView.setAdapter(this.imageAdapter);

        contentEdit = (EditText) findViewById(R.id.content_edit);
        contentEdit.setFilters(new InputFilter[]{textFilter});
        // One text size from settings, 15 sp when unset, is applied to the description, index,
        // coordinate and heritage fields.
        int textSize = MDCApplication.getInt("KEY_TEXT_SIZE", 15);
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        indexNameView = (TextView) findViewById(R.id.tv_data_type);
        indexNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Stored text is set before the watcher is attached, so opening a survey does not mark it
        // unsaved.
        contentEdit.setText(this.surveyContent);
        indexNameView.setText(indexName);
        contentEdit.addTextChangedListener(this);
        indexNameView.setOnClickListener(this);

        mapLayout = (RelativeLayout) findViewById(R.id.rl_map);
        mapLayout.setOnClickListener(this);
        coordinateView = (TextView) findViewById(R.id.tv_coordinates);
        coordinateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        coordinateView.setText(String.format(Locale.CHINA, "%.7f,%.7f", longitude, latitude));

        heritageLayout = findViewById(R.id.rl_heritage);
        heritageLayout.setOnClickListener(this);
        heritageSubView = (TextView) findViewById(R.id.tv_heritage_name);
        heritageSubView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        heritageSubView.setText(heritageTitleView.getText().toString());

        taskLayout = findViewById(R.id.rl_task);
        taskLayout.setOnClickListener(this);
        taskNameView = (TextView) findViewById(R.id.tv_task_name);

          // The task row shows only when the user has tasks for this heritage site. A stored task
          // id shows that task's name, or "" if it no longer exists. Otherwise the first task is
          // preselected and becomes taskId.
          if (!StringUtils.isEmpty(heritageCode)) {
            List<Task> tasks = Task.findTasksByUserAndHeritage(MDCApplication.getUserId(), heritageCode);
            taskLayout.setVisibility(tasks.size() > 0 ? View.VISIBLE : View.GONE);
            if (!StringUtils.isEmpty(taskId)) {
                Task task= Task.findTaskById(taskId);
                taskNameView.setText(task == null ? "" : task.taskName);
            } else if (tasks.size() > 0) {
                Task task = tasks.get(0);
                taskNameView.setText(tasks.get(0).taskName);
                taskId = task.taskId;
            }
        } else {
            taskLayout.setVisibility(View.GONE);
        }

        this.saveButton = findViewById(R.id.save_button);
        this.submitButton = findViewById(R.id.submit_button);
        this.contrastButton = findViewById(R.id.compare_button);
        this.saveButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.contrastButton.setOnClickListener(this);
        findViewById(R.id.new_button).setOnClickListener(this);
        findViewById(R.id.reset_button).setOnClickListener(this);

        // A long press on the title reveals the heritage picker row. Returning false leaves the
        // long click unconsumed.
        this.heritageTitleView.setOnLongClickListener(v->{
            heritageLayout.setVisibility(View.VISIBLE);
            return false;
        });

        this.recordFab = (FloatingActionButton) findViewById(R.id.recordFab);
        // The voice button is wired only when the network is up while the screen is built.
        // Otherwise it stays hidden for the life of the screen.
        if(NetworkUtils.isNetworkAvailable(this)){
            this.recordFab.setOnTouchListener(fabTouchListener);
        }else{
            this.recordFab.setVisibility(View.GONE);
        }

        recorderView = (RecorderView) findViewById(R.id.recorderView);
        recorderView.setVolumeRange(20, 500);
        recorderView.setTextSize(ActivityKeys.spToPx(this, 14));
    }

    /**
     * Read-only mode detaches the row click handlers, disables editing, greys out save and submit,
     * shows the compare button and hides the grid's add button. true restores all of these.
     */
    void setEditMode(boolean enabled){
        if(enabled==false){
            heritageLayout.setOnClickListener(null);
            taskLayout.setOnClickListener(null);
            mapLayout.setOnClickListener(null);
            indexNameView.setOnClickListener(null);
            contentEdit.setEnabled(false);
            saveButton.setEnabled(false);
            submitButton.setEnabled(false);
            saveButton.setTextColor(Color.GRAY);
            this.contrastButton.setVisibility(View.VISIBLE);
            submitButton.setTextColor(Color.GRAY);
            imageAdapter.setShowAddButton(false);
            imageAdapter.notifyDataSetChanged();
        }else{
            heritageLayout.setOnClickListener(this);
            taskLayout.setOnClickListener(this);
            mapLayout.setOnClickListener(this);
            indexNameView.setOnClickListener(this);
            contentEdit.setEnabled(true);
            saveButton.setEnabled(true);
            submitButton.setEnabled(true);
            this.contrastButton.setVisibility(View.GONE);
            saveButton.setTextColor(getColorCompat(R.color.colorAccent));
            submitButton.setTextColor(getColorCompat(R.color.colorAccent));
            imageAdapter.setShowAddButton(true);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the plain form for a heritage site (task type 0) with no stored survey, so onCreate
     * creates a new survey id.
     */
    public static void startWithSwitch(Activity parent,String heritageCode, boolean autoSwitch){
        Intent intent = new Intent(parent, SurveyActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        intent.putExtra("KEY_TASK", 0);
        intent.putExtra("KEY_SWITCH_HERITAGE", autoSwitch);
        parent.startActivity(intent);
    }

    /**
     * The task type selects the start action in onCreate: 1 camera, 2 video, 4 heritage picker.
     */
    public static void startWithTaskType(Activity parent, String heritageCode, int taskType, boolean autoSwitchHeritage) {
        Intent intent = new Intent(parent, SurveyActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        intent.putExtra("KEY_TASK", taskType);
        intent.putExtra("KEY_SWITCH_HERITAGE", autoSwitchHeritage);
        parent.startActivity(intent);
    }

    /**
     * Gives no KEY_TASK, so the form opens plainly with this task preselected.
     */
    public static void startWithTask(Activity parent, String heritageCode,String taskId){
        Intent intent = new Intent(parent, SurveyActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        intent.putExtra("KEY_TASK_ID", taskId);
        intent.putExtra("KEY_SWITCH_HERITAGE", false);
        parent.startActivity(intent);
    }

    /**
     * Opens an existing survey by id. loadData then restores its content and may make it
     * read-only.
     */
    public static void startWithSurvey(Activity parent, String heritageCode,String surveyId){
        Intent intent = new Intent(parent, SurveyActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        intent.putExtra("KEY_ID", surveyId);
        intent.putExtra("KEY_TASK", 0);
        intent.putExtra("KEY_SWITCH_HERITAGE", false);
        parent.startActivity(intent);
    }

    /**
     * Picking an index replaces the current one and counts as an unsaved edit.
     */
    @Override
    public void onItemSelected(SurveyIndex data) {
        indexNameView.setText(data.name);
        this.indexType = data;
        saved = false;
    }

    @Override
    public void onSelectionCancelled(MediaAdapter adapter) {
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(MediaAdapter adapter, int position) {
        View parent = getWindow().getDecorView().getRootView();
        // The trailing add-button entry is cut off, so the album gets only media and grid
        // positions line up with it.
        MediaAlbumPopup.show(parent, imageUris.subList(0,imageUris.size()-1), position, this,editable);
    }

    @Override
    public void onAddClick(MediaAdapter adapter) {
        View anchorView = getWindow().getDecorView();
        final int screenWidth = ActivityKeys.getScreenWidth(this);
        // The popup is the screen width minus a 30 dp margin on each side. For example, 1080 − 90
        // × 2 = 900 px at 3x density.
        final int popupWidth = screenWidth - ActivityKeys.dp2px(this, 30) * 2;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_media_select_layout, null);
        popupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        Button cameraBtn = (Button) contentView.findViewById(R.id.item_camera);
        Button videoBtn = (Button) contentView.findViewById(R.id.item_video);
        Button galleryBtn = (Button) contentView.findViewById(R.id.item_gallery);
        cameraBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        galleryBtn.setOnClickListener(this);
        popupWindow.setAnimationStyle(R.style.pop_bottom_animation);
        // 设置空的背景，让点击其他位置可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        // The screen is dimmed to half while the chooser is open.
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    // 调整窗口透明度，小于 1 时使窗口背景变暗
    void setBackgroundAlpha(float alpha) {
        // Values outside 0 to 1 are ignored. Exactly 1 also clears the dim flag, so a full-opacity
        // window is not dimmed.
        if (alpha < 0f || alpha > 1f) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    @Override
    public void onTagSelected(String tag) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //nothing
    }

    @Override
    public void onRecordVolumeChanged(int maxVolume) {
        this.recorderView.setCurrentVolume(maxVolume);
    }

    /**
     * Switching the heritage site preselects the first of the user's tasks there, or clears the
     * task when there are none. The choice and its time are stored in settings.
     */
    @Override
    public void onItemClick(Heritage data) {
        heritageCode = data.code;
        heritageSubView.setText(data.text);
        heritageTitleView.setText(data.text);

        List<Task> tasks = Task.findTasksByUserAndHeritage(MDCApplication.getUserId(), heritageCode);
        if (tasks.size() > 0) {
            taskLayout.setVisibility(View.VISIBLE);
            Task task= tasks.get(0);
            taskNameView.setText(task.taskName);
            taskId = task.taskId;
        } else {
            taskLayout.setVisibility(View.GONE);
            taskNameView.setText("");
            taskId = "";
        }
        MDCApplication.putString("KEY_LAST_SELECT_ERITAGE", data.code);
        MDCApplication.putLong("KEY_LAST_HERITAGE_SELECT_TIME", System.currentTimeMillis());
    }

    @Override
    public void insertTag(String tag) {
        // 将词语追加到编辑框末尾，“删除”则去掉最后一个词
        if (StringUtils.isEmpty(tag)) return;

        String originText = contentEdit.getText().toString();
        String newText = "";
        // Words are kept as "word," pieces. "删除" cuts back to the comma before the last one. For
        // example, "a,b," searches from index 2, finds the comma at 1 and keeps "a,". "a," finds
        // no earlier comma and becomes "".
        if (tag.equals("删除")) {
            originText.lastIndexOf(",", 1);
            int indexOfString = originText.lastIndexOf(",", originText.length() - 2);
            if (indexOfString == -1) {
                newText = "";
            } else {
                newText = originText.substring(0, indexOfString + 1);
            }
        } else {
            newText = originText + tag + ",";
        }

        // setText fires afterTextChanged, so inserted words mark the survey unsaved. The cursor is
        // moved to the end for the next word.
        contentEdit.setText(newText);
        contentEdit.setSelection(newText.length());
        if (autoSync) {
            presenter.saveDraft();
        }
    }

    @Override
    public void onDeleted(String url) {
        if (url == null) return;
        int position = -1;
        // The loop stays within mediaList's size, so the add-button entry is never matched. The
        // matching index in imageUris is the mediaList index to remove.
        for (int i = 0; i < mediaList.size(); i++) {
            SurveyResource res = mediaList.get(i);
            if (url.equals(imageUris.get(i))) {
                position = i;
                break;
            }
        }

        if (position > -1) {
            saved = false;
            imageAdapter.notifyDataSetChanged();
            mediaList.remove(position);
            refreshImageList();
        }
    }

    @Override
    public void showError(String error) {
        // Errors are posted to the UI thread before they are shown.
        runOnUiThread(new ShowErrorTask(this, error));
    }

    @Override
    public void onSelectionStarted(MediaAdapter adapter) {
        // The delete button is visible exactly while the grid is in selection mode.
        // onSelectionCancelled, removeSelected and onBackPressed hide it again.
        deleteButton.setVisibility(View.VISIBLE);
    }
}
