/*
 * Runnable that passes the event's ranking data to RankActivity's week, month or year display,
 * chosen by event.status.
 */
package com.dradania.mdc.expert.activity;

import com.dradania.mdc.expert.event.StatisticsEvent;
import java.util.ArrayList;

// 根据情况调用
class RankDispatchTask implements Runnable {
    final RankActivity activity;
    final StatisticsEvent event;

    RankDispatchTask(RankActivity activity, StatisticsEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        // A null list is replaced with an empty one on the event itself, so the show methods never
        // receive null.
        if (event.rankData == null) event.rankData = new ArrayList<>();
        // Status 0 shows week data, 1 month data and 2 year data; any other value does nothing.
        switch (event.status) {
            case 0:
                activity.showWeekData(event.rankData);
                break;
            case 1:
                activity.showMonthData(event.rankData);
                break;
            case 2:
                activity.showYearData(event.rankData);
                break;
        }
    }
}
