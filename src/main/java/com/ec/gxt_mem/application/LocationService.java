/*
 * Wraps one Baidu LocationClient for starting and stopping location and for passing results to
 * listeners. The constructor creates the client with the default option. Listeners are registered
 * on that client. setLocationOption stops a running client before it swaps options, and start and
 * stop are guarded by the same lock.
 */
package com.ec.gxt_mem.application;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

/**
 * 定位服务：包装百度定位的 LocationClient，供 GroupActivity 启动、停止定位并接收位置
 */
public class LocationService {

    private LocationClient client = null;
    private LocationClientOption mOption;
    /**
     * Guards client creation in the constructor and the start and stop calls.
     */
    private final Object objLock = new Object();

    /**
     * @param locationContext 建议传入应用的 Context
     */
    public LocationService(Context locationContext) {
        synchronized (objLock) {
            if (client == null) {
                client = new LocationClient(locationContext);
                // The client begins with the default option, so it is ready to start without any
                // other setup.
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    /**
     * 注册定位监听
     */
    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            // Returns true only when a non-null listener was registered.
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 注销定位监听
     */
    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数；定位中则先停止
     */
    public boolean setLocationOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // A running client is stopped and not restarted, so callers must call start again for
            // the new option to take effect.
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 默认定位参数：高精度、百度经纬度坐标、需要地址、打开GPS
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // The option is built once and cached, so later calls return the same object and changes
        // to it are shared.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationMode.Hight_Accuracy);
            // bd09ll means results come as Baidu longitude and latitude.
            mOption.setCoorType("bd09ll");
            // A 3000 ms span asks for a new location every three seconds while the client is
            // started.
            mOption.setScanSpan(3000);
            mOption.setIsNeedAddress(true);
            mOption.setOpenGps(true);
        }
        return mOption;
    }

    /**
     * 开始定位
     */
    public void start() {
        synchronized (objLock) {
            // Calling start on a running client, or stop on a stopped one, does nothing.
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        synchronized (objLock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
