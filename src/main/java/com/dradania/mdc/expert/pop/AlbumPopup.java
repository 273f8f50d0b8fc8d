/*
 * Shows survey photos in a full-screen gallery popup that pages through them. When a photo belongs
 * to a shared group, it also lets the user open a list of every resource in that group. show
 * builds a new popup from the photos and a start index and stores it in the static instance, and
 * the static helpers act on whichever popup was built last. loadPhotos copies the list and gives
 * the pager one URI per photo. Paging updates the group indicator, and tapping the indicator fills
 * filtered, which PhotoGridAdapter reads to draw the group list.
 */
package com.dradania.mdc.expert.pop;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.SurveyResource;
import com.dradania.mdc.expert.view.image.AlbumViewPager;

import java.util.ArrayList;
import java.util.List;

public class AlbumPopup extends PopupWindow
		implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Visible only while the page under the pager belongs to a shared group; tapping it opens the
	 * group list.
	 */
	private ImageView indicatorView;
	private ListView listView;
	private AlbumViewPager pager;
	private List<SurveyResource> photos;
	private BaseAdapter adapter = new PhotoGridAdapter(this);
	/**
	 * Package-visible so PhotoGridAdapter can read it; null until the indicator is first tapped,
	 * so the list shows zero rows until then.
	 */
	List<SurveyResource> filtered;
	public static AlbumPopup instance;

	private AlbumPopup(List<SurveyResource> photos, int index) {
		super(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View layout = LayoutInflater.from(MDCApplication.getAppContext())
				.inflate(R.layout.gallery, null);
		layout.findViewById(R.id.btn_back_gallery).setOnClickListener(this);
		indicatorView = (ImageView) layout.findViewById(R.id.img_group);
		indicatorView.setOnClickListener(this);
		listView = (ListView) layout.findViewById(R.id.photo_list);
		setContentView(layout);
		setOutsideTouchable(true);
		pager = (AlbumViewPager) layout.findViewById(R.id.viewPager);
		pager.addOnPageChangeListener(this);
		loadPhotos(photos, index);
	}

	public static boolean isAlbumShowing(){
		return instance != null && instance.isShowing();
	}

	/**
	 * Returns false when no album is showing, so the caller handles back itself. With the group
	 * list open, back closes only the list; otherwise it dismisses the whole album.
	 */
	public static boolean onBackPressed() {
		if(!isAlbumShowing()){
			return false;
		}
		if (instance.listView.getVisibility() == View.VISIBLE) {
			instance.listView.setVisibility(View.GONE);
		} else {
			AlbumPopup.hide();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_group:
			// Indexes photos by the pager's current item, which works because loadPhotos builds
			// the pager's URI list in the same order as photos.
			SurveyResource res = photos.get(pager.getCurrentItem());
			String groupId = res.groupId;
			// An empty groupId falls back to resourceId, the same rule onPageScrolled uses, so the
			// list opened matches the indicator's decision.
			if(StringUtils.isEmpty(groupId)){
				groupId = res.resourceId;
			}
			filtered = SurveyResource.findByGroup(groupId);
			listView.setVisibility(View.VISIBLE);
			// The adapter is set after filtered is assigned, so the list reads the newly chosen
			// group.
			listView.setAdapter(adapter);
			break;
		case R.id.btn_back_gallery:
			this.dismiss();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int page, float arg1, int arg2) {
		// page is the leftmost page visible during a swipe, so the indicator follows that page
		// while scrolling rather than waiting for the selection to settle.
		SurveyResource res = photos.get(page);
		String groupId = res.groupId;
		if(StringUtils.isEmpty(groupId)){
			groupId = res.resourceId;
		}
		if (SurveyResource.isGroupShared(groupId)) {
			indicatorView.setVisibility(View.VISIBLE);
		} else {
			indicatorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	private void loadPhotos(List<SurveyResource> photos, int defaultSel) {
		// Copied so later adds or removes on the caller's list do not shift positions against the
		// pager adapter.
		this.photos = new ArrayList<SurveyResource>();
		this.photos.addAll(photos);
		List<String> lst = new ArrayList<>();
		for (SurveyResource r : photos) {
					if(StringUtils.isEmpty(r.filePath)){
						lst.add(r.url);
					}else{
						lst.add("file://" + r.filePath);
					}
				}
		AlbumViewPager.AlbumPagerAdapter pagerAdapter = new AlbumViewPager.AlbumPagerAdapter(lst);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(defaultSel);
	}

	/**
	 * 显示
	 * 
	 * @param anchor
	 */
	public static void show(View anchor, List<SurveyResource> photos,
			int defaultSel) {
		// Each call builds a fresh popup and replaces instance; an album already on screen is not
		// dismissed here.
		instance = new AlbumPopup(photos, defaultSel);
		instance.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public static void hide() {
		if (instance != null) {
			instance.dismiss();
		}
	}
}
