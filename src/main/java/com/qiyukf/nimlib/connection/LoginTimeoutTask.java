/*
 * Armed 30 seconds after a login request is sent. If the session is still LOGINING, it builds a
 * response with code 408 for that request and dispatches it the same way as a received packet.
 */
package com.qiyukf.nimlib.connection;

import com.qiyukf.nimlib.connection.socket.packet.ResponsePacket;
import com.qiyukf.nimlib.sdk.StatusCode;

/**
 * 登录超时任务
 */

final class LoginTimeoutTask implements Runnable {

    private final ConnectSession session;

    LoginTimeoutTask(ConnectSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (session.status.get() != StatusCode.LOGINING)
            return;

        ResponsePacket loginAck = ResponsePacket.fromRequest(session.loginRequest, (short) 408);

        ConnectionCore.getInstance().packetSender.dispatch(loginAck);
    }
}
