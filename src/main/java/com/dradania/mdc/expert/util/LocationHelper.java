/*
 * Holds one AMapLocationClient for the whole app and keeps the latest fix in package-private
 * fields. getInstance creates it on first call. The constructor registers locationListener, a
 * LocationForwarder, then configures continuous high-accuracy locating every 2000 ms and starts
 * it. The forwarder writes latitude, longitude, altitude and firstFix, then invokes the single
 * callback followed by each entry of listeners.
 */
package com.dradania.mdc.expert.util;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位单例，创建后即开始持续定位
 */
public class LocationHelper {

    public interface LocationCallback {
        void onFirstFix(double latitude, double longitude);
        void onLocationChanged(double latitude, double longitude, double altitude, float accuracy,AMapLocation aMapLocation);
    }

    LocationCallback callback;

    private static LocationHelper instance;

    // 定位客户端
    public AMapLocationClient locationClient = null;
    // 定位参数
    public AMapLocationClientOption clientOption = null;

    /**
     * These stay 0 until the first changed fix, and 0,0 is what isValidCoordinate rejects.
     */
    double longitude = 0, latitude = 0, altitude = 0;
    /**
     * Iterated by LocationForwarder on every changed fix, after callback.
     */
    List<LocationCallback> listeners = new ArrayList<>();

    boolean firstFix = true;

    /**
     * Field initialisers run before the constructor body, so locationListener is already set here
     * even though it is declared at the end of the class.
     */
    private LocationHelper(Context context) {
        locationClient = new AMapLocationClient(context);
        // 设置定位回调监听
        locationClient.setLocationListener(locationListener);
        configureAndStart();
    }

    private void configureAndStart() {
        // 初始化AMapLocationClientOption对象
        clientOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不返回地址信息
        clientOption.setNeedAddress(false);
        //持续定位，而非单次定位
        clientOption.setOnceLocation(false);
        //主动刷新Wi-Fi
        clientOption.setWifiActiveScan(true);
        //不允许模拟位置
        clientOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        clientOption.setInterval(2000);
        //不优先返回GPS定位结果
        clientOption.setGpsFirst(false);
        //设置是否开启传感器陀螺仪提升实时定位效果
        clientOption.setSensorEnable(true);
        // 设置定位参数
        locationClient.setLocationOption(clientOption);
        // 启动定位
        locationClient.startLocation();
    }

    public double getLongitude() {
        return longitude;
    }

    //重新开始定位
    public void restart(){
        // Reuses the client and the options set in configureAndStart.
        locationClient.startLocation();
    }

    /**
     * Later calls ignore the argument and return the existing instance.
     */
    public static LocationHelper getInstance(Application application) {
        if (instance == null) {
            instance = new LocationHelper(application);
        }

        return instance;
    }

    //返回纬度
    public double getLatitude() {
        return latitude;
    }


    /**
     * Replaces any previous callback, since only one is held.
     */
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /* 经纬度均为0或超出取值范围时，坐标无效 */
    public static boolean isValidCoordinate(double latitude, double longitude) {
        if (Double.compare(latitude, 0) == 0 && Double.compare(longitude, 0) == 0) {
            return false;
        }

        // Bounds are exclusive, e.g. latitude 90 fails while 39.9, 116.4 passes.
        return (-90 < latitude && latitude < 90) && (-180 < longitude && longitude < 180);
    }


    /**
     * 声明AMapLocationListener接口对象
     */
    public AMapLocationListener locationListener = new LocationForwarder(this);
}
