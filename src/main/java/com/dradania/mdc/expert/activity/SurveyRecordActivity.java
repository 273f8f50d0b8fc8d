/*
 * Shows the current user's survey records grouped by heritage site in an expandable list, with a
 * select mode for batch delete or upload. loadRecords rebuilds two parallel lists on each start:
 * one cloned header record per site, and the list of that site's records. refreshAdapter then
 * binds or refreshes the adapter over these lists. A long press on a record enters select mode,
 * which shows the bottom bar and hides the add button; the bar's buttons change each record's
 * selected flag and keep each group flag equal to "every child selected". Upload passes the
 * selected ids to the shared UploadManager, and its callbacks post their work to the UI thread
 * before touching the popup or the list.
 */
package com.dradania.mdc.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.inspectorframework.util.ToastUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.RecordItemHolder;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.network.BackgroundService;
import com.dradania.mdc.expert.network.UploadManager;
import com.dradania.mdc.expert.pop.ExpertFilterPopup;
import com.dradania.mdc.expert.pop.LoadingPopup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 调研记录页面，按遗产地分组展示
 */

public class SurveyRecordActivity extends BaseActivity implements View.OnClickListener, ExpertFilterPopup.OnExpertSelectedListener, UploadManager.UploadListener, LoadingPopup.OnRetryListener {

