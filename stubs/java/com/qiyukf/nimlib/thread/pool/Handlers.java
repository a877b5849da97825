/* Stand-in for com.qiyukf.nimlib.thread.pool.Handlers (Qiyu SDK): one shared background HandlerThread for the SDK's
   own tasks (connect, login timeout, restart). */
package com.qiyukf.nimlib.thread.pool;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public final class Handlers {

    private static Handler shared;

    public static synchronized Handler sharedHandler(Context context) {
        if (shared == null || !shared.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("Qiyu-shared");
            thread.setDaemon(true);
            thread.start();
            shared = new Handler(thread.getLooper());
        }
        return shared;
    }
}
