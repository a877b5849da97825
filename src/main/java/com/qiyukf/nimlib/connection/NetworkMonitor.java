/*
 * Holds the last seen connectivity, a connected flag and a type name, and forwards status codes to
 * a listener. ConnectTask seeds this state and registers the receiver, and NetworkReceiver updates
 * it on each broadcast.
 */
package com.qiyukf.nimlib.connection;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.qiyukf.nimlib.log.LogUtil;

/**
 * 网络状态监听器
 */
public final class NetworkMonitor {

    public interface NetworkListener {
        void onStatusChanged(int status);
    }

    BroadcastReceiver receiver = new NetworkReceiver(this);
    NetworkListener listener;
    Context context;

    boolean connected;
    String typeName;

    NetworkMonitor(Context context, NetworkListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    final void notifyStatus(int status) {
        if (listener != null)
            listener.onStatusChanged(status);

        // Logged after the listener runs; typeName is null when disconnected, and nothing is
        // logged then.
        if (connected) {
            LogUtil.info("core", "network type changed to: " + typeName);
        }
    }
}
