/* Stand-in for com.qiyukf.nimlib.biz.response.ResponseDispatcher (Qiyu/NIM SDK): hands each packet from the link to
   its handler, on the executor when async. The login answer (service 2, command 2) moves the session: 200 logged in,
   408 (no answer in time) back to UNLOGIN, anything else refused (PWD_ERROR); on both failures the link is dropped.
   A message push (service 7, command 2; body 2 sender, 10 attachment JSON) is parsed by the registered attachment
   parser and handed to the message observers, as the SDK hands it to its chat screen (not rebuilt). */
package com.qiyukf.nimlib.biz.response;

import android.os.Handler;

import com.qiyukf.nimlib.connection.ConnectSession;
import com.qiyukf.nimlib.connection.ConnectionCore;
import com.qiyukf.nimlib.connection.auth.request.LoginRequest;
import com.qiyukf.nimlib.connection.protocol.PacketHeader;
import com.qiyukf.nimlib.connection.socket.packet.ResponsePacket;
import com.qiyukf.nimlib.log.LogUtil;
import com.qiyukf.nimlib.sdk.StatusCode;
import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.qiyukf.nimlib.thread.pool.TaskExecutor;
import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ResponseDispatcher {

    public static final byte SID_MSG = 7;
    public static final byte CID_MSG_PUSH = 2;
    public static final int TAG_FROM = 2;
    public static final int TAG_ATTACH = 10;

    /** a received message: sender, attachment JSON and the parsed attachment (null for an unknown type) */
    public static final class Message {
        public final String from;
        public final String attachJson;
        public final MsgAttachment attachment;

        Message(String from, String attachJson, MsgAttachment attachment) {
            this.from = from;
            this.attachJson = attachJson;
            this.attachment = attachment;
        }
    }

    public interface MessageObserver {
        void onMessage(Message message);
    }

    private static volatile MsgAttachmentParser attachmentParser;
    private static final List<MessageObserver> observers = new CopyOnWriteArrayList<>();

    private final boolean async;
    private final TaskExecutor executor;
    private final Handler callbackHandler;

    /** callbackHandler: where observers are called; null: on the dispatching thread */
    public ResponseDispatcher(boolean async, TaskExecutor executor, Handler callbackHandler) {
        this.async = async;
        this.executor = executor;
        this.callbackHandler = callbackHandler;
    }

    public static void registerAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    public static void observeMessages(MessageObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public void dispatch(final ResponsePacket packet) {
        if (async) {
            executor.execute(() -> handle(packet));
        } else {
            handle(packet);
        }
    }

    private void handle(ResponsePacket packet) {
        PacketHeader h = packet.header;
        if (h.sid == LoginRequest.SID && h.cid == LoginRequest.CID) {
            onLoginAnswer(h.resCode);
        } else if (h.sid == SID_MSG && h.cid == CID_MSG_PUSH) {
            onMessage(packet.body.get(TAG_FROM), packet.body.get(TAG_ATTACH));
        } else {
            LogUtil.debug("core", "no handler for " + h);
        }
    }

    private void onLoginAnswer(short code) {
        ConnectionCore core = ConnectionCore.getInstance();
        ConnectSession session = core.session;
        if (session.getStatus() != StatusCode.LOGINING) {
            return; // a late answer
        }
        LogUtil.info("core", "login answer " + code);
        if (code == 200) {
            session.setStatus(StatusCode.LOGINED);
        } else {
            core.transport.shutdown();
            session.setStatus(code == 408 ? StatusCode.UNLOGIN : StatusCode.PWD_ERROR);
        }
    }

    private void onMessage(String from, String attachJson) {
        MsgAttachmentParser parser = attachmentParser;
        MsgAttachment attachment = parser == null || attachJson == null ? null : parser.parse(attachJson);
        final Message message = new Message(from, attachJson, attachment);
        for (final MessageObserver o : observers) {
            if (callbackHandler == null) {
                o.onMessage(message);
            } else {
                callbackHandler.post(() -> o.onMessage(message));
            }
        }
    }
}
