/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK): a fix the stand-in
 * LocationClient read from Android's LocationManager (latitude/longitude as Android gives them,
 * WGS84), with Baidu's result code: 61 (GPS fix), 161 (network fix) or 62 (no fix).
 */
package com.baidu.location;

public class BDLocation {

    static final int TypeGpsLocation = 61;
    static final int TypeNetWorkLocation = 161;
    static final int TypeCriteriaException = 62;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;

    BDLocation(int locType, double latitude, double longitude) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
