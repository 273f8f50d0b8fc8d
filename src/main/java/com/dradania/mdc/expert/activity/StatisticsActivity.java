/*
 * Statistics menu screen that builds three fixed rows, hands them to StatisticsListAdapter, and on
 * a tap maps the row's action code to the ranking, report card or medal wall activity. The back
 * button is handled by StatisticsBackClickListener, which receives this activity.
 */
package com.dradania.mdc.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.mdc.expert.R;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Row data for the list; the private constructor is still usable from the enclosing activity,
     * the only place rows are made here.
     */
    static class StatisticsItem {
        public int iconRes;
        public String title;
        public int action;

        private StatisticsItem() {}
    }

    List<StatisticsItem> menuItems;

    private ListView listView;

    /**
     * Built at field initialisation with this activity, before onCreate fills menuItems.
     */
    private BaseAdapter adapter = new StatisticsListAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        ((TextView) findViewById(R.id.id_title)).setText("我的统计");

        // 显示功能项目列表
        loadMenuItems();
        listView = findViewById(R.id.id_feature_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 返回按钮
        findViewById(R.id.id_back).setOnClickListener(new StatisticsBackClickListener(this));
    }

    /**
     * Three rows with action codes 20, 21 and 22, in the order they appear in the list.
     */
    private void loadMenuItems() {

        menuItems = new ArrayList<>();

        StatisticsItem item = new StatisticsItem();
        item.iconRes = R.drawable.ranking;
        item.title = "我的统计";
        item.action = 20;
        menuItems.add(item);

        item = new StatisticsItem();
        item.iconRes = R.drawable.report;
        item.title = "成绩单";
        item.action = 21;
        menuItems.add(item);

        item = new StatisticsItem();
        item.iconRes = R.drawable.medal;
        item.title = "勋章墙";
        item.action = 22;
        menuItems.add(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position indexes menuItems directly; the row's action code, not the position,
        // selects the target activity.
        int action = menuItems.get(i).action;
        switch (action) {
            case 20: { // 排行榜
                Intent intent = new Intent(this, RankActivity.class);
                startActivity(intent);
            }
            break;

            case 21: { // 成绩单
                Intent intent = new Intent(this, ReportActivity.class);
                startActivity(intent);
            }
            break;

            case 22: { // 勋章墙
                Intent intent = new Intent(this, AchievementActivity.class);
                startActivity(intent);
            }
            break;

            default:
                Toast.makeText(this, "功能正在开发中", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
