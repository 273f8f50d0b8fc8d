/*
 * Lists tasks in one of two modes: picking a task for one heritage site and returning it to the
 * caller, or browsing the user's active tasks and opening a survey for one. The KEY_IS_FOR_SELECT
 * extra chooses the mode and the query in loadTasks. Each start requests a task download, and the
 * ConnectionEvent subscriber then reloads the list and binds a new adapter. Pull-to-refresh is
 * wired to TaskRefreshListener, and onDestroy removes the EventBus registration.
 */
package com.dradania.mdc.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.ConnectionEvent;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.Task;
import com.dradania.mdc.expert.network.BackgroundService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务列表选择页面
 */
public class TaskSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Stays null if select mode has no heritage code; the adapter counts null as zero rows.
     */
    private List<Task> tasks;
    /**
     * True returns the chosen task to the caller; false opens a survey for it.
     */
    private boolean selectMode = true;

    private SwipeRefreshLayout refreshLayout;

    ListView listView;

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText("任务选择");
        listView = (ListView) findViewById(R.id.task_list);
        listView.setAdapter(new TaskListAdapter(tasks));
        listView.setOnItemClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new TaskRefreshListener(this));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }

    private void loadTasks() {
        // In select mode an empty code returns early and leaves tasks unchanged. Browse mode
        // ignores the heritage extra, which startForBrowsing sets to "".
        if (selectMode) {
            String heritage = getIntent().getStringExtra("KEY_HERITAGE_CODE");
            if (StringUtils.isEmpty(heritage)) return;
            tasks = Task.findTasksByUserAndHeritage(MDCApplication.getUserId(), heritage);
        } else {
            tasks = Task.findActiveTasksByUser(MDCApplication.getUserId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_select);
        // A missing extra defaults to select mode.
        selectMode = getIntent().getBooleanExtra("KEY_IS_FOR_SELECT", true);
        loadTasks();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registered, since registration is not guaranteed at this point.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes tasks directly, in the same order the adapter shows them.
        Task task = tasks.get(position);
        if (selectMode) {
            Intent intent = new Intent();
            // startForResult callers read the task id and name from these keys.
            intent.putExtra("KEY_RESULT_TASK_ID", task.taskId);
            intent.putExtra("KEY_RESULT_TASK_NAME", task.taskName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            SurveyActivity.startWithTask(this, task.heritageCode, task.taskId);
        }
    }

    @Override
    protected void onStart() {
        // BaseActivity has usually registered this page already; the tasks are downloaded on each
        // start either way.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The result arrives later as a ConnectionEvent, which onTaskDownloaded handles.
        BackgroundService.downloadTasks(MDCApplication.getUserId());
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDownloaded(ConnectionEvent event) {
        refreshLayout.setRefreshing(false);
        // The list is reloaded and bound to the adapter before the toast redraws it.
        loadTasks();
        listView.setAdapter(new TaskListAdapter(tasks));
        // Called from the main thread, runOnUiThread runs the task at once.
        runOnUiThread(new RefreshToastTask(this, event));
    }

    // 适配器
    static class TaskListAdapter extends BaseAdapter {
        private List<Task> tasks;

        @Override
        public int getCount() {
            // Null tasks show an empty list instead of throwing.
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so positions are what identify rows.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row each time instead of reusing convertView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.task_list_item, null);
            TextView taskName = (TextView) view.findViewById(R.id.task_name);
            TextView taskDeadline = (TextView) view.findViewById(R.id.task_deadline);
            TextView taskReason = (TextView) view.findViewById(R.id.task_reason);
            Task task = tasks.get(position);
            taskName.setText(task.taskName);
            // An empty task name is replaced by the site's text plus a fixed suffix; findByCode's
            // result is used without a null check.
            if (StringUtils.isEmpty(task.taskName)) {
                Heritage heritage = Heritage.findByCode(task.heritageCode);
                taskName.setText(heritage.text + "调研巡视");
            }
            if (StringUtils.isEmpty(task.deadlineText)) {
                // INVISIBLE keeps the row height the same whether or not a deadline is shown.
                taskDeadline.setVisibility(View.INVISIBLE);
            } else {
                taskDeadline.setText("截止日期:" + task.deadlineText);
            }
            taskReason.setText(task.reason);
            return view;
        }

        private TaskListAdapter(List<Task> tasks) {
            this.tasks = tasks;
        }
    }

    /**
     * Opens in select mode for the given site; the picked task comes back with RESULT_OK under the
     * result keys.
     */
    public static void startForResult(int requestCode, @NonNull Activity activity, String code) {
        Intent intent = new Intent(activity, TaskSelectActivity.class);
        intent.putExtra("KEY_HERITAGE_CODE", code);
        intent.putExtra("KEY_IS_FOR_SELECT", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForBrowsing(Activity activity){
        Intent intent = new Intent(activity, TaskSelectActivity.class);
        // The empty code is ignored, because browse mode loads active tasks by user only.
        intent.putExtra("KEY_HERITAGE_CODE", "");
        intent.putExtra("KEY_IS_FOR_SELECT", false);
        activity.startActivity(intent);
    }

}
