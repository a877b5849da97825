package com.ec.gxt_mem.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * 七鱼客服长连接的替身：127.0.0.1:9092（link.example）上的 ServerSocket，每个连接一个守护线程。
 * 包：byte sid, byte cid, short serialId, short resCode, int 个数, 再每项 int 键与 writeUTF 的值（DataOutputStream）。
 * 登录（sid 2 cid 2）：记下属性，帐号（19）与 AppKey（18）都有时回 200，否则 302；
 * 登出（sid 2 cid 3）：不再向该连接推送。push() 向已登录的连接推送一条消息（sid 7 cid 2，2 发送者，10 附件 JSON）；
 * dropAll() 关闭所有连接（连接断了）。
 */
public class LinkServer {

    public static final int PORT = 9092;
    public static final int TAG_ACCOUNT = 19;
    public static final int TAG_APP_KEY = 18;
    public static final int TAG_TOKEN = 1000;

    /** Robolectric 每个沙箱各载一份本类；ServerSocket 与接收处理放在系统属性里，各份共用一个端口，新的一份接手 */
    private static final String SHARED_KEY = "gxt_mem.linkServer";

    private static final List<Map<Integer, String>> LOGINS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Conn> CONNS = Collections.synchronizedList(new ArrayList<>());
    private static boolean started;

    private static final class Conn {
        final Socket socket;
        final DataOutputStream out;
        volatile boolean logined;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        synchronized void send(int sid, int cid, short serialId, int resCode, Map<Integer, String> body) throws IOException {
            out.writeByte(sid);
            out.writeByte(cid);
            out.writeShort(serialId);
            out.writeShort(resCode);
            out.writeInt(body.size());
            for (Map.Entry<Integer, String> e : body.entrySet()) {
                out.writeInt(e.getKey());
                out.writeUTF(e.getValue());
            }
            out.flush();
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        if (started) {
            return;
        }
        Object shared = System.getProperties().get(SHARED_KEY);
        AtomicReference<Consumer<Socket>> handler;
        if (shared instanceof AtomicReference) {
            handler = (AtomicReference<Consumer<Socket>>) shared;
        } else {
            final ServerSocket server;
            try {
                server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException("link stand-in cannot start on 127.0.0.1:" + PORT, e);
            }
            handler = new AtomicReference<>();
            final AtomicReference<Consumer<Socket>> h = handler;
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        h.get().accept(s);
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "link-accept");
            accept.setDaemon(true);
            accept.start();
            System.getProperties().put(SHARED_KEY, handler);
        }
        handler.set(LinkServer::serve);
        started = true;
    }

    /** the login properties received, in order */
    public static List<Map<Integer, String>> logins() {
        synchronized (LOGINS) {
            return new ArrayList<>(LOGINS);
        }
    }

    public static void reset() {
        dropAll();
        LOGINS.clear();
    }

    /** push a message with this attachment JSON to every logged-in link; how many got it */
    public static int push(String from, String attachJson) {
        Map<Integer, String> body = new LinkedHashMap<>();
        body.put(2, from);
        body.put(10, attachJson);
        int sent = 0;
        for (Conn c : conns()) {
            if (c.logined) {
                try {
                    c.send(7, 2, (short) 0, 200, body);
                    sent++;
                } catch (IOException e) {
                    close(c);
                }
            }
        }
        return sent;
    }

    /** the links go away */
    public static void dropAll() {
        for (Conn c : conns()) {
            close(c);
        }
    }

    private static List<Conn> conns() {
        synchronized (CONNS) {
            return new ArrayList<>(CONNS);
        }
    }

    private static void close(Conn c) {
        CONNS.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void serve(Socket socket) {
        Thread t = new Thread(() -> {
            Conn conn = null;
            try {
                conn = new Conn(socket);
                CONNS.add(conn);
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    byte sid = in.readByte();
                    byte cid = in.readByte();
                    short serialId = in.readShort();
                    in.readShort();
                    Map<Integer, String> body = new LinkedHashMap<>();
                    int count = in.readInt();
                    for (int i = 0; i < count; i++) {
                        int key = in.readInt();
                        body.put(key, in.readUTF());
                    }
                    if (sid == 2 && cid == 2) {
                        LOGINS.add(body);
                        boolean ok = notEmpty(body.get(TAG_ACCOUNT)) && notEmpty(body.get(TAG_APP_KEY));
                        conn.logined = ok;
                        conn.send(2, 2, serialId, ok ? 200 : 302, new LinkedHashMap<>());
                    } else if (sid == 2 && cid == 3) {
                        conn.logined = false;
                    }
                }
            } catch (IOException e) {
                if (conn != null) {
                    close(conn);
                }
            }
        }, "link-conn");
        t.setDaemon(true);
        t.start();
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
