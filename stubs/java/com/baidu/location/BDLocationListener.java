/* Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK): receives each location the LocationClient delivers. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
