/*
 * Application object that keeps app-wide state in static fields and drives startup through
 * EventBus. onCreate stores the context, opens the "global" preferences behind the static get/put
 * helpers, computes the storage paths and registers for events. The heavy work waits for an
 * SdcardPermissionEvent: directories are created, bundled databases installed and upgraded, then
 * sync, trace upload and usage timing start. A LocationPermissionEvent starts tracking, where
 * ZoneLocationListener resolves the current heritage zone through findZone and passes fixes inside
 * a zone to locationFilter, whose filtered fixes come back to onLocation and are stored as track
 * points. The zone cache fields zones, lastLatLng and curentZone are shared with that listener.
 */
package com.dradania.mdc.expert;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.dradania.gps.LocationFilter;
import com.dradania.gps.LocationFilterBuilder;
import com.dradania.mdc.expert.util.DateUtil;
import com.dradania.inspectorframework.util.FileUtil;
import com.dradania.inspectorframework.util.TaskExecutor;
import com.dradania.inspectorframework.util.display.ActivityKeys;
import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.event.LatLngEvent;
import com.dradania.mdc.expert.event.LocationPermissionEvent;
import com.dradania.mdc.expert.event.SdcardPermissionEvent;
import com.dradania.mdc.expert.event.UserEvent;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.HeritageScope;
import com.dradania.mdc.expert.model.MyAchievement;
import com.dradania.mdc.expert.model.TrackPoint;
import com.dradania.mdc.expert.network.BackgroundService;
import com.dradania.mdc.expert.network.LocationService;
import com.dradania.mdc.expert.network.XzSync;
import com.dradania.mdc.expert.score.DistanceStatistics;
import com.dradania.mdc.expert.util.CoordinateTransform;
import com.dradania.mdc.expert.model.GeoPoint;
import com.dradania.mdc.expert.util.LocationHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Application类
 */
public class MDCApplication extends MultiDexApplication implements LocationFilter.Callback {

    /**
     * 全局SharedPreferences
     */
    private static SharedPreferences global;
    /**
     * 使用时长计时间隔（毫秒）
     */
    static int usageTimerInterval = 60000;
    /**
     * 重新设置推送别名的消息类型
     */
    static int retryAliasMessage = 1;
    /**
     * 上下文
     */
    private static Context appContext;
    /**
     * 数据根路径
     */
    public static String rootDir;
    /**
     * 数据目录
     */
    public static String dataDir;
    /**
     * 私有数据库路径
     */
    public static String dataDbPath;
    /**
     * 范围裁剪数据库路径
     */
    public static String scopeDbPath;
    /**
     * 照片、视频等文件目录
     */
    public static String mediaDir;
    /**
     * 下载目录
     */
    public static String downloadDir;
    /**
     * Both sit under downloadDir; createDirectories makes them, and mkdirs brings downloadDir into
     * existence with them.
     */
    public static String expertDownloadDir;
    public static String imageDownloadDir;
    /**
     * 地图文件夹
     */
    public static String mapDir;
    /**
     * videoDir and imageDir sit under mediaDir and are created at startup; apkDir is only assigned
     * in initPaths and createDirectories does not create it.
     */
    public static String videoDir;
    public static String imageDir;
    public static String apkDir;
    /**
     * 当前所在的范围
     */
    static HeritageScope curentZone;
    /**
     * 上次位置附近的范围
     */
    private static List<HeritageScope> zones;
    /**
     * 上次获取范围时候用户的位置
     */
    private static LatLng lastLatLng;
    /**
     * 定位过滤
     */
    static LocationFilter locationFilter;

