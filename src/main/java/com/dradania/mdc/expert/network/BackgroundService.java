/*
 * Each public method starts one or a few RPC calls through LoginService, pairing the request name
 * and its string arguments with a callback that parses the reply and with an error handler.
 * Results reach the app through those callbacks, not through return values. The start…Sync methods
 * instead hand a SyncTask to SyncTaskManager to repeat. downloadSurveys relies on invokeInOrder by
 * issuing the record request first.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.util.DateUtil;

import java.util.Date;

/**
 * Downloads what the app shows from the server: heritage lists, indicators, index types, elements,
 * survey data, news and warnings, tasks, heritage info and the app version. Each call goes through
 * LoginService, and its reply goes to the handler that parses it.
 */
public class BackgroundService {

    /**
     * Every sync started here is repeated by SyncTaskManager.
     */
    private static final long SYNC_PERIOD = 30 * 60 * 1000L;

    public static void startHeritageSync() {
        // SYNC_PERIOD is 30 × 60 × 1000 = 1,800,000 ms, so each scheduled task runs again every
        // half hour.
        SyncTaskManager.schedule(new SyncTask(SyncTask.HERITAGES, null), SYNC_PERIOD);
    }

    public static void startIndicatorSync() {
        SyncTaskManager.schedule(new SyncTask(SyncTask.INDICATORS, null), SYNC_PERIOD);
    }

    public static void startIndicatorTreeSync() {
        SyncTaskManager.schedule(new SyncTask(SyncTask.INDICATOR_TREE, null), SYNC_PERIOD);
    }

    public static void startIndexTypeSync() {
        SyncTaskManager.schedule(new SyncTask(SyncTask.INDEX_TYPES, null), SYNC_PERIOD);
    }

    public static void startWarningSync() {
        SyncTaskManager.schedule(new SyncTask(SyncTask.WARNINGS, null), SYNC_PERIOD);
    }

    public static void startTaskSync(String userId) {
        // Only the task sync carries an argument: the user id goes into the SyncTask.
        SyncTaskManager.schedule(new SyncTask(SyncTask.TASKS, userId), SYNC_PERIOD);
    }

    /**
     * 遗产地与保护单位列表
     */
    public static void requestHeritageList() {
        // These are two independent requests, with arguments 1 and 2 and different parsers, so
        // their replies may arrive in either order.
        LoginService.invoke("GetHeritageList", new String[]{"1"}, new SiteListCallback(), new RpcErrorLogger());
        LoginService.invoke("GetHeritageList", new String[]{"2"}, new OrgListCallback(), new HproseErrorLogger());
    }

    public static void downloadHeritages() {
        requestHeritageList();
    }

    static void downloadIndicators() {
        LoginService.invoke("GetDYZBList", new String[]{}, new IndicatorListCallback(), new RpcErrorLogger());
    }

    static void downloadIndicatorTree() {
        LoginService.invoke("GetDYZBTree", new String[]{}, new IndicatorTreeCallback(), new RpcErrorLogger());
    }

    static void downloadIndexTypes() {
        LoginService.invoke("GetIndexTypes", new String[]{}, new IndicatorNoteCallback(), new RpcErrorLogger());
    }

    static void downloadWarnings() {
        // Warnings are fetched for the signed-in user, whose id is read when the call is made.
        LoginService.invoke("GetYJXX", new String[]{MDCApplication.getUserId()}, new NewsListCallback(), new ReportFailureHandler());
    }

    public static void downloadElements(String heritageCode) {
        // OfflineMapActivity calls this on a tap; the callback is built with the same code as the
        // request.
        LoginService.invoke("GetYCYSList", new String[]{heritageCode}, new AnomalySiteCallback(heritageCode), new RpcErrorLogger());
    }

    /**
     * 遗产地的调研记录。与 downloadSurveyData 按调用顺序处理：先写入记录，再填文字和媒体。
     */
    public static void downloadHeritageData(String code, String userId) {
        LoginService.invokeInOrder("GetDYJLList", new String[]{code, userId}, new LocationRecordCallback(userId, code), new AreaErrorHandler(code));
    }

