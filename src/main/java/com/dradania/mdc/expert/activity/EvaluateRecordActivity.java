/*
 * Lists the current user's evaluation records, opens a record in EvaluationActivity on tap, and on
 * long press shows a panel to delete or submit that record. Submitting first checks with a
 * ScoreCalculator that the evaluation is complete, then asks for confirmation, and
 * EvaluateSubmitListener receives that calculator. upload shows a LoadingPopup, makes this
 * activity the calculator's ScoreListener and calls register; the listener's callbacks are posted
 * to the main thread as MessageUiRunnable and FinishUiRunnable. The calculator is kept so a retry
 * from the popup can start the same upload again. Records are reloaded on every onStart and after
 * each deletion.
 */
package com.dradania.mdc.expert.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.EvalIndex;
import com.dradania.mdc.expert.model.Evaluation;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.pop.ExpertFilterPopup;
import com.dradania.mdc.expert.pop.LoadingPopup;
import com.dradania.mdc.expert.score.ScoreCalculator;
import com.dradania.mdc.expert.score.ScoreListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class EvaluateRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, ExpertFilterPopup.OnExpertSelectedListener, ScoreListener, LoadingPopup.OnRetryListener {
    private RelativeLayout operationPanel;
    private ListView listView;
    private Button submitButton;

    /**
     * Replaced as a whole by reloadRecords; list positions index straight into it.
     */
    private List<Evaluation> records;
    /**
     * Set by the long press, then read by the delete and submit buttons in the panel.
     */
    private Evaluation selectedRecord;
    /**
     * The last calculator given to upload, kept so onRetry can send it again.
     */
    private ScoreCalculator uploader;

    private void confirmSubmit(Evaluation er) {
        // The calculator is keyed by the record's heritage code, index version and user id; when
        // isRootValid is false only an information dialog is shown and nothing is submitted.
        ScoreCalculator calculator = new ScoreCalculator(er.heritageCode, er.indexVersion, er.userId);
        if (!calculator.isRootValid()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.message)
                    .setMessage("没有评估完成，不能提交")
                    .setPositiveButton(R.string.yes, null)
                    .create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.message));
            builder.setMessage(getString(R.string.sync_msg));
            builder.setPositiveButton(getString(R.string.sync_perform), new EvaluateSubmitListener(this, calculator));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        }
    }

    /**
     * Created on the first upload and reused afterwards, so its retry listener is set only once.
     */
    LoadingPopup progressPopup;

    final void reloadRecords() {
        records = Evaluation.listByUser(MDCApplication.getUserId());
        // A new adapter is attached each time instead of notifying the old one.
        listView.setAdapter(new RecordAdapter());
    }

    @Override
    public void onRetry() {
        upload(uploader);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.expert:
                ExpertFilterPopup.show((View) listView.getParent(), this, "");
                break;
            case R.id.delete:
                operationPanel.setVisibility(View.GONE);
                // confirmDelete only shows the dialog and returns, so the reload below runs before
                // the user answers; the deletion itself reloads again in deleteRecord.
                confirmDelete(selectedRecord);
                reloadRecords();
                break;
            case R.id.submit:
                operationPanel.setVisibility(View.GONE);
                confirmSubmit(selectedRecord);
                break;
            // Tapping the panel's background dismisses it without an action.
            case R.id.operation_panel:
                operationPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eval_records);
        operationPanel = (RelativeLayout) findViewById(R.id.operation_panel);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.expert).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.operation_panel).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EvaluationActivity.launch(this, records.get(position).heritageCode, records.get(position).indexVersion);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedRecord = records.get(position);
        operationPanel.setVisibility(View.VISIBLE);
        // Submit is enabled only for a status below 1; the row adapter labels status 0 as
        // unsubmitted and any other value as submitted.
        if (selectedRecord.status < 1) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getColorCompat(R.color.blue));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getColorCompat(R.color.dark));
        }
        // Returning true consumes the long press, so onItemClick does not also open the record.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here makes edits made in EvaluationActivity show up when the user returns.
        reloadRecords();
    }

    private void confirmDelete(Evaluation er) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.message));
        builder.setMessage("是否删除" + er.heritageName + "的评估记录");
        builder.setPositiveButton(R.string.yes, new RecordDeleteListener(this, er));
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    void deleteRecord(Evaluation er) {
        Evaluation.deleteById(er.id);
        reloadRecords();
    }

    /**
     * The popup is shown in state 0, and the listener is attached before register, so no callback
     * from the calculator can arrive before this activity is listening.
     */
    void upload(ScoreCalculator calculator) {
        if (progressPopup == null) {
            progressPopup = new LoadingPopup(this);
            progressPopup.setListener(this);
        }
        progressPopup.setTitle("");
        progressPopup.showPopup();
        progressPopup.setState(0);
        uploader = calculator;
        calculator.setListener(this);
        calculator.register();
    }

    @Override
    public void onItemChanged(String s) {
        // The callback is posted through runOnUiThread, so the calculator may invoke it from any
        // thread.
        runOnUiThread(new MessageUiRunnable(this));
    }

    @Override
    public void onCompleted() {
        runOnUiThread(new FinishUiRunnable(this));
    }

    @Override
    public void onItemClick(Heritage heritage) {
        // A record picked through the expert filter opens with the current index version, not one
        // stored with a record.
        EvaluationActivity.launch(this, heritage.code, EvalIndex.getIndexVersion());
    }

    class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Rows are recycled: a new row is inflated only when convertView is null, and a
            // recycled row brings its cached views in its tag.
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_evaluation_record, null);
                vh.dateText = (TextView) view.findViewById(R.id.date);
                vh.titleText = (TextView) view.findViewById(R.id.record_title);
                vh.statusText = (TextView) view.findViewById(R.id.name);
                vh.scoreText = (TextView) view.findViewById(R.id.score);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            Evaluation er = records.get(i);
            vh.titleText.setText(er.heritageName);
            vh.statusText.setText(er.status == 0 ? "未提交" : "已提交");
            if (er.status == 0) {
                vh.statusText.setText("未提交");
            } else {
                vh.statusText.setText("已提交");
            }
            vh.scoreText.setText("分数:" + er.score);
            // editTime is read as milliseconds since the epoch; a new formatter is built for each
            // bound row.
            Date date = new Date(er.editTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年 MM月dd日");
            vh.dateText.setText(formatter.format(date));
            return view;
        }

        /**
         * Holds the four text views of one row so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            public TextView dateText;
            public TextView titleText;
            public TextView statusText;
            public TextView scoreText;
        }
    }
}
