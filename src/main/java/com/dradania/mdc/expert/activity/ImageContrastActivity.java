/*
 * Shows a record's resource images in a swipeable pager, with a thumbnail list tied to the current
 * page. onCreate builds one path per resource. Scrolling the pager drives onPageScrolled, which
 * reloads detailList for that resource's group and notifies the thumbnail adapter.
 */
package com.dradania.mdc.expert.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.view.image.AlbumViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageContrastActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ListView thumbList;
	/**
	 * Package-visible, and replaced by each page scroll callback before the thumbnail adapter is
	 * notified.
	 */
	List<SurveyResource> detailList;//照片目录
	private List<SurveyResource> surveyImages;
	private BaseAdapter thumbAdapter = new ImageContrastAdapter(this);
	private AlbumViewPager albumPager;//滑动切换照片的控件

	private List<String> paths; //保存照片的集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_contrast);
		((TextView) findViewById(R.id.tv_title)).setText("照片对比");
		paths = new ArrayList<>();

		// 获取所有图片列表
		surveyImages = SurveyResource.findFoldersBySurvey(getIntent().getStringExtra("KEY_SURVEY_ID"));
		for (int i = 0; i < surveyImages.size(); i++) {
			SurveyResource image = surveyImages.get(i);
			if (StringUtils.isEmpty(image.filePath)) {
				paths.add(image.url);
			} else {
				paths.add("file://" + image.filePath);
			}
		}

		albumPager = findViewById(R.id.album_pager);
		albumPager.addOnPageChangeListener(this);

		AlbumViewPager.AlbumPagerAdapter adapter = new AlbumViewPager.AlbumPagerAdapter(paths);
		adapter.setPlaceholder(R.color.bg_surface);
		albumPager.setAdapter(adapter);
		albumPager.setCurrentItem(0);

		thumbList = findViewById(R.id.list_resource);
		thumbList.setAdapter(thumbAdapter);
		findViewById(R.id.btn_back).setOnClickListener(new ImageContrastFinishListener(this));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on each scroll callback for the page at position; a resource without a group id is
		// looked up as its own group by its resource id.
		String id = surveyImages.get(position).groupId;
		detailList = SurveyResource.findByGroup(StringUtils.isEmpty(id) ? surveyImages.get(position).resourceId : id);
		thumbAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
};