    /**
     * 调研记录的文字、图片和视频
     */
    public static void downloadSurveyData(String code, String userId) {
        LoginService.invokeInOrder("GetDYJLData", new String[]{code, userId}, new MediaListCallback(code), new SourceErrorHandler(code));
    }

    public static void downloadTasks(String userId) {
        LoginService.invoke("GetRWList", new String[]{userId}, new TaskListCallback(), new HproseErrorHandler());
    }

    public static void downloadHeritageInfo(String code) {
        LoginService.invoke("GetYCDInfo", new String[]{code}, new ReportDetailCallback(code), new TaggedErrorCallback(code));
    }

    public static void requestHeritageInfo(String code) {
        // requestHeritageInfo and syncHeritage both end up here, so all three send the same
        // GetYCDInfo request.
        downloadHeritageInfo(code);
    }

    public static void syncHeritage(String code) {
        downloadHeritageInfo(code);
    }

    /**
     * 遗产地在一段时间内的舆情
     */
    public static void requestYQData(String code, String from, String to) {
        // from and to are passed on as given; nothing here checks their format or their order.
        LoginService.invoke("GetYQData", new String[]{code, from, to}, new NewsWithTagCallback(code), new ReportFailureHandler());
    }

    /**
     * Asks for the newest app version; the reply comes back as an ApkVersionEvent carrying tag.
     */
    public static void requestApkVersion(String tag) {
        // Unlike the other methods, this is a plain HTTP GET through FileDownloader, not an RPC
        // call.
        FileDownloader.getInstance().download(FileDownloader.serverUrl("/appserver/expert/version"), new HttpResponseCallback(tag));
    }

    /**
     * 上次评估的得分与取值（类型0：基础值，类型1：选定值）
     */
    public static void downloadPreEvaluations(String heritageCode) {
        // These are two separate requests, type 0 then type 1, and each callback is told its type,
        // so the replies can be handled in any order.
        LoginService.invoke("GetPGData", new String[]{heritageCode, "0"}, new DataQueryCallback(heritageCode, 0), new RpcErrorLogger());
        LoginService.invoke("GetPGData", new String[]{heritageCode, "1"}, new DataQueryCallback(heritageCode, 1), new RpcErrorLogger());
    }

    /**
     * 遗产地的调研记录
     */
    public static void downloadSurveys(String heritageCode) {
        // The user id is read once for each call, at request time. The record request goes first
        // so that invokeInOrder handles its reply before the data reply.
        downloadHeritageData(heritageCode, MDCApplication.getUserId());
        downloadSurveyData(heritageCode, MDCApplication.getUserId());
    }

    /**
     * 其他专家的评分与附件
     */
    public static void downloadExpertScores(String heritageCode) {
        // ExpertScoreCallback stores the reply and fetches the attachments; no heritage code is
        // passed to the callback.
        LoginService.invoke("GetZJPFList", new String[]{heritageCode}, new ExpertScoreCallback(), new RpcErrorLogger());
    }

    /**
     * "2019-01-01 00:00:00" gives "2019年1月1日"; text that does not parse is returned as it is.
     */
    public static String formatStartDate(String time) {
        Date date = DateUtil.parseDateTime(time);
        return date == null ? time : DateUtil.formatWithPattern(date.getTime(), "yyyy年M月d日");
    }

    public static String formatEndDate(String time) {
        // End dates use the same day format, so 2019-12-31 23:59:59 gives 2019年12月31日.
        return formatStartDate(time);
    }

    public static String formatYear(String time) {
        // This uses the same parse as formatStartDate; on failure the input text is returned
        // unchanged, otherwise DateUtil.formatYear gives the year text.
        Date date = DateUtil.parseDateTime(time);
        return date == null ? time : DateUtil.formatYear(date.getTime());
    }
}
