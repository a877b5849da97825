/*
 * Handles connectivity broadcasts by comparing the active network with the monitor's stored state
 * and reporting only changes. A flip in availability gives CONNECTED or DISCONNECTED. A network
 * that stays connected but has a new type name gives TYPE_CHANGED, and a repeat of the same state
 * gives nothing.
 */
package com.qiyukf.nimlib.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qiyukf.nimlib.connection.socket.status.NetworkStatusCode;

/**
 * 网络状态变化接收器
 */
final class NetworkReceiver extends BroadcastReceiver {

    private final NetworkMonitor monitor;

    NetworkReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            boolean conn = networkInfo != null && networkInfo.isAvailable();
            String type = conn ? networkInfo.getTypeName() : null;

            // 连接状态发生变化时通知监听器
            if (monitor.connected != conn) {
                monitor.connected = conn;
                monitor.typeName = type;
                monitor.notifyStatus(conn ? NetworkStatusCode.NETWORK_CONNECTED : NetworkStatusCode.NETWORK_DISCONNECTED);
            } else if (monitor.connected && !type.equals(monitor.typeName)) {
                monitor.typeName = type;
                monitor.notifyStatus(NetworkStatusCode.NETWORK_TYPE_CHANGED);
            }
        }
    }
}
