/* Stand-in for com.qiyukf.nimlib.connection.protocol.state.SessionState (Qiyu/NIM link protocol): the per-link state.
   The real one holds the keys the link negotiates; this link is plain, so it only counts the packets received on
   the current link, which reset() sets back to 0 when a new link starts. */
package com.qiyukf.nimlib.connection.protocol.state;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public final class SessionState {

    public final AtomicInteger received = new AtomicInteger();

    public SessionState(Context context) {
    }

    public void reset() {
        received.set(0);
    }
}
