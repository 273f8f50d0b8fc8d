/*
 * List adapter that shows the activity's detailList of survey resources as dated images, followed
 * by one blank row. The list is read from the ImageContrastActivity on every call, so the rows
 * follow whatever list the activity holds when the ListView asks. getCount reports one more row
 * than there are resources, and getView turns that last position into a fixed-height spacer.
 */
package com.dradania.mdc.expert.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.util.DateUtil;

class ImageContrastAdapter extends BaseAdapter {
    final ImageContrastActivity activity;

    ImageContrastAdapter(ImageContrastActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows and no spacer; a list of 3 gives 4 rows, with positions 0 to
        // 2 as images and position 3 as the spacer.
        return activity.detailList == null ? 0 : activity.detailList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return activity.detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position < activity.detailList.size()) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_detail, null);

            ImageView imageView = convertView.findViewById(R.id.image_view);
            TextView titleView = convertView.findViewById(R.id.image_title);
            SurveyResource rs = activity.detailList.get(position);
            titleView.setText(DateUtil.formatWithPattern(rs.time, "yyyy年M月d日"));
            if (StringUtils.isEmpty(rs.filePath)) {
                Glide.with(MDCApplication.getAppContext()).load(rs.url).into(imageView);
            } else {
                Glide.with(MDCApplication.getAppContext()).load("file://" + rs.filePath).into(imageView);

            }
        } else {
            // trailing blank spacer below the last image
            convertView = new View(parent.getContext());
            // Spacer height is 210 dp converted to pixels for the device's density.
            int height = ActivityKeys.dp2px(MDCApplication.getAppContext(), 210);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        return convertView;
    }
}
