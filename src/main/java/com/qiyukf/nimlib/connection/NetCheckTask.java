/*
 * Timer task that stops the session timer and then sets NET_BROKEN when the network keeper reports
 * no available network.
 */
package com.qiyukf.nimlib.connection;

import com.qiyukf.nimlib.sdk.StatusCode;

import java.util.TimerTask;

/**
 * 网络检测任务
 */
final class NetCheckTask extends TimerTask {

    private final ConnectSession session;

    NetCheckTask(ConnectSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        session.stopTimer();

        if (!session.networkKeeper.isNetworkAvailable())
            session.setStatus(StatusCode.NET_BROKEN);
    }
}
