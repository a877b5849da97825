/* Stand-in for com.qiyukf.a.a.c.x (the Qiyu SDK's obfuscated, netty-like channel future): the outcome of one connect,
   a socket or the failure. a(listener) calls the listener once the outcome is known (at once if it already is). */
package com.qiyukf.a.a.c;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class x {

    public interface Listener {
        void operationComplete(x future);
    }

    private boolean done;
    private Socket channel;
    private Throwable cause;
    private final List<Listener> listeners = new ArrayList<>();

    public void a(Listener listener) {
        synchronized (this) {
            if (!done) {
                listeners.add(listener);
                return;
            }
        }
        listener.operationComplete(this);
    }

    public void complete(Socket socket, Throwable failure) {
        List<Listener> toCall;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            channel = socket;
            cause = failure;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener l : toCall) {
            l.operationComplete(this);
        }
    }

    public synchronized boolean isSuccess() {
        return done && channel != null;
    }

    public synchronized Socket channel() {
        return channel;
    }

    public synchronized Throwable cause() {
        return cause;
    }
}
