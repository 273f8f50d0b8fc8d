/*
 * Runnable that fills ReportActivity's total count, distance and hours views from the stored
 * totals in DistanceStatistics plus the values carried by the event.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.event.StatisticsEvent;
import com.dradania.mdc.expert.score.DistanceStatistics;

import java.text.NumberFormat;

// 更新统计信息
class ReportStatsUpdater implements Runnable {
    final ReportActivity activity;
    final StatisticsEvent event;

    ReportStatsUpdater(ReportActivity activity, StatisticsEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Only the count is taken from the event as is. Duration and distance are added to the
        // stored totals and shown with at most two fraction digits, so 3.456 km stored plus 1
        // becomes 4.46.
        int totalCount = event.count;
        double totalHours = DistanceStatistics.getTotalDuration();
        double totalDistance = DistanceStatistics.getStoredDistance();
        String totalTimeStr = numberFormat.format(totalHours + event.duration);
        String totalKmStr = numberFormat.format(totalDistance + event.distance);
        activity.totalCountView.setText(totalCount + "条");
        activity.totalDistanceView.setText(totalKmStr + "公里");
        activity.totalHoursView.setText(totalTimeStr + "小时");
    }
}
