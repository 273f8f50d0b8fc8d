/*
 * Runnable that writes the record count, distance and hours into MineActivity's views. It combines
 * stored totals from DistanceStatistics with the values the event carries.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.event.StatisticsEvent;
import com.dradania.mdc.expert.score.DistanceStatistics;

import java.text.NumberFormat;

// 更新统计信息
class MineStatsUpdater implements Runnable {
    final MineActivity activity;
    final StatisticsEvent event;

    MineStatsUpdater(MineActivity activity, StatisticsEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // The count comes from the event alone, while duration and distance are the stored totals
        // plus the event's amounts. For example, 12.3456 stored hours plus 0.5 is formatted as
        // 12.85.
        int totalCount = event.count;
        double totalHours = DistanceStatistics.getTotalDuration();
        double totalDistance = DistanceStatistics.getStoredDistance();
        String totalTimeStr = numberFormat.format(totalHours + event.duration);
        String totalKmStr = numberFormat.format(totalDistance + event.distance);
        activity.recordCountView.setText(totalCount + "条");
        activity.distanceView.setText(totalKmStr + "公里");
        activity.hoursView.setText(totalTimeStr + "小时");
    }
}