    /**
     * Created once by refreshAdapter and only notified afterwards; it reads the outer list fields
     * on each call, so the lists that loadRecords replaces are picked up without a new adapter.
     */
    RecordAdapter adapter;
    /**
     * One cloned record per heritage site, in order of first appearance; index i matches
     * childRecords index i, and its selected flag mirrors whether every child in that group is
     * selected.
     */
    private List<Survey> groupRecords;
    /**
     * Records of each site, parallel to groupRecords; selection, counts and ids are all read from
     * here.
     */
    private List<List<Survey>> childRecords;
    private FloatingActionButton addButton;
    /**
     * Created lazily by the first upload; showMessage, showError and onAllUploaded use it without
     * a null check, so they rely on upload having run first.
     */
    LoadingPopup uploadPopup;
    private LinearLayout bottomBar;
    /**
     * Ids of the selected child records, rebuilt by collectSelected before delete or upload and
     * then handed to UploadManager.
     */
    private List<String> selectedCodes = new ArrayList<>();
    /**
     * Set by a long press; cleared by upload, deleteSelected and back. It decides checkbox
     * visibility in getChildView and whether a tap toggles a record or opens it.
     */
    private boolean inSelectMode = false;
    /**
     * Pending counts keyed by a record's groupId; getChildView shows 0 for a missing key.
     */
    private HashMap<String, Integer> taskCounts;
    /**
     * Pending counts keyed by heritageCode; these drive the badge on each group header.
     */
    private HashMap<String, Integer> groupCounts;
    /**
     * 16 dp converted to pixels once, when the class loads, so the application context must
     * already be available by then.
     */
    private static final int edgePaddingPx = ActivityKeys.dp2px(MDCApplication.getAppContext(), 16.0F);
    /**
     * 全选
     */
    private void selectAll(){
        // Sets every child and every header selected directly, so no per-group recomputation is
        // needed.
        for (List<Survey> records : childRecords) {
            for (Survey record : records) {
                record.selected = true;
            }
        }
        for (Survey record : groupRecords) {
            record.selected = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 默认选择
     */
    private void selectDefault(){
        // Selects each record whose status is not 1 and clears the others, then recomputes the
        // group flag; e.g. statuses 0 and 1 give children true and false, so the group becomes
        // false.
        int count = childRecords.size();
        for (int i = 0; i < count; i++) {
            for (Survey record : childRecords.get(i)) {
                record.selected = record.status != 1;
            }
            refreshGroupChecked(i);
        }
        adapter.notifyDataSetChanged();
    }

    private void confirmDelete() {
        // Refreshes selectedCodes from the child flags; the missing-index result is ignored for
        // deletion.
        collectSelected(false);
        if (selectedCodes.size() == 0) {
            Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_alert)
                .setMessage("确定删除选中数据?")
                .setPositiveButton(R.string.btn_confirm, new SurveyDialogClickListener(this))
                .setNegativeButton(R.string.btn_cancel, null)
                .create()
                .show();
    }

    private void refreshAdapter() {
        // The first call attaches the adapter and expands either the only group or, when there are
        // several, the group whose code matches the saved KEY_LAST_HERITAGE_CODE.
        if (adapter == null) {
            adapter = new RecordAdapter();
            recordList.setAdapter(adapter);
            if (groupRecords.size() == 1) {
                recordList.expandGroup(0);
            } else if (groupRecords.size() > 1) {
                String lastTitleCode = MDCApplication.getString("KEY_LAST_HERITAGE_CODE", null);
                for (int i = 0; i < groupRecords.size(); ++i) {
                    // equals(null) is false, so when no code is stored no group is expanded.
                    if (groupRecords.get(i).heritageCode.equals(lastTitleCode)) {
                        recordList.expandGroup(i);
                    }
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    ExpandableListView recordList;

    private void upload() {
        // 检查没有指标情况
        if (!collectSelected(true)) {
            Toast.makeText(this, "部分记录没有选择调研指标，不能上传！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedCodes.size() == 0) {
            Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
            return;
        }

        // 准备上传
        bottomBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        inSelectMode = false;
        // The popup is built once and reused by retries. State 0 is set here, 1 in onAllUploaded
        // and 2 in showError.
        if (uploadPopup == null) {
            uploadPopup = new LoadingPopup(this);
            uploadPopup.setListener(this);
        }
        uploadPopup.setTitle("");
        uploadPopup.showPopup();
        uploadPopup.setState(0);

        // 启动上传
        UploadManager.getInstance().setListener(this);
        UploadManager.getInstance().uploadRecords(selectedCodes);
    }

    // 删除选中的记录
    final void deleteSelected() {
        // Uses the selectedCodes that confirmDelete collected; each id goes to
        // Survey.markSubmitted, and the list is then rebuilt from storage.
        if (selectedCodes.size() == 0) {
            Toast.makeText(this, "您没有选中任何记录", Toast.LENGTH_SHORT).show();
            return;
        }
        for (String id : selectedCodes) {
            Survey.markSubmitted(id);
        }
        loadRecords();
        bottomBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        inSelectMode = false;
        refreshAdapter();
    }

    /**
     * Inverts each child flag, then recomputes each group flag; e.g. 1 of 3 selected becomes 2 of
     * 3, so the group stays false.
     */
    private void toggleSelection() {
        int count = childRecords.size();
        for (int i = 0; i < count; i++) {
            for (Survey record : childRecords.get(i)) {
                record.selected = !record.selected;
            }
            refreshGroupChecked(i);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadRecords() {
        // New lists on each call, so the adapter sees the new data through the fields.
        childRecords = new ArrayList<>();
        groupRecords = new ArrayList<>();
        String userId = MDCApplication.getUserId();
        List<Survey> records = Survey.listLatestByUser(userId);
        taskCounts = Survey.countPendingByGroup(userId);
        groupCounts = Survey.countPendingByHeritage(userId);
        HashMap<String, List<Survey>> groupMap = new HashMap<>();
        // Groups by heritageCode in the order the codes first appear; e.g. codes A, B, A give
        // groups [A, B] and children [[r1, r3], [r2]]. The map is only used for lookup.
        for (Survey record : records) {
            List<Survey> child = groupMap.get(record.heritageCode);
            if (child == null) {
                child = new ArrayList<>();
                groupMap.put(record.heritageCode, child);
                childRecords.add(child);
                // The header is a clone, so changing its selected flag leaves the first child
                // untouched.
                groupRecords.add(record.clone());
            }
            child.add(record);
        }
        refreshAdapter();
    }

    @Override
    public void finish() {
        super.finish();
    }

    ////////////////////////////////////////////////////////////////////////////////
    /// 上传状态监听
    @Override
    public void onRetry() {
        upload();
    }

    @Override
    public void onAllUploaded() {
        // Reloads the records on the UI thread after the popup switches to state 1.
        runOnUiThread(() -> {
            uploadPopup.setState(1);
            loadRecords();
            refreshAdapter();
        });
    }

    @Override
    public void onBackPressed() {
        // In select mode, back leaves the mode instead of closing the screen; refreshAdapter
        // redraws the rows without checkboxes, and the selected flags stay set.
        if (inSelectMode) {
            inSelectMode = false;
            refreshAdapter();
            addButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnDelete:
                confirmDelete();
                break;
            case R.id.btnUpload:
                upload();
                break;
            case R.id.btnSelectAll:
                selectAll();
                break;
            case R.id.btnReverseSelect:
                toggleSelection();
                break;
            case R.id.btnDefaultSelect:
                selectDefault();
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnAdd:
                // Prefers the last chosen site. If none is stored, a code is derived from the user
                // type and the user's heritage list. Only null counts as missing; it starts a
                // heritage download and stops here.
                String code = MDCApplication.getString("KEY_LAST_SELECT_ERITAGE", "");
                if (StringUtils.isEmpty(code)) {
                    int mode = MDCApplication.getInt("KEY_USER_TYPE", 0);
                    String heritageIdList = MDCApplication.getString("KEY_USER_HERITAGE", "");
                    code = Heritage.getNameByLevel(mode, heritageIdList);
                }
                if (code == null) {
                    BackgroundService.downloadHeritages();
                    ToastUtils.show(this, "尚未获取遗产地数据,请稍后再试");
                    return;
                } else {
                    SurveyActivity.startWithTaskType(this, code, 4, true);
                }
                break;
            case R.id.btnCloseBottomBar:
                bottomBar.setVisibility(View.GONE);
                break;
            case R.id.btnViewHistory:
                intent = new Intent(this, SurveySubmitActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter setup waits for onStart, where loadRecords first fills the lists.
        setContentView(R.layout.activity_survey_records);

        // 标题
        ((TextView) findViewById(R.id.title_text)).setText("调研记录");

        // 未提交记录按钮
        TextView historyButton = findViewById(R.id.btnViewHistory);
        historyButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_top_record_unsubmit), null, null, null);
        findViewById(R.id.btnBack).setOnClickListener(this);

        // 添加记录按钮
        addButton = findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);

        // 编辑状态下底部栏
        bottomBar = findViewById(R.id.bottomBar);

        // 记录列表
        recordList = findViewById(R.id.recordList);

        // 底部五个按钮 删除，上传，全选，反选，默认选择
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnUpload).setOnClickListener(this);
        findViewById(R.id.btnSelectAll).setOnClickListener(this);
        findViewById(R.id.btnReverseSelect).setOnClickListener(this);
        findViewById(R.id.btnDefaultSelect).setOnClickListener(this);
        findViewById(R.id.btnCloseBottomBar).setOnClickListener(this);

        // 底部栏
        bottomBar.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so records changed on other screens show up on return.
        loadRecords();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void showMessage(String msg) {
        // Upload progress text is appended on the UI thread.
        runOnUiThread(() -> {
            uploadPopup.appendMessage(msg);
        });
    }

    /**
     * Scans only the child records, since headers are clones. Every selected id is gathered even
     * when one lacks an indexCode, and in that case the result is false.
     */
    private boolean collectSelected(boolean collectIndex) {
        boolean yes = true;
        selectedCodes.clear();
        for (List<Survey> records : childRecords) {
            for (Survey record : records) {
                if (record.selected) {
                    if (StringUtils.isEmpty(record.indexCode)) yes = false;
                    selectedCodes.add(record.id);
                }
            }
        }
        return yes;
    }

    /**
     * Requests a full invalidation only when the group flag actually flips.
     */
    private void updateGroupState(int groupPosition) {
        Survey group = groupRecords.get(groupPosition);
        boolean wasChecked = group.selected;
        boolean checked = refreshGroupChecked(groupPosition);
        if (wasChecked != checked) adapter.notifyDataSetInvalidated();
    }

    /**
     * A group is selected exactly when all of its children are; e.g. 2 of 3 gives false, and an
     * empty group gives 0 == 0, which is true.
     */
    private boolean refreshGroupChecked(int groupPosition) {
        List<Survey> records = childRecords.get(groupPosition);
        int total = records.size();
        int checked = 0;
        for (Survey record : records) {
            if (record.selected) checked++;
        }
        boolean newGroupChecked = checked == total;
        groupRecords.get(groupPosition).selected = newGroupChecked;
        return newGroupChecked;
    }

    @Override
    public void onItemClick(Heritage heritage) {
        // A heritage picked in the filter popup opens SurveyActivity for that code.
        SurveyActivity.startWithSwitch(this, heritage.code, false);
    }

    @Override
    public void showError(String msg) {
        // Reloads the list before showing the error and setting state 2, so the list reflects
        // storage after a partial upload.
        runOnUiThread(() -> {
            loadRecords();
            refreshAdapter();
            uploadPopup.appendMessage(msg);
            uploadPopup.setState(2);
        });
    }

    // 遗产地展开列表适配器
    class RecordAdapter extends BaseExpandableListAdapter implements View.OnLongClickListener {
        /**
         * The adapter reads all of its data from the outer activity's fields.
         */
        final SurveyRecordActivity activity = SurveyRecordActivity.this;

        private View.OnClickListener groupToggleListener = new GroupToggleClickListener(this);
        private View.OnClickListener itemClickListener = v -> {
            // The tag is the RecordItemHolder set by bind; holder.position carries the group
            // position that was passed to it.
            RecordItemHolder holder = (RecordItemHolder) v.getTag();

            // In select mode a tap flips the checkbox, copies its state into the record, and
            // recomputes the group flag.
            if (inSelectMode) {
                holder.selectBox.setChecked(!holder.selectBox.isChecked());
                holder.record.selected = holder.selectBox.isChecked();
                updateGroupState(holder.position);
                return;
            }
            // Outside select mode, a row with a record opens its history; a row without one opens
            // SurveyActivity using holder.note as the code.
            if (holder.record != null) {
                HistorySurveyViewerActivity.start(SurveyRecordActivity.this, holder.record.id);
            } else {
                SurveyActivity.startWithSwitch(SurveyRecordActivity.this, holder.note, false);
            }
        };
        private View.OnClickListener tagClickListener = v -> {
            // Reacts only when the tag is a String, which it then uses as the heritage code.
            if (v.getTag() instanceof String) {
                SurveyActivity.startWithSwitch(SurveyRecordActivity.this, (String) v.getTag(), false);
            }
        };

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childRecords.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are only positions; hasStableIds returns false to match.
            return childPosition;
        }

        /**
         * A long press enters select mode with the pressed record selected and shows the batch bar.
         */
        @Override
        public boolean onLongClick(View v) {
            RecordItemHolder holder = (RecordItemHolder) v.getTag();
            if (!inSelectMode) {
                inSelectMode = true;
                holder.record.selected = true;
                bottomBar.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                // updateGroupState may only invalidate when the flag flips, so
                // notifyDataSetChanged is still needed for every row to show its checkbox.
                updateGroupState(holder.position);
                notifyDataSetChanged();
            }
            return true;
        }

        public View getChildView(int groupPosition,
                                 int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            Survey survey = childRecords.get(groupPosition).get(childPosition);

            // A missing count becomes 0.
            Integer count = taskCounts.get(survey.groupId);
            RecordItemHolder holder = RecordItemHolder.bind(convertView, parent, survey, groupPosition, count == null ? 0 : count, -1);
            holder.selectBox.setVisibility(inSelectMode ? View.VISIBLE : View.GONE);
            holder.selectBox.setChecked(survey.selected);
            holder.rootView.setOnClickListener(itemClickListener);
            holder.rootView.setOnLongClickListener(this);
            return holder.rootView;
        }


        public int getChildrenCount(int groupPosition) {
            return childRecords.get(groupPosition).size();
        }


        /**
         * Returns the group's child list, not the header record.
         */
        public Object getGroup(int groupPosition) {
            return childRecords.get(groupPosition);
        }


        public int getGroupCount() {
            return groupRecords.size();
        }


        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A new view is inflated on each call and convertView is ignored; with a null root,
            // the layout's root parameters are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_record_group_item, null);
            TextView textView = view.findViewById(R.id.group_title);
            textView.setText(groupRecords.get(groupPosition).heritageName);
            // The group position is stored as the tag for GroupToggleClickListener.
            textView.setTag(groupPosition);
            textView.setOnClickListener(groupToggleListener);

            // 显示未提交数量
            Button btnUnUploadCount = view.findViewById(R.id.btnUnUploadCount);
            Integer unSubmitCount = groupCounts.get(groupRecords.get(groupPosition).heritageCode);
            // The badge appears only for a count above zero; a missing count or a zero count hides
            // it.
            if ((null != unSubmitCount) && (unSubmitCount > 0)) {
                btnUnUploadCount.setVisibility(View.VISIBLE);
                btnUnUploadCount.setText(String.format("%d", unSubmitCount));
            } else {
                btnUnUploadCount.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Indicates whether the child and group IDs are stable across changes to the
         * underlying data.
         *
         * @return whether or not the same ID always refers to the same object
         */

        public boolean hasStableIds() {
            return false;
        }


        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // 指示此adapter是否为空
        public boolean isEmpty() {
            // Always non-empty, so an empty view set on the list would not be shown.
            return false;
        }

    }

}
