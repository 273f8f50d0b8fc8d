/*
 * Shows the user's collection results for world heritage and reserve-list items as progress bars,
 * count labels, two grids and a Mapbox map of achieved sites. onCreate calls bindViews,
 * bindListeners, initAdapters, updateStats, loadHeritageData and initMap in that order, and each
 * step relies on fields that earlier steps set. The map arrives asynchronously, and once mapboxMap
 * is set the two refresh methods can redraw markers from the site lists. Tapping a marker or a
 * grid cell opens a MedalPopup in popupContainer, and the back key closes that popup before it
 * leaves the screen.
 */
package com.dradania.mdc.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.HeritageAdapter;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.pop.MedalPopup;
import com.dradania.mdc.expert.view.progressbar.ProgressCombineBar;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 英雄榜， 采集结果显示
 */
public class AchievementActivity extends BaseActivity
  implements HeritageAdapter.OnHeritageSelectListener,MapboxMap.OnMarkerClickListener,View.OnClickListener {

  /**
   * Null until the getMapAsync callback in initMap assigns it, so both marker refresh methods
   * return early before the map is ready.
   */
  MapboxMap mapboxMap;

  /**
   * The activity passes onStart, onResume, onPause, onStop and onDestroy on to this view, and
   * initMap passes it onCreate, as the Mapbox MapView requires.
   */
  private MapView mapView;

  /**
   * 世界文化遗产完成情况显示条
   */
  private ProgressCombineBar heritageProgress;

  /**
   * 备预名录完成情况显示条
   */
  private ProgressCombineBar reserveProgress;

  /**
   * 世界文化遗产清单
   */
  private RecyclerView heritageRecycler;

  /**
   * 预备预名录清单
   */
  private RecyclerView reserveRecycler;

  /**
   * 世界文化遗产已完成文本标签
   */
  private TextView heritageCountText;

  /**
   * 预备预名录已完成文本标签
   */
  private TextView reserveCountText;

  private RadioGroup tabGroup;

  private ScrollView scrollView;

  private RelativeLayout popupContainer;

  private HeritageAdapter heritageAdapter;

  private HeritageAdapter reserveAdapter;

  private List<Achievement> allItems;

  /**
   * 世界文化遗产总数
   */
  private int heritageTotal;

  /**
   * 已采集的世界文化遗产的数量
   */
  private int heritageDone;

  /**
   * 进度条只在第一次获得焦点时更新
   */
  private boolean firstLayout = true;

  /**
   * 世界文化遗产清单数据
   */
  private List<Achievement> heritageItems;
  /**
   * 预备名录清单数据
   */
  private List<Achievement> reserveItems;

  /**
   * 备预名录总数
   */
  private int reserveTotal;
  /**
   * 已采集的备预名录的数量
   */
  private int reserveDone;

  /**
   * Fills the heritage grid from TYPE_SURVEY_COUNT items and the reserve grid from TYPE_MILEAGE
   * items for the current user. These lists are separate from the ones updateStats counts. Each
   * grid has five columns and reports a tapped cell to onHeritageSelected. The recycler fields
   * must already be set by bindViews.
   */
  private void initAdapters() {
    String userId = MDCApplication.getUserId();

    this.heritageList = Achievement.findByTypeForUser(Achievement.TYPE_SURVEY_COUNT, userId);
    this.reserveList = Achievement.findByTypeForUser(Achievement.TYPE_MILEAGE, userId);

    // 准备世界文化遗产数据
    heritageAdapter = new HeritageAdapter(this, this.heritageList);
    heritageRecycler.setLayoutManager(new GridLayoutManager(this, 5));
    heritageRecycler.setAdapter(heritageAdapter);
    heritageAdapter.setOnHeritageSelectListener(this);
    // 准备预备名录数据
    reserveAdapter = new HeritageAdapter(this, this.reserveList);
    reserveRecycler.setLayoutManager(new GridLayoutManager(this, 5));
    reserveRecycler.setAdapter(reserveAdapter);
    reserveAdapter.setOnHeritageSelectListener(this);
  }

  private List<Achievement> heritageList;

  private List<Achievement> reserveList;

  /**
   * Every later setup step reads these fields, so this must run right after setContentView.
   */
  private void bindViews() {
    mapView = (MapView) findViewById(R.id.achieve_map);
    ((TextView)findViewById(R.id.achieve_tittle_text)).setText(R.string.achievement_title);
    // 世界文化遗产完成情况
    heritageProgress = (ProgressCombineBar) findViewById(R.id.achieve_heritage_progress);
    // 世界文化预备名录完成情况
    reserveProgress = (ProgressCombineBar) findViewById(R.id.achieve_reserve_progress);
    // 世界文化遗产清单
    heritageRecycler = (RecyclerView) findViewById(R.id.achieve_heritage_recycler);
    // 世界文化预备名录清单
    reserveRecycler = (RecyclerView) findViewById(R.id.achieve_reserve_recycler);
    // 世界文化遗产已完成数量
    heritageCountText = (TextView) findViewById(R.id.achieve_heritage_count);
    // 世界文化预备名录已完成数量
    reserveCountText = (TextView) findViewById(R.id.achieve_reserve_count);
    tabGroup = (RadioGroup) findViewById(R.id.achieve_tab_group);
    scrollView = (ScrollView)findViewById(R.id.scrollview);
    popupContainer = (RelativeLayout)findViewById(R.id.popup_window);
    findViewById(R.id.achieve_heritage_detail_button).setOnClickListener(this);
    findViewById(R.id.achieve_reserve_detail_button).setOnClickListener(this);
  }

  /**
   * 绑定监听器
   */
  private void bindListeners() {
    tabGroup.setOnCheckedChangeListener( new AchievementCheckedListener(this));
    findViewById(R.id.back_button).setOnClickListener(new AchievementFinishListener(this));
  }

  private MarkerOptions markerOptions;


  /**
   * Holds the markers added by the latest refresh. Each refresh clears it before adding, so it
   * never mixes markers from the two refresh methods.
   */
  private List<Marker> markers = new ArrayList<>();

  /**
   * 刷新地图上的标注对象
   */
  final void refreshMarkers() {
    // Draws otherAchievedSites, the achieved sites whose type is not 1. initMap registers the
    // callback that sets mapboxMap only after loadHeritageData has filled the site lists, so
    // passing this check also means the list exists.
    if (mapboxMap == null) {
      return;
    }
    // Removes every marker on the map, including any that markers does not record.
    for (Marker marker : mapboxMap.getMarkers()) {
      mapboxMap.removeMarker(marker);
    }
    markers.clear();








    // 设置新的标注对象
    for (Heritage heritage : otherAchievedSites) {
      // A site with a NaN coordinate has no position and gets no marker. For example, latitude
      // 30.5 with longitude NaN is skipped.
      if (Double.isNaN(heritage.latitude)) {
        continue;
      }
      if (Double.isNaN(heritage.longitude)) {
        continue;
      }
      // One MarkerOptions is reused for every marker and shared with refreshSnippetMarkers. Title,
      // snippet, icon and position are overwritten each time.
      if (markerOptions == null) {
        markerOptions = new MarkerOptions();
      }
      // The snippet carries the heritage code, which onMarkerClick reads back to find the
      // Achievement. The title feeds the info window built in initMap.
      markerOptions.title(heritage.text).setSnippet(heritage.code)
        .icon(IconFactory.getInstance(AchievementActivity.this).fromResource(R.drawable.unachieve_icon))
        .position(new LatLng(heritage.latitude, heritage.longitude));
      Marker marker = mapboxMap.addMarker(markerOptions);
      markers.add(marker);
    }
  }

  /**
   * Same steps as refreshMarkers, but it draws achievedSites, the type-1 sites. Each call wipes
   * the other's markers, so only one set shows at a time.
   */
  final void refreshSnippetMarkers() {
    if (mapboxMap == null) {
      return;
    }
    for (Marker marker : mapboxMap.getMarkers()) {
      mapboxMap.removeMarker(marker);
    }
    markers.clear();

    // 设置新的标注对象
    for (Heritage heritage : achievedSites) {
      if (Double.isNaN(heritage.latitude)) {
        continue;
      }
      if (Double.isNaN(heritage.longitude)) {
        continue;
      }
      if (markerOptions == null) {
        markerOptions = new MarkerOptions();
      }
      markerOptions.title(heritage.text).setSnippet(heritage.code)
        .icon(IconFactory.getInstance(AchievementActivity.this).fromResource(R.drawable.unachieve_icon))
        .position(new LatLng(heritage.latitude, heritage.longitude));
      Marker marker = mapboxMap.addMarker(markerOptions);
      markers.add(marker);
    }
  }

  /**
   * Also rebuilds allItems, the list onMarkerClick searches by code. The four counts it leaves are
   * read later by onWindowFocusChanged.
   */
  private void updateStats() {
    // 世界文化遗产及预备名录的所有成就项
    allItems = new ArrayList<>();
    allItems.addAll(Achievement.findByType(Achievement.TYPE_HERITAGE));
    allItems.addAll(Achievement.findByType(Achievement.TYPE_PREP));
    // 世界文化遗产
    heritageItems = Achievement.findHeritageForUser(MDCApplication.getUserId());
    // 预备名录
    reserveItems = Achievement.findPrepForUser(MDCApplication.getUserId());

    // 世界文化遗产总数
    heritageTotal = heritageItems.size();
    // 预备名录总数
    reserveTotal = reserveItems.size();
    // Resetting the counters makes a repeated call count afresh instead of adding to the old
    // totals.
    heritageDone = 0;
    reserveDone = 0;

    // 已领取的世界文化遗产数目
    for (Achievement item : heritageItems) {
      if (item.achieved) {
        heritageDone++;
      }
    }
    // 已领取的预备名录数量
    for (Achievement item : reserveItems) {
      if (item.achieved) {
        reserveDone++;
      }
    }

    // For 3 achieved items out of 12, the label reads "3 / 12 项". An empty list gives "0 / 0 项".
    heritageCountText.setText(heritageDone + " / " + heritageTotal + " 项");
    reserveCountText.setText(reserveDone + " / " + reserveTotal + " 处");
  }

  /**
   * 已采集且类型为1的遗产点
   */
  private List<Heritage> achievedSites;

  /**
   * 其余已采集的遗产点
   */
  private List<Heritage> otherAchievedSites;

  private HashMap<String, Achievement> achievedNames;

  /**
   * 读取文化遗产列表数据
   */
  private void loadHeritageData() {
    // Keeps only sites whose code matches an achieved heritage or prep item of the current user,
    // and sorts each into achievedSites (type 1) or otherAchievedSites (any other type). Example:
    // an achieved site of type 2 goes to otherAchievedSites and is drawn by refreshMarkers.
    Vector<Heritage> sites = Heritage.findAllHeritages();
    achievedSites = new ArrayList<>();
    otherAchievedSites = new ArrayList<>();
    List<Achievement> all = new ArrayList<>();
    all.addAll(Achievement.
      findByTypeForUser(Achievement.TYPE_HERITAGE, MDCApplication.getUserId()));
    all.addAll(Achievement.
      findByTypeForUser(Achievement.TYPE_PREP, MDCApplication.getUserId()));
    achievedNames = new HashMap<>();
    for (Achievement item : all) {
      if (!item.achieved) {
        continue;
      }
      // If a later item has the same code, it replaces the earlier entry. Only the presence of the
      // code is checked below.
      achievedNames.put(item.code, item);
    }
    for (Heritage item : sites) {
      if (achievedNames.get(item.code) == null) {
        continue;
      }
      if (item.type == 1) {
        achievedSites.add(item);
      } else {
        otherAchievedSites.add(item);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Both buttons open AchievementActivity1 with KEY_HERITAGE_TYPE set to 2 for the reserve list
    // or 1 for world heritage.
    switch (v.getId()) {
      case R.id.achieve_reserve_detail_button:
      {
        Intent intent = new Intent(this, AchievementActivity1.class);
        intent.putExtra("KEY_HERITAGE_TYPE", 2);
        startActivity(intent);
        break;
      }
      case R.id.achieve_heritage_detail_button:{
        Intent intent = new Intent(this, AchievementActivity1.class);
        intent.putExtra("KEY_HERITAGE_TYPE", 1);
        startActivity(intent);
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle instanceState) {
    super.onCreate(instanceState);
    // Mapbox must be initialized before setContentView inflates the layout that holds the MapView.
    Mapbox.getInstance(this,
      "YOUR_MAPBOX_ACCESS_TOKEN");
    setContentView(R.layout.activity_achivement);
    bindViews();
    bindListeners();
    initAdapters();
    updateStats();
    loadHeritageData();
    initMap(instanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
  }

  /**
   * 响应返回按钮
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // While a medal popup is open, back only hides it. super.onKeyDown is skipped, so the screen
      // stays open.
      if (MedalPopup.isMedalShowing()) {
        MedalPopup.hide();
        return false;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 点击地图上标注时弹出成就窗口
   */
  @Override
  public boolean onMarkerClick(@NonNull Marker marker) {
    // Marks the first allItems entry with this code as achieved in memory and shows its popup. A
    // code with no match shows nothing, but the click still counts as handled.
    String code = marker.getSnippet();

    for (Achievement item : allItems) {
      if (item.code.equals(code)) {
        item.achieved = true;
        MedalPopup.show(MDCApplication.getAppContext(), popupContainer, item);
        break;
      }
    }
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    mapView.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    mapView.onStop();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (firstLayout) {
      // The float cast keeps the fraction: 3 done of 12 gives 0.25, where int division would give
      // 0. firstLayout limits this to the first focus change.
      heritageProgress.setRatio((float) heritageDone / heritageTotal);
      reserveProgress.setRatio((float) reserveDone / reserveTotal);
      firstLayout = false;
    }
  }

  private void initMap(Bundle savedInstanceState) {
    // The saved state must reach the MapView before any other map call.
    mapView.onCreate(savedInstanceState);
    mapView.addOnDidFailLoadingMapListener(new AchievementMapErrorListener(this));
    mapView.getMapAsync((MapboxMap map) -> {
      this.mapboxMap = map;
      // Loads the map style from the app assets. AchievementStyleListener receives this activity
      // once the style has loaded.
      Style.Builder builder = new Style.Builder().fromUri("asset://local.style");
      mapboxMap.setStyle(builder, new AchievementStyleListener(this));
      // LatLngBounds.from takes north, east, south and west, so the camera target stays between
      // latitudes 0 and 55.590604 and longitudes 65.085499 and 137.683156.
      mapboxMap.setLatLngBoundsForCameraTarget(
        LatLngBounds.from(55.590604, 137.683156, 0.0, 65.085499));
      mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(@NonNull Marker marker) {
          return false;
        }
      });
      // 有标题的标注显示标题窗口
      mapboxMap.setInfoWindowAdapter(marker -> {
        // Only markers with a non-empty title get an info window view showing that title. Other
        // markers get null.
        if (marker.getTitle() != null && !marker.getTitle().equals("")) {
          View view = View.inflate(this, R.layout.marker_info_window, null);
          ((TextView) view.findViewById(R.id.marker_info_title)).setText(marker.getTitle());
          return view;
        }
        return null;
      });
      // Registers this activity as the marker click handler, so taps reach onMarkerClick.
      mapboxMap.setOnMarkerClickListener(this);
    });
  }

  /**
   * Called by both grid adapters. Unlike onMarkerClick, it shows the popup without changing the
   * item's achieved flag.
   */
  @Override
  public void onHeritageSelected(Achievement achievement) {
    MedalPopup.show(MDCApplication.getAppContext(), popupContainer, achievement);
  }
}
