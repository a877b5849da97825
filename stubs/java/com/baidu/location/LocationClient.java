/*
 * Stand-in for com.baidu.location.LocationClient (Baidu location SDK): on start() and
 * requestLocation() it reads Android's LocationManager's last known location (GPS provider, then
 * network provider, as the option allows) and delivers it on the main thread to the registered
 * listeners as a BDLocation (locType 61 GPS / 161 network); with no known location (or no
 * permission) it delivers a BDLocation of locType 62 at 0,0.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public void stop() {
        mStarted = false;
    }

    /** 读取一次位置并在主线程交给各监听；未启动时不定位（返回 1，与原 SDK 相同） */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        final BDLocation location = readLocation();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private BDLocation readLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        LocationClientOption.LocationMode mode = mOption.mLocationMode;
        boolean gps = mOption.mOpenGps || mode != LocationClientOption.LocationMode.Battery_Saving;
        boolean network = mode != LocationClientOption.LocationMode.Device_Sensors;
        try {
            Location fix = gps && manager != null ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (fix != null) {
                return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
            }
            fix = network && manager != null ? manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
            if (fix != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, fix.getLatitude(), fix.getLongitude());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // 没有定位权限或没有该定位源：按定位失败处理
        }
        return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
    }
}
