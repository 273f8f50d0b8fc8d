/*
 * Adapter for the group list inside AlbumPopup. It reads the popup's filtered resources and draws
 * each one as a thumbnail with its date. Each row inflates a fresh video_item view and ignores
 * convertView. Glide loads the image from the local file when filePath is set, and from the url
 * otherwise.
 */
package com.dradania.mdc.expert.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.util.DateUtil;

class PhotoGridAdapter extends BaseAdapter{
    final AlbumPopup album;

    PhotoGridAdapter(AlbumPopup album){
        this.album = album;
    }

    @Override
    public int getCount() {
        // filtered stays null until the album's indicator is tapped; until then the list is empty.
        if(album.filtered == null){
            return 0;
        }
        return album.filtered.size();
    }

    @Override
    public Object getItem(int position) {
        return album.filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever filtered is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.video_item, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.small_photo);
        TextView textView = (TextView)layout.findViewById(R.id.date);
        SurveyResource res = album.filtered.get(position);
        // The pattern has no zero padding, so month 3, day 5 shows as 3月5日 after the year.
        textView.setText(DateUtil.formatWithPattern(res.time, "yyyy年M月d日"));
        if(StringUtils.isEmpty(res.filePath)){
            Glide.with(MDCApplication.getAppContext()).load(res.url).into(imageView);
        }else{
            Glide.with(MDCApplication.getAppContext()).load("file://" + res.filePath).into(imageView);
        }
        return layout;
    }
}
