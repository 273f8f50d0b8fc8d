/*
 * Timer task that adds one usageTimerInterval to today's usage total and stores the current time
 * as the last known use, which startUsageTimer reads when it next runs.
 */
package com.dradania.mdc.expert;

import java.util.TimerTask;

class UsageTimerTask extends TimerTask {
    final MDCApplication application;

    UsageTimerTask(MDCApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        long todayUsedTime = MDCApplication.getLong("KEY_APP_TOADY_DURATION_SUM", 0) + MDCApplication.usageTimerInterval;
        MDCApplication.putLong("KEY_APP_TOADY_DURATION_SUM", todayUsedTime);
        long knownTime = Long.valueOf(System.currentTimeMillis());
        MDCApplication.putLong("KEY_APP_LAST_KNOWN_USE_TIME", knownTime);
    }
}
