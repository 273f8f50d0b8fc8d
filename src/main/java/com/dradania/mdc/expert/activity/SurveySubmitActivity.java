/*
 * Lists the current user's records with status 0 in a flat list and lets the user select them for
 * batch delete or upload. Selection is kept in three places that the methods keep in step:
 * checkedStates by position, the ListView's checked items, and selectedRecords. Upload copies the
 * ids from selectedRecords into selectedIds for UploadManager. Each reload rebuilds records and
 * the adapter, and re-selects records that were selected before and are still unsubmitted. Upload
 * callbacks post their work to the UI thread.
 */
package com.dradania.mdc.expert.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.SurveySubmitAdapter;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.network.UploadManager;
import com.dradania.mdc.expert.pop.LoadingPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 调研记录提交
 * 进入调研未提交窗口 ==> 显示调研列表（未提交）==>选择 ==> 提交。 ==>提交完毕（成功失败）==>刷新调研列表（未提交）
 */

public class SurveySubmitActivity extends BaseActivity implements View.OnClickListener, UploadManager.UploadListener, LoadingPopup.OnRetryListener {
    private ListView listView;
    List<Survey> records = new ArrayList<>();
    List<Survey> selectedRecords = new ArrayList<>();
    SurveySubmitAdapter adapter;
    /**
     * Checked flags by position, shared with the adapter. loadUnsubmitted only writes true
     * entries, so stale flags are cleared by setAllChecked(false), which upload and deleteSelected
     * call before reloading.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private LinearLayout bottomBar;
    /**
     * True means the next select-all press selects everything. Only toggleSelectAll flips it;
     * invertSelection and toggleItem leave it alone.
     */
    private boolean selectAllFlag = true;
    boolean uploading = false;
    private String pendingId = "";
    private LoadingPopup uploadPopup;
    /**
     * Ids sent to UploadManager, rebuilt from selectedRecords by collectIds.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * Builds a new adapter on each load. It shares checkedStates, which is keyed by position.
     * Selected records that are still unsubmitted, as after a failed upload, stay selected.
     */
    private void loadUnsubmitted() {
        records = new ArrayList<>();
        List<String> keptIds = new ArrayList<>();
        for (Survey record : selectedRecords) keptIds.add(record.id);
        selectedRecords = new ArrayList<>();
        for (Survey record : Survey.listLatestByUser(MDCApplication.getUserId())) {
            if (record.status == 0) records.add(record);
            if (record.status == 0 && keptIds.contains(record.id)) {
                // Example: kept ids {b} and unsubmitted records a, b put b at position 1, so
                // checkedStates[1] becomes true.
                checkedStates.put(records.size() - 1, true);
                selectedRecords.add(record);
            }
        }
        // A new adapter each time, which resets the list's scroll position.
        adapter = new SurveySubmitAdapter(this, records, checkedStates);
        listView.setAdapter(adapter);
    }

    //全选/取消全选
    private void toggleSelectAll() {
        // Selecting copies every record; deselecting leaves the list empty. Either way the flag
        // flips for the next press.
        selectedRecords.clear();
        if (selectAllFlag) {
            setAllChecked(true);
            selectAllFlag = false;
            selectedRecords.addAll(records);
        } else {
            setAllChecked(false);
            selectAllFlag = true;
        }
        adapter.notifyDataSetChanged();
    }

    //点击事件
    private void bindItemClick() {
        listView.setOnItemClickListener(new SurveySubmitItemClickListener(this));
    }

    //长按事件
    private void bindItemLongClick() {
        listView.setOnItemLongClickListener(new SurveySubmitLongClickListener(this));
    }

    private void confirmDelete() {
        // Deletion only proceeds through the dialog's confirm button.
        if (selectedRecords.size() == 0) {
            Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_alert)
                .setMessage("确定删除选中数据?")
                .setPositiveButton(R.string.btn_confirm, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.btn_cancel, null)
                .create()
                .show();
    }

