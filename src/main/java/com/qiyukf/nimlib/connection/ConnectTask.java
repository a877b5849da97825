/*
 * Runs one connection attempt for a ConnectSession. It marks the session CONNECTING, starts
 * network monitoring the first time, then opens the socket to the address given by
 * LinkAddressProvider. Each of these two steps is guarded by a compare-and-set on its own state
 * flag, so a repeated run skips a step that is already active or pending. The connect result is
 * stored on the LinkClient before the client's connectListener is attached to it.
 */
package com.qiyukf.nimlib.connection;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qiyukf.a.a.c.x;
import com.qiyukf.nimlib.SdkCache;
import com.qiyukf.nimlib.connection.protocol.state.SessionState;
import com.qiyukf.nimlib.connection.socket.LinkAddressProvider;
import com.qiyukf.nimlib.connection.socket.LinkClient;
import com.qiyukf.nimlib.log.LogUtil;
import com.qiyukf.nimlib.sdk.StatusCode;

import java.net.InetSocketAddress;

/**
 * socket连接任务
 */
final class ConnectTask implements Runnable {

    private final ConnectSession session;

    ConnectTask(ConnectSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        // Do nothing once ConnectionCore.restart has cleared started for this session.
        if (!session.started.get())
            return;

        session.setStatus(StatusCode.CONNECTING);

        // 启动网络状态监听
        NetworkKeeper keeper = session.networkKeeper;
        Context context = session.context;
        LogUtil.debug("test", "networkKeeper startup");
        if (keeper.state.compareAndSet(0, 1) && keeper.monitor == null) {
            keeper.monitor = new NetworkMonitor(context, new NetworkChangeHandler(keeper));
            NetworkMonitor monitor = keeper.monitor;
            // Connectivity is read before the receiver is registered, so NetworkReceiver has a
            // baseline to compare the first broadcast against instead of treating it as a change
            // from disconnected.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) monitor.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            monitor.connected = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
            monitor.typeName = monitor.connected ? activeNetworkInfo.getTypeName() : null;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            monitor.context.registerReceiver(monitor.receiver, filter);
        }

        // 建立socket连接
        LinkClient client = session.transport;
        // Only a client in state 0 connects; flipping it to 1 stops a second attempt from starting
        // while one is pending.
        if (client.state.compareAndSet(0, 1)) {
            if (client.sessionState == null) {
                client.sessionState = new SessionState(SdkCache.getContext());
            } else {
                client.sessionState.reset();
            }
            x future;
            try {
                String link = LinkAddressProvider.getInstance().getLink();
                LogUtil.info("core", "connect link " + link);
                LinkAddressProvider.Address linkAddress = new LinkAddressProvider.Address(link, (byte) 0);
                InetSocketAddress address = new InetSocketAddress(linkAddress.host, linkAddress.port);
                future = client.connector.a(address);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while resolving the link or building the address is reported through
                // onConnectFailed, and no future is stored.
                client.onConnectFailed();
                LogUtil.info("core", "connect failed: " + e);
                return;
            }
            // The future is written under the client's monitor, and the listener is attached only
            // after it is stored.
            synchronized (client) {
                client.channelFuture = future;
            }
            future.a(client.connectListener);
        }
    }
}
