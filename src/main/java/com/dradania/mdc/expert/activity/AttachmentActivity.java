/*
 * Lets the user collect images, videos and a text remark for one score, identified by recordKey,
 * and then save or upload them. onCreate reads the ids from the intent, and loadData fills records
 * from the stored attachments. refreshList then mirrors records into attachmentNames: one file
 * path per record, plus a trailing entry for the add button, and the grid adapter is built on that
 * list. Picker results and deletions edit records, rebuild attachmentNames and set hasChanges, so
 * finish asks before closing. saveRecords replaces what is stored for the score with the remark
 * and the current records, and submitRecords saves first and then asks SessionManager to upload
 * the score.
 */
package com.dradania.mdc.expert.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.MediaAdapter;
import com.dradania.mdc.expert.model.EvalAttachment;
import com.dradania.mdc.expert.model.EvalScore;
import com.dradania.mdc.expert.network.SessionManager;
import com.dradania.mdc.expert.pop.MediaAlbumPopup;
import com.dradania.mdc.expert.pop.LoadingPopup;
import com.dradania.mdc.expert.score.ScoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.nereo.multi_image_selector.MultiImageSelector;

public class AttachmentActivity extends BaseActivity implements View.OnClickListener, MediaAdapter.MediaActionListener, ScoreListener, MediaAlbumPopup.OnAlbumActionListener {

    /**
     * Ids copied onto every attachment created here; recordKey is built from evalId and indexCode
     * in onCreate and is the key all storage calls use.
     */
    private String evalId, recordKey, indexCode,heritageCode;
    /**
     * Kept parallel to records: entry i is records.get(i).filePath, and the extra last entry
     * stands for the add button.
     */
    private List<String> attachmentNames;
    /**
     * Image and video attachments being edited; nothing here is stored until saveRecords runs.
     */
    private List<EvalAttachment> records;
    private String remarkText;
    private EditText remarkEdit;
    private Button deleteButton;
    MediaAdapter attachmentAdapter;
    /**
     * Set when media is added or removed, and cleared by saveRecords; finish shows the unsaved
     * dialog while it is true.
     */
    Boolean hasChanges = false;
    LoadingPopup loadingDialog;
    private RecyclerView recyclerView;

    /**
     * Must run before initRecyclerView, which gives attachmentNames to the adapter and puts
     * remarkText into the remark box.
     */
    final void loadData() {
        records = EvalAttachment.findFilesByScore(recordKey);
        remarkText = EvalAttachment.findFirstPathByScore(recordKey);
        refreshList();
    }

    /**
     * Deletes everything stored for this score, then rewrites it, so records removed in the screen
     * disappear from storage as well.
     */
    final void saveRecords() {
        EvalAttachment.deleteByScore(recordKey);
        // The remark is stored as an attachment of type 2 with its text in filePath; an empty box
        // writes no remark row.
        if (!TextUtils.isEmpty(remarkEdit.getText().toString())) {
            EvalAttachment attachment = new EvalAttachment();
            attachment.attachmentId = UUID.randomUUID().toString();
            attachment.attachmentName = "";
            attachment.attachmentType = 2;
            attachment.filePath = remarkEdit.getText().toString();
            attachment.evalId = evalId;
            attachment.evalScoreId = recordKey;
            attachment.indexCode = indexCode;
            attachment.heritageCode = heritageCode;
            EvalAttachment.insertAttachment(attachment);
        }
        // Records are inserted with their existing attachmentIds, so saving twice rewrites the
        // same ids rather than adding new ones.
        for (EvalAttachment attachment : records) {
            EvalAttachment.insertAttachment(attachment);
        }
        hasChanges = false;
    }

