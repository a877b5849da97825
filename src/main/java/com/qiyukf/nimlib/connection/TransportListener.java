/*
 * Bridges LinkClient callbacks to ConnectionCore. Connection changes run as ConnectionChangeTask
 * on the response executor, and received packets go straight to the response dispatcher.
 */
package com.qiyukf.nimlib.connection;

import com.qiyukf.nimlib.connection.socket.LinkClient;
import com.qiyukf.nimlib.connection.socket.packet.ResponsePacket;

final class TransportListener implements LinkClient.Callback {

    private final ConnectionCore core;

    TransportListener(ConnectionCore core) {
        this.core = core;
    }

    @Override
    public final void onConnectionChange(int change) {
        core.responseExecutor.execute(new ConnectionChangeTask(core, change));
    }

    @Override
    public final void onPacketReceived(ResponsePacket packet) {
        core.packetSender.dispatch(packet);
    }
}
