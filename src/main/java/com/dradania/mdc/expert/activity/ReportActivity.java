/*
 * Shows the user's name, avatar and locally stored totals of records, distance and hours, and
 * requests total statistics from LocationService. onCreate registers with EventBus once, sends the
 * request and fills the local figures at once. StatisticsEvent answers with a status of -1 or
 * lower are posted to the UI thread through ReportStatsUpdater; non-negative statuses are ignored.
 */
package com.dradania.mdc.expert.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.StatisticsEvent;
import com.dradania.mdc.expert.model.Survey;
import com.dradania.mdc.expert.network.HeadImageHelper;
import com.dradania.mdc.expert.network.LocationService;
import com.dradania.mdc.expert.score.DistanceStatistics;

import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView;
    private ImageView avatarView;
    private TextView recordCountView;
    private TextView distanceView;
    private TextView hoursView;
    TextView totalCountView;
    TextView totalDistanceView;
    TextView totalHoursView;

    private void showStatistics() {
        // Allows at most two decimals, for example 3.14159 shows as "3.14", with grouping
        // according to the default locale.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        // These figures come from local storage, not from the network answer.
        int recordCount = Survey.countAll();
        String hours = formatter.format(DistanceStatistics.getTotalDuration());
        String distance = formatter.format(DistanceStatistics.getStoredDistance());
        recordCountView.setText(recordCount + "条");
        distanceView.setText(distance + "公里");
        hoursView.setText(hours + "小时");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        nameView = (TextView) findViewById(R.id.user_name_txt);
        // Shows an empty name when none is stored.
        nameView.setText(MDCApplication.getString("KEY_USER_REAL_NAME",""));
        avatarView = (ImageView) findViewById(R.id.avatar_img);
        BitmapDrawable drawable = HeadImageHelper.getHeadImageDrawable(MDCApplication.getUserId(), this);
        // Without a head image, the layout's own background stays.
        if (drawable != null) {
            avatarView.setBackground(drawable);
        }
        findViewById(R.id.back_btn).setOnClickListener(this);
        distanceView = (TextView) findViewById(R.id.distance_txt);
        recordCountView = (TextView) findViewById(R.id.record_count_txt);
        hoursView = (TextView) findViewById(R.id.fire_count_txt);
        totalDistanceView = (TextView) findViewById(R.id.moon_btn);
        totalCountView = (TextView) findViewById(R.id.fire_btn);
        totalHoursView = (TextView) findViewById(R.id.agent_btn);
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The answer arrives asynchronously, so the local figures below are shown first.
        LocationService.requestTotalStatistics(MDCApplication.getUserId());
        showStatistics();
    }

    @Subscribe
    public void onStatisticsDownload(StatisticsEvent event) {
        int status = event.status;
        if (status > -1) {
            return;
        }
        // Subscribers run on the posting thread, so the view update is moved to the UI thread.
        runOnUiThread(new ReportStatsUpdater(this, event));
    }
}
