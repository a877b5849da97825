/*
 * Decides when the session should reconnect. tryReconnect posts a ConnectTask only when the
 * session is started, has an account and a network, no connect or login is in progress, and the
 * transport is idle. startReconnect runs ReconnectTask every second on a daemon Timer with the
 * count reset to zero, and stopReconnect cancels it. stop also unregisters the network monitor's
 * receiver, and network loss reaches the session through the listener.
 */
package com.qiyukf.nimlib.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qiyukf.nimlib.connection.socket.LinkClient;
import com.qiyukf.nimlib.log.LogUtil;
import com.qiyukf.nimlib.sdk.StatusCode;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络守护：监听网络变化（NetworkMonitor，由 ConnectTask 启动），未登录时按 ReconnectTask 的节奏重连
 */
public final class NetworkKeeper {

    /** 重连定时器的节拍 */
    private static final long TICK = 1000L;

    interface Listener {
        void onNetworkLost();
    }

    // 0: 未启动网络监听，1: 已启动
    final AtomicInteger state = new AtomicInteger(0);

    NetworkMonitor monitor;

    final Listener listener;

    // 重连定时器走过的节拍数
    final AtomicInteger reconnectCount = new AtomicInteger(0);

    private final ConnectSession session;

    private Timer timer;

    NetworkKeeper(final ConnectSession session) {
        this.session = session;
        this.listener = new Listener() {
            @Override
            public void onNetworkLost() {
                session.onNetworkLost();
            }
        };
    }

    /**
     * Prefers the monitor's cached connected flag. Without a monitor it asks ConnectivityManager
     * directly, and without a context it reports no network.
     */
    boolean isNetworkAvailable() {
        NetworkMonitor m = monitor;
        if (m != null) {
            return m.connected;
        }
        Context context = session.context;
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 网络恢复或切换：从头计数，立即尝试重连
     */
    void reconnect() {
        reconnectCount.set(0);
        tryReconnect();
    }

    /**
     * 应登录而未连接、且网络可用时发起连接
     *
     * @return 是否发起了连接
     */
    boolean tryReconnect() {
        if (!session.started.get() || !ConnectSession.shouldLogin() || !isNetworkAvailable()) {
            return false;
        }
        StatusCode s = session.status.get();
        if (s == StatusCode.CONNECTING || s == StatusCode.LOGINING || s == StatusCode.LOGINED) {
            return false;
        }
        LinkClient client = session.transport;
        // A null transport, or one whose state is non-zero, counts as busy, so no second
        // connection is posted.
        if (client == null || client.state.get() != 0) {
            return false;
        }
        LogUtil.info("core", "reconnect, count " + reconnectCount.get());
        session.getHandler().post(new ConnectTask(session));
        return true;
    }

    synchronized void startReconnect() {
        // A running timer is left alone, so repeated calls do not reset the count.
        if (timer != null) {
            return;
        }
        reconnectCount.set(0);
        timer = new Timer("Qiyu-reconnect", true);
        timer.schedule(new ReconnectTask(this), TICK, TICK);
    }

    synchronized void stopReconnect() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 停止重连与网络监听
     */
    void stop() {
        stopReconnect();
        // compareAndSet lets only one caller unregister when several call stop at once; state 0
        // means nothing is registered.
        if (state.compareAndSet(1, 0)) {
            NetworkMonitor m = monitor;
            monitor = null;
            if (m != null) {
                try {
                    m.context.unregisterReceiver(m.receiver);
                } catch (Exception e) {
                    LogUtil.info("core", "network receiver already gone");
                }
            }
        }
    }
}
