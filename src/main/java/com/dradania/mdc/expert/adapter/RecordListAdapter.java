/*
 * Feeds a list of surveys, one row each, showing date, coordinates, category and description along
 * with action buttons and a nested image grid built from the survey's resources. Rows are reused
 * through a RecordViewHolder kept in the view's tag. Every bind rewrites the tags with the survey
 * id and reattaches all listeners, so the handlers look the survey up by id at click time. View,
 * delete and location taps go to a RecordActionListener; edit and contrast taps open activities
 * directly; image taps open an AlbumPopup. The grid column count is computed once, in the
 * constructor, from the screen width.
 */
package com.dradania.mdc.expert.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.activity.ContrastSurveyActivity;
import com.dradania.mdc.expert.activity.SurveyActivity;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyIndex;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.pop.AlbumPopup;
import com.dradania.mdc.expert.util.DateUtil;
import com.dradania.mdc.expert.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class RecordListAdapter extends BaseAdapter implements ImageGridAdapter.ImageGridListener {
    private WeakReference<Activity> activityRef;
    private List<Survey> records;
    /**
     * Number of image grid columns per row, fixed at construction by computeColumns.
     */
    private int columns;
    private RecordActionListener listener;

    public RecordListAdapter(List<Survey> records, WeakReference<Activity> activityRef) {
        this.records = records;
        this.activityRef = activityRef;
        computeColumns();
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its survey when the list
        // changes.
        return position;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        RecordViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_detail, null);
            holder = new RecordViewHolder();
            holder.titleText = (TextView) v.findViewById(R.id.cname);
            holder.subtitleText = (TextView) v.findViewById(R.id.wname);
            holder.categoryText = (TextView) v.findViewById(R.id.type);
            holder.descText = (TextView) v.findViewById(R.id.name);
            holder.imageList = (MyRecyclerView) v.findViewById(R.id.gridview);
            holder.surveyButton = (Button) v.findViewById(R.id.edit);
            holder.viewButton = (Button) v.findViewById(R.id.view);
            holder.contrastButton = (Button) v.findViewById(R.id.contrast);
            holder.deleteButton = (Button) v.findViewById(R.id.btn_delete);
            holder.deleteLayout = (RelativeLayout) v.findViewById(R.id.delete_layout);
            holder.coordText = (TextView) v.findViewById(R.id.location);
            holder.coordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            holder.coordText.getPaint().setAntiAlias(true);//抗锯齿

            v.setTag(holder);
        } else {
            holder = (RecordViewHolder) v.getTag();
        }

        // Kept on the holder so the row's long-click handler, which receives only the view, reads
        // the position of the survey currently bound.
        holder.position = position;

        // Hidden on every bind so a reused view does not show a delete overlay opened on another
        // row.
        holder.deleteLayout.setVisibility(View.GONE);

        v.setOnLongClickListener(v1 -> {
            RecordViewHolder pressedHolder = (RecordViewHolder) v1.getTag();
            Survey survey = records.get(pressedHolder.position);
            if (survey == null) return false;
            // Uploadable surveys only get a toast; for the others the overlay with the delete
            // button appears. Returning true consumes the long press.
            if (survey.isUploadable()) {
                Toast.makeText(activityRef.get(), "已经提交的记录不能删除", Toast.LENGTH_SHORT).show();
            } else {
                pressedHolder.deleteLayout.setVisibility(View.VISIBLE);
            }

            return true;
        });

        Survey item = records.get(position);
        // Each button and the grid carry the survey id as their tag, and the handlers below cast
        // it back to String.
        holder.surveyButton.setTag(item.id);
        holder.viewButton.setTag(item.id);
        holder.contrastButton.setTag(item.id);
        holder.deleteButton.setTag(item.id);
        holder.deleteLayout.setTag(item.id);
        holder.imageList.setTag(item.id);
        holder.titleText.setText(DateUtil.formatYear(item.date));
        holder.subtitleText.setText(DateUtil.formatMonthDay(item.date));
        // Longitude comes first, then latitude, each to six decimals; with Locale.CHINA the
        // decimal point is a dot, so 116.4 and 39.9 give 116.400000,39.900000.
        holder.coordText.setText(String.format(Locale.CHINA, "%.6f,%.6f", item.lon, item.lat));
        holder.coordText.setTag(item.id);
        SurveyIndex index = SurveyIndex.findByCode(item.indexCode);
        if (index != null) {
            holder.categoryText.setText(index.name);
        }
        holder.descText.setText(item.content);
        // Status 1 shows only the contrast button; every other status shows the view and edit
        // buttons instead.
        if (item.status == 1) {
            holder.viewButton.setVisibility(View.GONE);
            holder.surveyButton.setVisibility(View.GONE);
            holder.contrastButton.setVisibility(View.VISIBLE);
        } else {
            holder.viewButton.setVisibility(View.VISIBLE);
            holder.surveyButton.setVisibility(View.VISIBLE);
            holder.contrastButton.setVisibility(View.GONE);
            holder.viewButton.setTag(item.id);
        }

        holder.surveyButton.setOnClickListener(v1 -> {
            String id = (String) v1.getTag();
            // The survey is reloaded by id at click time. A non-empty contrast id opens the contrast
            // survey screen; otherwise the survey screen opens for its heritage code.
            Survey survey = Survey.findById(id);
            if (survey != null) {
                if (!StringUtils.isEmpty(survey.contrastSurveyId)) {
                    ContrastSurveyActivity.launchForSurvey(activityRef.get(), survey.contrastSurveyId, survey.id);
                } else {
                    SurveyActivity.startWithSurvey(activityRef.get(), survey.heritageCode, survey.id);
                }
            }
        });

        holder.contrastButton.setOnClickListener(v1 -> {
            String id = (String) v1.getTag();
            Survey survey = Survey.findById(id);
            if (survey != null) {
                // Passes this survey's own id, whereas the edit button passes contrastSurveyId
                // when one is set.
                ContrastSurveyActivity.launch(activityRef.get(), survey.id);
            }
        });

        holder.viewButton.setOnClickListener(v1 -> {
            if (listener != null) {
                listener.onViewClick((String) v1.getTag());
            }
        });

        // Tapping the overlay itself dismisses it without deleting.
        holder.deleteLayout.setOnClickListener(deleteLayout -> deleteLayout.setVisibility(View.GONE));

        holder.deleteButton.setOnClickListener(deleteButton -> {
            if (listener != null) {
                Log.e("删除数据", (String) deleteButton.getTag());
                // The adapter does not remove the row itself; the listener receives only the id.
                listener.onDeleteClick((String) deleteButton.getTag());
            }
        });

        holder.coordText.setOnClickListener(coordText -> listener.onLocationClick((String) coordText.getTag()));

        // A new layout manager and ImageGridAdapter are built on every bind, loading the resources
        // for this survey id.
        List<SurveyResource> resources = SurveyResource.findBySurvey(item.id);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(MDCApplication.getAppContext(), columns);
        ((GridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        holder.imageList.setLayoutManager(layoutManager);

        ImageGridAdapter adapter = new ImageGridAdapter(activityRef, resources);
        // Image taps come back to this adapter through onImageClick.
        adapter.setListener(this);
        holder.imageList.setAdapter(adapter);

        holder.imageList.setLongPressAbled(true);

        RecordViewHolder holder2 = holder;
        // A long press on the image grid follows the same rule as on the row: uploadable surveys
        // get a toast, and the others show this row's delete overlay through holder2.
        holder.imageList.setOnLongPressedListener(imageList -> {
            Survey survey = Survey.findById((String) imageList.getTag());

            if (survey == null) return;
            if (survey.isUploadable()) {
                Toast.makeText(activityRef.get(), "已经提交的记录不能删除", Toast.LENGTH_SHORT).show();
            } else {
                holder2.deleteLayout.setVisibility(View.VISIBLE);
            }

        });


        return v;
    }

    /**
     * Fits as many 96dp columns as the screen width minus 64dp allows; integer division already
     * truncates before Math.floor. For example, 1080px at 3x density gives (1080 - 192) / 288 = 3
     * columns.
     */
    private void computeColumns() {
        int MIN_WIDTH = ActivityKeys.dp2px(MDCApplication.getAppContext(), 96.0f);
        int MIN_MARGIN = ActivityKeys.dp2px(MDCApplication.getAppContext(), 64.0f);
        int containerWidth = ActivityKeys.getScreenWidth(MDCApplication.getAppContext());
        this.columns = (int) Math.floor(
                (containerWidth - MIN_MARGIN) / MIN_WIDTH
        );
    }

    /**
     * One instance exists per inflated row, stored as the view's tag; its position is updated on
     * each bind.
     */
    private static class RecordViewHolder {
        int position;
        TextView titleText;
        TextView subtitleText;
        TextView descText;
        TextView categoryText;
        TextView coordText;
        MyRecyclerView imageList;
        Button viewButton;
        Button surveyButton;
        Button contrastButton;
        Button deleteButton;
        RelativeLayout deleteLayout;
    }

    @Override
    public void onImageClick(ImageGridAdapter adapter, int position) {
        // Shows the popup over the activity's decor view, starting at the tapped image among that
        // grid's items.
        AlbumPopup.show(activityRef.get().getWindow().getDecorView(), adapter.getItems(), position);
    }

    public interface RecordActionListener {
        void onViewClick(String surveyId);

        void onDeleteClick(String surveyId);

        void onLocationClick(String surveyId);
    }
}