    //提交，上传选中的记录
    private void upload() {
        // 检查没有指标情况
        if (!collectIds(true)) {
            Toast.makeText(this, "部分记录没有选择调研指标，不能上传！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedIds.size() == 0) {
            Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
            return;
        }

        // 准备上传
        setAllChecked(false);
        uploading = false;
        if (uploadPopup == null) {
            uploadPopup = new LoadingPopup(this);
            uploadPopup.setListener(this);
        }
        uploadPopup.setTitle("");
        uploadPopup.showPopup();
        uploadPopup.setState(0);

        // 启动上传
        UploadManager.getInstance().setListener(this);
        UploadManager.getInstance().uploadRecords(selectedIds);
    }

    //////////////////////////////////////////////////////////////////////////////////
    /// 上传状态监听
    @Override
    public void onRetry() {
        upload();
    }

    @Override
    public void onAllUploaded() {
        runOnUiThread(() -> {
            uploadPopup.setState(1);
            // Reloading drops records that are no longer status 0 from the list.
            loadUnsubmitted();
        });
    }

    // 删除选中的记录：移入回收站（状态 + 444）
    final void deleteSelected() {
        // Each selected record goes to Survey.markSubmitted. Checks are cleared before the reload,
        // and any record still at status 0 is re-selected from selectedRecords.
        for (Survey record : selectedRecords) {
            Survey.markSubmitted(record.id);
        }
        setAllChecked(false);
        loadUnsubmitted();
    }

    private void reload() {
        loadUnsubmitted();
    }

    private void initViews() {
        // 标题
        ((TextView) findViewById(R.id.title_text)).setText("未提交的调研记录");

        // 列表
        listView = (ListView) findViewById(R.id.list);
        listView.setDividerHeight(0);

        // 按钮栏
        bottomBar = findViewById(R.id.bottomBar);
        LinearLayout ln = (LinearLayout) findViewById(R.id.btnDefaultSelect);
        ln.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);

        // 按钮
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnUpload).setOnClickListener(this);
        findViewById(R.id.btnReverseSelect).setOnClickListener(this);
        findViewById(R.id.btnSelectAll).setOnClickListener(this);
    }

    //反选
    private void invertSelection() {
        // Flips each position and rebuilds selectedRecords from the newly checked ones; e.g. 3
        // rows with {0} checked become {1, 2}.
        selectedRecords.clear();
        for (int i = 0; i < records.size(); i++) {
            if (checkedStates.get(i)) {
                checkedStates.put(i, false);
            } else {
                checkedStates.put(i, true);
                selectedRecords.add(records.get(i));
            }
            listView.setItemChecked(i, checkedStates.get(i));
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSelectAll:
                toggleSelectAll();
                break;
            case R.id.btnDelete:
                confirmDelete();
                break;
            case R.id.btnReverseSelect:
                invertSelection();
                break;
            case R.id.btnUpload:
                upload();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_survey);
        // initViews must run before reload, because loadUnsubmitted uses listView.
        initViews();
        reload();
        bindItemClick();               //绑定点击
        bindItemLongClick();           //绑定长按
    }


    @Override
    public void showMessage(String msg) {
        runOnUiThread(() -> {
            uploadPopup.appendMessage(msg);
        });
    }

    private boolean collectIds(boolean collectIndex) {
        boolean yes = true;
        selectedIds.clear();
        for (Survey tmps: selectedRecords){
            selectedIds.add(tmps.id);
        }
        return yes;
    }

    /**
     * Touches only positions below records.size(); any higher entries in checkedStates are kept.
     */
    final void setAllChecked(boolean checked) {
        for (int i = 0; i < records.size(); i++) {
            checkedStates.put(i, checked);
            listView.setItemChecked(i, checked);
        }
    }

    final void toggleItem(View view, int position) {
        // The tag is the adapter's ViewHolder. The checkbox is toggled first, and its new state is
        // then copied to the list, the map and selectedRecords.
        SurveySubmitAdapter.ViewHolder holder = (SurveySubmitAdapter.ViewHolder) view.getTag();
        holder.checkBox.toggle();                                           //状态取反
        listView.setItemChecked(position, holder.checkBox.isChecked());
        checkedStates.put(position, holder.checkBox.isChecked());
        if (holder.checkBox.isChecked()) selectedRecords.add(records.get(position));
        else selectedRecords.remove(records.get(position));                 //若未选中则移除
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // Reloads after marking the error, so rows reflect whatever was uploaded before the
        // failure.
        runOnUiThread(() -> {
            uploadPopup.appendMessage(msg);
            uploadPopup.setState(2);
            loadUnsubmitted();
        });
    }
}