    private void showUnsavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.save_exit, new AttachmentExitListener(this));
        builder.setNegativeButton(R.string.cancel_button, new AttachmentCancelListener(this));
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.unsaved_warning);
        builder.create().show();
    }

    /**
     * After the first call the same list object is cleared and refilled rather than replaced. With
     * 3 records, the list ends with 4 entries, and the last one is the add-button resource id as
     * text.
     */
    private void refreshList() {
        if (attachmentNames == null) {
            attachmentNames = new ArrayList<>();
        }
        attachmentNames.clear();

        for (EvalAttachment attachment : records) {
            attachmentNames.add(attachment.filePath);
        }
        // 列表末尾的添加按钮占位项
        attachmentNames.add(String.valueOf(R.mipmap.add));
    }

    /**
     * Saves first, so the upload reads exactly what is on screen, including the current remark.
     */
    private void submitRecords() {
        saveRecords();

        SessionManager mgr = SessionManager.getInstance();
        // Only one upload runs at a time; while one is in progress, the user gets a dialog and
        // nothing is sent.
        if (mgr.isUploading()) {
            showConfirmDialog(getString(R.string.alert), "正在提交其它数据，请稍后再传", null);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingPopup(this);
            }

            // The popup is created once and reused for later uploads; state 0 with an empty title
            // is its starting look.
            loadingDialog.show();
            loadingDialog.setState(0);
            loadingDialog.setTitle("");

            // Progress comes back through onItemChanged and onCompleted on this activity, which
            // post their work to the UI thread.
            mgr.setUploadListener(this);
            mgr.upload(recordKey);
        }
    }

    /**
     * Returns false right after asking, so the caller waits for onRequestPermissionsResult before
     * asking for anything else.
     */
    private Boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0x03EA); // 先判断有没有权限
            return false;
        }
        return true;
    }

    private Boolean checkAudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0x03EB); // 先判断有没有权限
            return false;
        }
        return true;
    }

    /**
     * Wires every button and the popup mask to onClick, and hides the delete button until the
     * adapter reports that selection has started.
     */
    private void bindClickListeners() {
        findViewById(R.id.btn_select_image).setOnClickListener(this);
        findViewById(R.id.btn_select_video).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_popup_mask).setOnClickListener(this);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_images);

        int minWidth = ActivityKeys.dp2px(this, 90.0F);
        int width = ActivityKeys.getScreenWidth(this);

        // Integer division gives the number of 90 dp cells that fit. At a width of 1080 px with 90
        // dp equal to 270 px, this gives 4 columns.
        int columnCount = (int) Math.floor(width / minWidth);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        attachmentAdapter = new MediaAdapter(new WeakReference<>(this), attachmentNames);
        recyclerView.setAdapter(attachmentAdapter);
        attachmentAdapter.setListener(this);

        remarkEdit = findViewById(R.id.edt_remarks);
        remarkEdit.setText(remarkText);
        remarkEdit.addTextChangedListener(new AttachmentTextWatcher(this));
    }

    /**
     * A back tap or any other finish call first checks hasChanges; with unsaved media, the dialog
     * is shown and the screen stays open.
     */
    @Override
    public void finish() {
        if (hasChanges) {
            showUnsavedDialog();
        } else {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image picker result. The resultCode is not checked; a missing intent or an absent
        // "select_result" list leaves everything unchanged.
        if (requestCode == 4353) {
            // 多选图片的返回结果
            if (data == null) {
                return;
            }

            List<String> images = data.getStringArrayListExtra("select_result");
            if (images == null) {
                return;
            }

            // Each selected path becomes a new type 0 attachment with a fresh UUID and status 0,
            // added after the existing records.
            hasChanges = true;
            for (String image : images) {
                EvalAttachment attachment = new EvalAttachment();
                attachment.attachmentId = UUID.randomUUID().toString();
                attachment.attachmentName = "";
                attachment.attachmentType = 0;
                attachment.filePath = image;
                attachment.evalId = evalId;
                attachment.evalScoreId = recordKey;
                attachment.status = 0;
                attachment.indexCode = indexCode;
                attachment.heritageCode = heritageCode;
                records.add(attachment);
            }
            refreshList();
            attachmentAdapter.notifyDataSetChanged();
        }
        // Video result, accepted only with RESULT_OK; the recorded file's path comes back in the
        // "path" extra and becomes a type 1 attachment.
        if (requestCode == 4354 && resultCode == RESULT_OK) {
            hasChanges = true;
            String path = data.getStringExtra("path");
            EvalAttachment attachment = new EvalAttachment();
            attachment.attachmentId = UUID.randomUUID().toString();
            attachment.attachmentName = "";
            attachment.attachmentType = 1;
            attachment.filePath = path;
            attachment.evalId = evalId;
            attachment.evalScoreId = recordKey;
            attachment.status = 0;
            attachment.indexCode = indexCode;
            attachment.heritageCode = heritageCode;
            records.add(attachment);
            refreshList();
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveRecords();
                ToastUtils.show(this, "保存成功");
                break;

            case R.id.btn_upload:
                submitRecords();
                break;

            // Choosing either image or video also hides the popup mask that onAddClick showed.
            case R.id.btn_select_video:
                Intent intent = new Intent(AttachmentActivity.this,
                        VideoActivity.class);
                startActivityForResult(intent, 4354);
                findViewById(R.id.btn_popup_mask).setVisibility(View.GONE);
                break;

            case R.id.btn_select_image:
                MultiImageSelector.create().showCamera(true).multi().start(this, 4353);
                findViewById(R.id.btn_popup_mask).setVisibility(View.GONE);
                break;

            // The adapter's selected positions are used as indexes into records, which matches
            // because attachmentNames keeps the same order.
            case R.id.btn_delete:
                SparseBooleanArray selectedPositions = attachmentAdapter.getSelectedPositions();
                deleteSelected(selectedPositions);
                break;

            case R.id.btn_back:
                finish();
                break;

            // Tapping outside the image and video choices closes the popup without starting a
            // picker.
            case R.id.btn_popup_mask:
                findViewById(R.id.btn_popup_mask).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);

        evalId = getIntent().getStringExtra("key_eval_id");
        indexCode = getIntent().getStringExtra("KEY_INDEX_CODE");
        heritageCode = getIntent().getStringExtra("KEY_HERITAGE_CODE");
        // recordKey has to be derived before loadData, because every lookup and save is keyed by
        // it.
        recordKey = EvalScore.buildId(evalId, indexCode);

        loadData();
        initRecyclerView();
        bindClickListeners();

        // One request at a time, since a second one made while the first is pending is cancelled:
        // the microphone is asked when the camera is held or its request is answered. The answers
        // are told apart by request code in onRequestPermissionsResult.
        if (checkCameraPermission()) {// 申请相机权限
            checkAudioPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The microphone is asked for whatever the camera answer was; a denial also offers to open
        // the settings screen.
        if (requestCode==0x03EA) {
            if (grantResults.length == 0) {
                return;
            }
            checkAudioPermission();

            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("警告！").setMessage("缺少相机的使用权限，拍照录像功能无法使用，是否前往设置界面开启权限")
                        .setPositiveButton("是", new OpenSettingsListener(this))
                        .setNegativeButton("否", new DismissDialogListener(this)).create();
                dialog.show();
            }
        } else if (requestCode == 0x03EB) {
            // An empty result means the request was interrupted, so no warning dialog is shown.
            if (grantResults.length == 0) {
                return;
            }

            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("警告！").setMessage("缺少麦克风的使用权限，录像功能无法使用，是否前往设置界面开启权限")
                        .setPositiveButton("是", new OpenSettingsListener(this))
                        .setNegativeButton("否", new DismissDialogListener(this)).create();
                dialog.show();
            }
        }
    }

    /**
     * Static entry point; the extra keys written here have to match the ones onCreate reads.
     */
    public static void startForResult(Activity activity, String evalId, String indexCode,String heritageCode) {
        Intent intent = new Intent(activity, AttachmentActivity.class);
        intent.putExtra("key_eval_id", evalId);
        intent.putExtra("KEY_INDEX_CODE", indexCode);
        intent.putExtra("KEY_HERITAGE_CODE", heritageCode);
        activity.startActivityForResult(intent, 0x1001);
    }

    @Override
    public void onSelectionStarted(MediaAdapter adapter) {
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelect(String fileName) {
        PlayActivity.launch(this, fileName);
    }

    @Override
    public void onAddClick(MediaAdapter adapter) {
        // Shows the mask that holds the image and video buttons; onClick hides it again.
        findViewById(R.id.btn_popup_mask).setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the record's position through attachmentNames, which lines up with records index
     * for index.
     */
    @Override
    public void onDeleted(String fileName) {
        records.remove(attachmentNames.indexOf(fileName));
        hasChanges = true;
        refreshList();
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Upload callbacks are moved onto the UI thread before they touch any views.
     */
    @Override
    public void onItemChanged(String name) {
        runOnUiThread(new ErrorLogRunnable(this, name));
    }

    @Override
    public void onCompleted() {
        runOnUiThread(new UploadSuccessTask(this));
    }

    @Override
    public void onItemClick(MediaAdapter adapter, int position) {
        // The subList drops the trailing add-button entry, so the album shows only real media,
        // starting at the tapped position.
        MediaAlbumPopup.show(getWindow().getDecorView(), attachmentNames.subList(0, records.size()), position, this, true);
    }

    private void deleteSelected(SparseBooleanArray selectedPositions) {
        // Removes from the highest key down, so each removal does not shift the indexes still
        // waiting to be removed. Keys 1 and 3 remove index 3 first, then index 1.
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            records.remove(selectedPositions.keyAt(i));
        }
        refreshList();

        attachmentAdapter.setSelectionMode(false);
        deleteButton.setVisibility(View.GONE);
        attachmentAdapter.notifyDataSetChanged();

        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onSelectionCancelled(MediaAdapter adapter) {
        deleteButton.setVisibility(View.GONE);
    }
}
