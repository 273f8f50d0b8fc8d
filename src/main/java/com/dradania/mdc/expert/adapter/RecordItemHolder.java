/*
 * Binds one survey record to a list row. It reuses the row's view and holder when a recycled view
 * is given and inflates item_record otherwise. The holder is stored as the view's tag, so a reused
 * view hands back the same text views and buttons, while the record, position and note are
 * refreshed on every call. Colors are resolved through the application context.
 */
package com.dradania.mdc.expert.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.model.SurveyIndex;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class RecordItemHolder {

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");

    public Survey record;
    public int position;
    public View rootView;

    private TextView nameText;
    private TextView dateText;
    private TextView categoryText;
    private TextView statusText;
    public Button countButton;
    public CheckBox selectBox;

    public String note = null;

    public static RecordItemHolder bind(
            View convertView,
            final ViewGroup parent,
            final Survey item,
            final int position,
            int count,
            int marginL
    ) {
        RecordItemHolder holder;
        View v;
        if (convertView == null) {
            holder = new RecordItemHolder();
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, null);
            // The upload margin is applied only when a view is inflated, so a reused view keeps
            // the margin it was created with.
            if (marginL > 0) {
                LinearLayout upload = (LinearLayout) v.findViewById(R.id.upload);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) upload.getLayoutParams();
                params.setMarginStart(marginL);
                upload.setLayoutParams(params);
            }
            holder.nameText = (TextView) v.findViewById(R.id.name);
            holder.dateText = (TextView) v.findViewById(R.id.wname);
            holder.statusText = (TextView) v.findViewById(R.id.status);
            holder.categoryText = (TextView) v.findViewById(R.id.category);
            holder.selectBox = (CheckBox) v.findViewById(R.id.select);
            holder.countButton = (Button) v.findViewById(R.id.btn_count);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (RecordItemHolder) v.getTag();
        }

        holder.rootView = v;
        holder.record = item;
        holder.position = position;
        // Cleared on each bind so a reused holder does not carry the previous row's note.
        holder.note = null;

        // A count of 0 or less hides the button; INVISIBLE keeps its space in the layout.
        if (count > 0) {
            holder.countButton.setVisibility(View.VISIBLE);
            holder.countButton.setText("" + count);
        } else {
            holder.countButton.setVisibility(View.INVISIBLE);
        }

        holder.nameText.setText(item.content);
        // status values above 1 carry an offset of 444
        final int status = item.status > 1 ? item.status - 444 : item.status;

        // After the offset, 445 becomes 1 and 444 becomes 0; only a result of 0 gets the coral
        // label, and any other value gets the accent-colored one.
        if (status == 0) {
            holder.statusText.setText("未提交");
            holder.statusText.setTextColor(getColorCompat(R.color.coral));

        } else {
            holder.statusText.setText("已提交");
            holder.statusText.setTextColor(getColorCompat(R.color.colorAccent));
        }

        // item.date is taken as epoch milliseconds, and only month and day are shown, as in 03/15.
        Date date = new Date(item.date);
        holder.dateText.setText(shortDateFormat.format(date));

        // An unknown index code sets an empty category rather than leaving a reused row's old
        // text.
        SurveyIndex index = SurveyIndex.findByCode(item.indexCode);
        holder.categoryText.setText(index != null ? index.name : "");

        return holder;
    }

    /**
     * On API 23 and later the color is resolved through ContextCompat; older versions use the
     * Resources call directly.
     */
    private static int getColorCompat(int cid) {
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.getColor(MDCApplication.getAppContext(), cid);
        } else {
            return MDCApplication.getAppContext().getResources().getColor(cid);
        }
    }


}
