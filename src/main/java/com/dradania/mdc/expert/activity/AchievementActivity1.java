/*
 * Shows one achievement list as a four-column grid, chosen by the KEY_HERITAGE_TYPE intent extra:
 * 1 or no extra shows world heritage items, and any other value shows reserve-list items. onCreate
 * reads the extra, then loadItems picks the list and the title, then setupGrid sizes the grid and
 * attaches an adapter over that list, so loadItems must run first. Tapping an item opens a
 * MedalPopup, and back closes it before the screen is left.
 */
package com.dradania.mdc.expert.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.adapter.ItemGridAdapter;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.pop.MedalPopup;

import java.util.List;

/**
 * 英雄榜，世界文化遗产采集结果显示
 */
public class AchievementActivity1 extends BaseActivity
  implements ItemGridAdapter.OnItemClickListener {

  /**
   * 文化遗产项目网格容器
   */
  private RecyclerView recyclerView;

  /**
   * 显示的项目数据
   */
  private List<Achievement> items;

  /**
   * 遗产类型，默认显示世界遗产列表，
   */
  private int heritageType = 1;

  /**
   * Sets the grid height to the full screen height. The cast assumes the recycler's parent is a
   * LinearLayout.
   */
  private void setupGrid(){
    //设置高度
    int screenHeight = ActivityKeys.getScreenHeight(this);
    LinearLayout.LayoutParams lp
      = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
    lp.height = screenHeight;
    recyclerView.setLayoutParams(lp);

    GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
    recyclerView.setLayoutManager(layoutManager);
    ItemGridAdapter adapter = new ItemGridAdapter(items, this);
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
  }

  private void loadItems() {
    String userId = MDCApplication.getUserId();

    if (heritageType == 1) {
      items = Achievement.findHeritageForUser(userId);
      ((TextView)findViewById(R.id.achieve_tittle_text)).setText("世界文化遗产");
    } else {
      items = Achievement.findPrepForUser(userId);
      ((TextView)findViewById(R.id.achieve_tittle_text)).setText("预备名录");
    }
  }

  @Override
  public void onItemClick(Achievement item, boolean done) {
    // The done flag is ignored, so every tap shows the popup, with the grid passed as its view.
    MedalPopup.show(MDCApplication.getAppContext(), recyclerView, item);
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open medal popup, and only a second press leaves the screen.
    if (MedalPopup.isMedalShowing()) {
      MedalPopup.hide();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle instanceState) {
    super.onCreate(instanceState);
    setContentView(R.layout.activity_achivement_item);
    this.heritageType =  getIntent()
      .getIntExtra("KEY_HERITAGE_TYPE", 1);
    this.recyclerView = findViewById(R.id.achieve_recycler);
    findViewById(R.id.back_button).setOnClickListener(new AchievementListBackListener(this));
    loadItems();
    setupGrid();
  }
}
