/*
 * Turns NetworkMonitor status codes into NetworkKeeper calls. Connected triggers a reconnect,
 * disconnected reports the network as lost, and a type change does both, reporting the loss first.
 */
package com.qiyukf.nimlib.connection;

import com.qiyukf.nimlib.connection.socket.status.NetworkStatusCode;

/**
 * 网络状态变化处理
 */
final class NetworkChangeHandler implements NetworkMonitor.NetworkListener {

    private final NetworkKeeper keeper;

    NetworkChangeHandler(NetworkKeeper keeper) {
        this.keeper = keeper;
    }

    @Override
    public final void onStatusChanged(int status) {
        switch (status) {
            case NetworkStatusCode.NETWORK_CONNECTED:
                keeper.reconnect();
                break;
            case NetworkStatusCode.NETWORK_TYPE_CHANGED:
                keeper.listener.onNetworkLost();
                keeper.reconnect();
                break;
            case NetworkStatusCode.NETWORK_DISCONNECTED:
                keeper.listener.onNetworkLost();
                break;
            default:
                break;
        }
    }
}
