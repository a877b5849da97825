/* Stand-in for com.qiyukf.nimlib.connection.socket.LinkClient (Qiyu/NIM SDK's link transport): one TCP socket to the
   link server. The connector opens it on a thread of its own and completes the future (x); connectListener then
   starts a reader thread. Packets are PacketHeader + PropertyMap, plain (see those classes). The callback hears
   the connection changes (2 connected, 0 lost or failed) and each packet received. shutdown() closes quietly. */
package com.qiyukf.nimlib.connection.socket;

import com.qiyukf.a.a.c.x;
import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.connection.protocol.state.SessionState;
import com.qiyukf.nimlib.connection.socket.packet.ResponsePacket;
import com.qiyukf.nimlib.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public final class LinkClient {

    public interface Callback {
        /** 0: disconnected (or the connect failed), 2: connected */
        void onConnectionChange(int change);

        void onPacketReceived(ResponsePacket packet);
    }

    /** opens sockets */
    public static final class Connector {
        public x a(InetSocketAddress address) {
            final x future = new x();
            Thread t = new Thread(() -> {
                Socket socket = new Socket();
                try {
                    socket.connect(address, 10000);
                    future.complete(socket, null);
                } catch (Exception e) {
                    closeQuietly(socket);
                    future.complete(null, e);
                }
            }, "Qiyu-connect");
            t.setDaemon(true);
            t.start();
            return future;
        }
    }

    /** 0: no link, 1: connecting or connected */
    public final AtomicInteger state = new AtomicInteger(0);
    public SessionState sessionState;
    public final Connector connector = new Connector();
    public x channelFuture;
    public final x.Listener connectListener = this::onConnectDone;

    private final Callback callback;
    private Socket socket;
    private DataOutputStream out;

    public LinkClient(Callback callback) {
        this.callback = callback;
    }

    private void onConnectDone(x future) {
        Socket s = future.channel();
        synchronized (this) {
            if (future != channelFuture) {
                // shut down (or replaced) while connecting
                closeQuietly(s);
                return;
            }
            channelFuture = null;
            if (s != null) {
                try {
                    socket = s;
                    out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    startReader(s);
                } catch (IOException e) {
                    socket = null;
                    closeQuietly(s);
                    s = null;
                }
            }
        }
        if (s == null) {
            LogUtil.info("core", "connect failed: " + future.cause());
            onConnectFailed();
        } else {
            LogUtil.info("core", "connected to " + s.getRemoteSocketAddress());
            callback.onConnectionChange(2);
        }
    }

    public void onConnectFailed() {
        synchronized (this) {
            channelFuture = null;
            state.set(0);
        }
        callback.onConnectionChange(0);
    }

    private void startReader(final Socket s) throws IOException {
        final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    ResponsePacket packet = ResponsePacket.read(in);
                    if (sessionState != null) {
                        sessionState.received.incrementAndGet();
                    }
                    callback.onPacketReceived(packet);
                }
            } catch (IOException e) {
                lost(s);
            }
        }, "Qiyu-link-reader");
        t.setDaemon(true);
        t.start();
    }

    /** the link went away: report it unless it was shut down on purpose */
    private void lost(Socket s) {
        synchronized (this) {
            closeQuietly(s);
            if (socket != s) {
                return;
            }
            socket = null;
            out = null;
            state.set(0);
        }
        LogUtil.info("core", "link lost");
        callback.onConnectionChange(0);
    }

    public void send(Request request) {
        Socket s;
        synchronized (this) {
            s = socket;
            if (s == null) {
                LogUtil.info("core", "send without a link: " + request.getHeader());
                return;
            }
            try {
                request.write(out);
                out.flush();
                return;
            } catch (IOException e) {
                LogUtil.info("core", "send failed: " + e);
            }
        }
        lost(s);
    }

    public void shutdown() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
            channelFuture = null;
            state.set(0);
        }
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
