/*
 * Track uploads go through TraceUploader, while statistics go through LoginService RPC calls, one
 * per unsent day, with the replies handled by their callbacks. startStatisticsUpload schedules a
 * STATISTICS SyncTask, and syncUserData pairs XzSync with a request for the totals.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.model.Statistic;
import com.dradania.mdc.expert.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's tracks and daily statistics to the server and asks it for the user's totals.
 * Replies arrive as StatisticsEvent.
 */
public class LocationService {

    /**
     * 60 × 60 × 1000 = 3,600,000 ms, which is one hour between statistics uploads.
     */
    private static final long UPLOAD_PERIOD = 60 * 60 * 1000L;

    public static void syncTracks(String userId) {
        // userId is not passed on here.
        TraceUploader.getInstance().uploadTraces();
    }

    public static void syncStatistics(String userId) {
        requestTotalStatistics(userId);
    }

    public static void startStatisticsUpload(String userId) {
        SyncTaskManager.schedule(new SyncTask(SyncTask.STATISTICS, userId), UPLOAD_PERIOD);
    }

    /**
     * After a survey upload: sends the achievements it unlocked and refreshes the totals.
     */
    public static void syncUserData(String userId) {
        XzSync.startSync(userId);
        requestTotalStatistics(userId);
    }

    /**
     * Sends each day of tab_statistics that is not uploaded yet; a day is marked uploaded when the
     * server accepts it.
     */
    public static void uploadStatistics(String userId) {
        // Each date is sent as its own request, so a failure for one day does not affect the
        // others, and that day stays unsent.
        for (Long date : Statistic.listDates(userId)) {
            JSONArray rows = new JSONArray();
            try {
                for (Statistic statistic : Statistic.listByDate(userId, date)) {
                    rows.put(new JSONObject().put("Type", statistic.type).put("Value", statistic.value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoginService.invoke("InsertTJData", new String[]{userId, DateUtil.formatDateMillis(date), rows.toString()},
                    new StatisticsUploadCallback(userId, date), new RpcErrorLogger());
        }
    }

    public static void requestTotalStatistics(String userId) {
        LoginService.invoke("GetUserTJ", new String[]{userId}, new TotalStatisticsCallback(), new RpcErrorLogger());
    }

    /**
     * intervalType 0 week, 1 month, 2 year: the days from start to end come back as rankData.
     */
    public static void requestStatistics(String userId, Date start, Date end, int intervalType) {
        // intervalType only goes to the callback; the server receives just the user id and the two
        // dates.
        LoginService.invoke("GetUserTJByDate", new String[]{userId, DateUtil.formatDate(start), DateUtil.formatDate(end)},
                new StatisticsListCallback(intervalType), new RpcErrorLogger());
    }
}