    /**
     * 初始化数据库
     */
    private void copyDatabases() {
        // data.db is copied from the assets only when the file is missing. An existing file is
        // kept unless it lacks the sys_apk_version table, in which case it is deleted, replaced by
        // the asset copy and the helper is reopened.
        File dataDb = new File(dataDbPath);
        if (!dataDb.exists()) {
            try {
                FileUtil.writeToFile(getAssets().open("data.db"), dataDbPath, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //验证可用性
            if (!DatabaseHelper.getInstance().tableExists("sys_apk_version")) {
                try {
                    // The helper is reopened only after the new copy is written, so later queries
                    // go through the reopened helper rather than the handle taken before the
                    // delete.
                    dataDb.delete();
                    FileUtil.writeToFile(getAssets().open("data.db"), dataDbPath, true);
                    DatabaseHelper.getInstance().reopen();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // scope.db is overwritten from the assets on every call; its SQLite "-wal" file is removed
        // first so a write-ahead log left by the old copy does not sit beside the new file.
        File scopeWal = new File(scopeDbPath + "-wal");
        if (scopeWal.exists()) {
            scopeWal.delete();
        }
        try {
            FileUtil.writeToFile(getAssets().open("scope.db"), scopeDbPath, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化后台同步
     */
    private void initSyncTasks() {
        // Each sync is started once per call; the user-based ones take getUserId, which is null
        // when no user id is stored.
        BackgroundService.startHeritageSync();
        BackgroundService.startIndicatorSync();
        BackgroundService.startIndicatorTreeSync();
        BackgroundService.startIndexTypeSync();
        BackgroundService.startWarningSync();
        BackgroundService.startTaskSync(getUserId());

        XzSync.fetchXzData(getUserId());
        LocationService.syncTracks(getUserId());
        LocationService.syncStatistics(getUserId());
    }

    /**
     * Every path derives from the external storage root, e.g. dataDbPath becomes
     * <root>/mdc_expert/data/data.db. It must run before createDirectories, copyDatabases or any
     * other use of these fields, which is why onCreate calls it.
     */
    private void initPaths() {
        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mdc_expert";
        dataDir = rootDir + "/data";
        dataDbPath = dataDir + "/data.db";
        mediaDir = dataDir + "/media";
        videoDir = mediaDir + "/video";
        imageDir = mediaDir + "/image";
        downloadDir = rootDir + "/download";
        imageDownloadDir = downloadDir + "/image";
        expertDownloadDir = downloadDir + "/expert";
        mapDir = rootDir + "/map";
        apkDir = rootDir + "/apk";
        scopeDbPath = dataDir + "/scope.db";
    }

    /**
     * mkdirs also creates missing parents, so rootDir, dataDir and downloadDir come into existence
     * through their subfolders.
     */
    private void createDirectories() {
        File file = new File(mediaDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(imageDownloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(expertDownloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(videoDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(mapDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 开始记录轨迹
     */
    private void startLocationTracking() {
        // Tracking is skipped only when KEY_TRACE_RECORD is stored as false; an absent key counts
        // as enabled.
        boolean traceRecordEnabled = getBoolean("KEY_TRACE_RECORD", true);
        if (!traceRecordEnabled) {
            return;
        }
        LocationHelper locationHelper = LocationHelper.getInstance(this);
        locationHelper.restart();

        // The filter checks accuracy with separate moving and stationary thresholds (150 and 15),
        // checks for jumps and turns Kalman smoothing on; both withKalmanEnabled and withKalman
        // are set.
        LocationFilterBuilder builderZ = new LocationFilterBuilder();
        builderZ.withAccuracyCheck(true);
        builderZ.withMovingAccuracy(150f);
        builderZ.withStationaryAccuracy(15f);
        builderZ.withKalmanEnabled(true);
        builderZ.withJumpCheck(true);


        builderZ.withKalman(true);
        //精度过滤
        locationFilter = builderZ.build();
        // Filtered fixes come back to onLocation in this class.
        locationFilter.setCallback(this);
        // Raw fixes go to ZoneLocationListener, which hands fixes inside a zone to locationFilter;
        // locationFilter is assigned above so it exists before that listener is installed.
        locationHelper.setCallback(new ZoneLocationListener(this));

    }

    /**
     * @category 开始计时用户使用app时候记录
     */
    private Timer mTimer;

    /**
     * For a stored user with a positive last-use time, DistanceStatistics.checkAndResetDuration
     * gets that time before the timer starts writing new ones.
     */
    private void startUsageTimer() {
        if (getUserId() != null) {
            //上次记录
            long lastKnowUse = getLong("KEY_APP_LAST_KNOWN_USE_TIME", 0);
            if (lastKnowUse > 0) {
                DistanceStatistics.checkAndResetDuration(lastKnowUse);
            }
        }

        // First run comes after one usageTimerInterval (60000 ms), then one every interval; each
        // run adds one interval to the day's total, so ten runs add 600000 ms.
        mTimer = new Timer();
        mTimer.schedule(new UsageTimerTask(this), usageTimerInterval, usageTimerInterval);
    }

    /**
     * Created with no looper, so it uses the looper of the thread that constructs the application;
     * AliasCallback posts retryAliasMessage here, and the alias is set again from the stored user
     * id with its dashes removed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MDCApplication.retryAliasMessage) {
                setJPushAlias(getUserId().replaceAll("-", ""));
            }
            return false;
        }
    });

    /**
     * 开启后台轨迹上传线程
     */
    private void startTraceRecording() {
        // Same KEY_TRACE_RECORD gate as location tracking; TraceRecordTask never returns, so it
        // keeps the executor thread that runs it.
        if (!getBoolean("KEY_TRACE_RECORD", true)) {
            return;
        }
        TaskExecutor.getInstance().execute(new TraceRecordTask(this));
    }

    /**
     * 按旧的版本号依次执行数据库升级
     */
    private void upgradeDatabase() {
        int apkVersion = ActivityKeys.getVersionCode(this);
        DatabaseHelper db = DatabaseHelper.getInstance();
        // The version table is created empty when missing, so the query below can find no row.
        if (!db.tableExists("sys_apk_version")) {
            db.execute("CREATE TABLE IF NOT EXISTS  sys_apk_version(apkVersion integer NOT NULL);");
        }
        // Only the first row is read; oldVersion stays -1 when the table is empty.
        Cursor cursor = db.query("select * from sys_apk_version");
        int oldVersion = -1;
        if (cursor.moveToNext()) {
            oldVersion = cursor.getInt(0);
        }
        // With no stored version the database is treated as current: 121 is written and no step
        // runs. On the next launch 121 is read, the final DefaultIndex step runs and 122 is
        // stored, after which no case matches.
        if (oldVersion == -1) {
            db.execute("insert into sys_apk_version VALUES(121)");
        } else {
            // No case has a break, so the switch enters at the first step covering the stored
            // version and runs every later step down to the end. For example, stored 86 runs the
            // achievement inserts, then the 87, 88, 89–91, 92–94, 95 and 96–121 steps, ending with
            // 122 stored. Only from the 84–86 step on is the version stored after each step, so an
            // interruption there resumes at the next step on the following launch.
            switch (oldVersion) {
                case -1:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                    // The old data.db is kept as data.db.back before it is replaced by the copy in
                    // the assets. The helper is closed first and reopened afterwards so it does not
                    // hold the removed file.
                    db.close();
                    File oldFile = new File(dataDbPath);
                    File newFile = new File(dataDbPath + ".back");
                    FileUtil.copyFile(oldFile, newFile);
                    oldFile.delete();
                    try {
                        FileUtil.writeToFile(getAssets().open("data.db"), dataDbPath, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    db.reopen();
                    // After this reset the fall-through continues into every later step, which
                    // then runs against the fresh asset copy.
                    db.execute("insert into sys_apk_version VALUES(" + apkVersion + ")");
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                    // Each column added in these steps sits behind a hasTableSql check, so the
                    // ALTER runs only when that check reports the column missing.
                    boolean hastime = db.hasTableSql("tab_survey_resources", "Time");
                    if (!hastime) {
                        db.execute("ALTER TABLE tab_survey_resources ADD COLUMN Time real");
                    }
                    hastime = db.hasTableSql("tab_eval_attachment", "Time");
                    if (!hastime) {
                        db.execute("ALTER TABLE tab_eval_attachment ADD COLUMN Time real");
                    }
                    hastime = db.hasTableSql("tab_survey", "IndexVersion");
                    if (!hastime) {
                        db.execute("ALTER TABLE tab_survey ADD COLUMN IndexVersion text");
                    }
                    hastime = db.hasTableSql("tab_index_version", "IndexVersionName");
                    if (!hastime) {
                        db.execute("alter table tab_index_version add COLUMN IndexVersionName Text");
                    }
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                    db.execute("delete from tab_survey_index_type");
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                    db.execute("delete from tab_heritage");
                case 60:
                case 61:
                case 62:
                    boolean hasTrackResult = db.hasTableSql("tab_track", "Alt");
                    if (!hasTrackResult) {
                        db.execute("alter table tab_track add COLUMN Alt real");
                        db.execute("alter table tab_track add COLUMN Duration real");
                    }
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                    db.execute("update tab_achievement set Name = '福建土楼' where Code = '11026'");
                case 68:
                case 69:
                    // Repeats the Alt/Duration addition from the 60–62 step behind the same check,
                    // so a database that already ran that step skips it.
                    boolean hasTrack = db.hasTableSql("tab_track", "Alt");
                    if (!hasTrack) {
                        db.execute("alter table tab_track add COLUMN Alt real");
                        db.execute("alter table tab_track add COLUMN Duration real");
                    }
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                    boolean hasTabSurveyGroupID = db.hasTableSql("tab_survey", "GroupID");
                    if (!hasTabSurveyGroupID) {
                        db.execute("ALTER TABLE tab_survey ADD COLUMN GroupID TEXT");
                    }
                    boolean hasResGrouID = db.hasTableSql("tab_survey_resources", "GroupID");
                    if (!hasResGrouID) {
                        db.execute("ALTER TABLE tab_survey_resources ADD COLUMN GroupID TEXT");
                    }


                case 76:
                    boolean hasUrl = db.hasTableSql("tab_survey_resources", "Url");
                    if (!hasUrl) {
                        db.execute("ALTER TABLE tab_survey_resources ADD COLUMN Url TEXT");
                    }
                    if (!db.tableExists("tab_heritage_survey_update_time")) {
                        db.execute("CREATE TABLE IF NOT EXISTS tab_heritage_survey_update_time (HCode text not null,time real,PRIMARY KEY('HCode'))");
                    }
                case 77:
                case 78:
                    // Rows whose GroupID is null or empty take their own ID as GroupID.
                    db.execute("update tab_survey set GroupID=ID where GroupID ISNULL OR GroupID=''");
                    boolean hasTabSurveyContrastSurveyID = db.hasTableSql("tab_survey", "ContrastSurveyID");
                    if (!hasTabSurveyContrastSurveyID) {
                        db.execute("ALTER TABLE tab_survey ADD COLUMN ContrastSurveyID TEXT");
                    }
                case 79:
                    boolean hasTabSurveyTaskID = db.hasTableSql("tab_survey", "TaskID");
                    if (!hasTabSurveyTaskID) {
                        db.execute("alter table tab_survey add COLUMN TaskID TEXT DEFAULT ''");
                    }
                case 80:
                case 81:
                    // tab_task may not exist yet, since it is created in the 89–91 step, so the
                    // column is added only when the table is there; that later CREATE already
                    // includes Reason.
                    if (db.tableExists("tab_task")) {
                        boolean has = db.hasTableSql("tab_task", "Reason");
                        if (!has) {
                            db.execute("alter table tab_task add COLUMN Reason TEXT DEFAULT ''");
                        }
                    }
                case 82:
                case 83:

                case 84:
                case 85:
                case 86:
                    Achievement.insertDefaultAchievements();
                    updateApkVersion(87);
                case 87:

                    Achievement.insertAndRenameAchievements();
                    // 给本地用户的已有记录添加缺少的成就
                    MyAchievement.insertMissingForAll();
                    updateApkVersion(88);
                case 88:
                    Achievement.insertPrepAchievements();
                    updateApkVersion(89);
                case 89:
                case 90:
                case 91:
                    // IF NOT EXISTS leaves an existing tab_task and its rows untouched.
                    db.execute("CREATE TABLE IF NOT EXISTS tab_task(ID TEXT NOT NULL,Name TEXT NOT NULL,HeritageCode TEXT,UserID TEXT,Status INTEGER,WorkType TEXT,Deadline real,Reason TEXT,PRIMARY KEY('ID'))");
                    updateApkVersion(92);
                case 92:
                case 93:
                case 94:
                    boolean hasSort = db.hasTableSql("tab_heritage", "Sort");
                    if (!hasSort) {
                        db.execute("alter table tab_heritage add COLUMN Sort INTEGER");
                    }
                    Achievement.markMixIcons();
                    updateApkVersion(95);
                case 95:
                    //清空预警推送表
                    db.execute("delete from tab_warning");
                    updateApkVersion(96);


                case 96:
                case 97:
                case 98:
                case 99:
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                case 118:
                case 119:
                case 120:
                case 121:
                    // When DefaultIndex is added, existing rows get a value by Type: '2' gets
                    // 'A_17' and '1' gets '0_2_3'; rows of any other type keep it null.
                    Boolean has = db.hasTableSql("tab_survey_index_type","DefaultIndex");
                    if (!has)
                    {
                        db.execute("alter table tab_survey_index_type add COLUMN DefaultIndex TEXT");
                        db.execute("update tab_survey_index_type set DefaultIndex='A_17' where Type='2'");
                        db.execute("update tab_survey_index_type set DefaultIndex='0_2_3' where Type='1'");
                    }

                    // 122 is the highest version stored, so from 122 on no case matches and the
                    // switch does nothing.
                    updateApkVersion(122);
            }
        }
    }

    /**
     * The update has no WHERE clause, so every row of sys_apk_version gets the new version.
     */
    private void updateApkVersion(int version) {
        String sql = "update sys_apk_version set apkVersion =  " + version;
        DatabaseHelper.getInstance().execute(sql);
    }

    /**
     * Runs each time an SdcardPermissionEvent is posted. The order matters: directories exist
     * before databases are copied into dataDir, the copy comes before the upgrade so its checks
     * see the installed file, and sync, trace upload and timing start only after the database is
     * ready.
     */
    @Subscribe
    public void initAfterGetSDcardPermission(SdcardPermissionEvent sdcardPermissionEvent) {

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        CrashReport.putUserData(this, "Host", "https://server.example/");

        createDirectories();
        copyDatabases();
        upgradeDatabase();

        //开始记录位置。
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Tracking starts through the same onLocationPermissionGranted subscriber that handles
            // any other LocationPermissionEvent.
            EventBus.getDefault().post(new LocationPermissionEvent());
        }
        //定时同步后台服务
        initSyncTasks();
        startTraceRecording();
        //开始记录用户使用app时间
        startUsageTimer();
        LocationService.startStatisticsUpload(getUserId());
        XzSync.startSync(getUserId());

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so getAppContext works for background tasks started later.
        appContext = this;

        // global must be set before any static get/put helper runs; the putBoolean below already
        // uses it.
        global = getSharedPreferences("global", MODE_PRIVATE);

        initPaths();
        // Registration is what lets the @Subscribe methods receive events; the storage and
        // database setup waits for an SdcardPermissionEvent.
        EventBus.getDefault().register(MDCApplication.this);
        // 设置一些配置
        putBoolean("KEY_IS_SHOWED_MAIN_INFO", false);


        // A stored heritage selection lasts only until isDateAfter finds the current day later
        // than the day of the stored time; then both keys are cleared. A stored 0 also counts as
        // an earlier day, so the keys are cleared then too.
        long lastime = getLong("KEY_LAST_HERITAGE_SELECT_TIME", 0);
        Date lastSelectDate = new Date(lastime);
        Date now = new Date();
        if (isDateAfter(now, lastSelectDate)) {
            putString("KEY_LAST_SELECT_ERITAGE", "");
            putLong("KEY_LAST_HERITAGE_SELECT_TIME", 0);
        }

        // Same day test for the "don't show notice today" flag: it resets on the first launch of a
        // later day.
        long lasttoday = getLong("KEY_NOT_SHOW_NOTICE_TODAY_TIME", 0);
        Date lastNoticeDate = new Date(lasttoday);
        Date today = new Date();
        if (isDateAfter(today, lastNoticeDate)) {
            putBoolean("KEY_NOT_SHOW_NOTICE_TODAY", false);
        }

    }

    /**
     * Compares the values DateUtil.getDayStart returns for each date, not the raw times, so the
     * hour within a day does not decide the result.
     */
    private boolean isDateAfter (Date date1, Date date2) {
        return DateUtil.getDayStart(date1).getTime() > DateUtil.getDayStart(date2).getTime();
    }

    @Subscribe
    public void onLocationPermissionGranted(LocationPermissionEvent event) {
        startLocationTracking();  // 开启自动位移记录
    }

    @Override
    public void onTerminate() {
        Log.e("===","onTerminate");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public static String getHeritageCode() {
        return global.getString("KEY_HERITAGE_CODE", "");
    }

    public static Context getAppContext() {
        return MDCApplication.appContext;
    }

    /**
     * apply() writes to disk asynchronously, while a get made right after already returns the new
     * value from memory.
     */
    public static void putString(String key, String value) {
        Editor editor = global.edit();
        editor.putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        Editor editor = global.edit();
        editor.putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        Editor editor = global.edit();
        editor.putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        Editor editor = global.edit();
        editor.putLong(key, value).apply();
    }

    /**
     * The double is narrowed to float, so digits beyond float precision are lost.
     */
    public static void putFloat(String key, double value) {
        Editor editor = global.edit();
        editor.putFloat(key, (float) value).apply();
    }


    public static String getString(String key, String defValue) {
        return global.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return global.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return global.getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return global.getFloat(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return global.getLong(key, defValue);
    }

    /**
     * Returns null, not an empty string, when no user is stored; callers test for null to detect
     * that.
     */
    public static String getUserId() {
        return global.getString("KEY_USER_ID", null);
    }

    /**
     * 服务器地址 host:port（设置 KEY_SERVER_ADDRESS）：文件、瓦片在该端口（HTTP），RPC 在下一端口（hprose TCP）。
     * 为空时用代码中写定的地址。
     */
    public static String getServerAddress() {
        return global.getString("KEY_SERVER_ADDRESS", "");
    }

    /**
     * Only type 1 sets the alias; dashes are removed as in the retry handler, so both paths
     * register the same alias.
     */
    @Subscribe
    public void onUserEvent(UserEvent userEvent) {
        if (userEvent.type == 1) {
            setJPushAlias(userEvent.userId.replaceAll("-", ""));
        }
    }

    /**
     * Receives fixes that passed locationFilter; nothing is stored without a user. newlng holds
     * the latitude and newlat the longitude, and they are passed to gcj02ToWgs84 and LatLng in
     * that order, so the stored point is converted while the posted LatLngEvent keeps the
     * unconverted coordinates.
     */
    @Override
    public void onLocation(Location location) {

        String userId = getUserId();
        if (userId == null) {
            return;
        }
        double newlng = location.getLatitude();
        double newlat = location.getLongitude();
        double altitude = location.getAltitude();
        GeoPoint geoPoint = CoordinateTransform.gcj02ToWgs84(newlng, newlat);
        TrackPoint trackPoint = new TrackPoint();
        trackPoint.userId = userId;
        trackPoint.status = 0;
        trackPoint.lat = geoPoint.getLatitude();
        trackPoint.lon = geoPoint.getLongitude();
        trackPoint.altitude = altitude;
        trackPoint.duration = 0;
        trackPoint.time = new Date().getTime();
        // ZoneLocationListener forwards fixes to the filter only while curentZone is set, so the
        // point is tagged with that zone's code.
        trackPoint.heritageCode = curentZone.hCode;
        TrackPoint.insertPoint(trackPoint);
        //记录的同时，给外面传过去一个即时点数据
        EventBus.getDefault().post(new LatLngEvent(new LatLng(newlng, newlat)));

        // Receives (newlat, newlng), that is longitude first, and the same timestamp as the stored
        // point.
        DistanceStatistics.recordLocation(newlat, newlng, trackPoint.time);
    }

    /**
     * Looks in the cached nearby zones first. On a miss it returns null if the point passes
     * isWithinDistance against lastLatLng, where the cache was last built, which keeps small moves
     * from reloading. Otherwise it rebuilds the cache around the point and tries again; that
     * retry's distance check is made against the point just cached.
     */
    public static HeritageScope findZone(double newlng, double newlat) {
        if (zones != null) {
            for (HeritageScope zone : zones) {
                if (HeritageScope.containsPoint(zone.bounds, newlng, newlat)) {
                    return zone;
                }
            }
        }
        if (MDCApplication.lastLatLng != null) {
            if (HeritageScope.isWithinDistance(lastLatLng.longitude, lastLatLng.latitude, newlat, newlng)) {
                // 离上次更新的位置不远，而且未击中现有zone，跳出，防止更新太多
                return null;
            }
        }
        updateZones(new LatLng(newlng, newlat));
        // 再次尝试
        return findZone(newlng, newlat);
    }

    /**
     * Replaces the cache with every stored scope whose bounds pass isNearBoundsCenter for the
     * point, then records the point as lastLatLng. Each coordinate goes through BigDecimal of its
     * string form to float, so it is rounded to float precision before the test; newlng holds the
     * latitude and newlat the longitude.
     */
    public static void updateZones(LatLng currentLatLng) {
        zones = new ArrayList<>();
        List<HeritageScope> dbZones = HeritageScope.loadBoundsList();
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(currentLatLng.latitude));
        float newlng = bigDecimal.floatValue();
        bigDecimal = new BigDecimal(String.valueOf(currentLatLng.longitude));
        float newlat = bigDecimal.floatValue();
        for (HeritageScope zone : dbZones) {
            if (HeritageScope.isNearBoundsCenter(newlat, newlng, zone.bounds)) {
                zones.add(zone);
            }
        }
        lastLatLng = currentLatLng;
    }

    /**
     * Tags are passed as null; the outcome arrives in AliasCallback, which can trigger a retry
     * through handler.
     */
    private void setJPushAlias(String userId) {
        JPushInterface.setAliasAndTags(this, userId, null, new AliasCallback(this));
    }
}
