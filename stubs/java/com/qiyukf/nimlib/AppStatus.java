/* Stand-in for com.qiyukf.nimlib.AppStatus (Qiyu SDK): whether an activity of the app is started (foreground),
   counted by activity lifecycle callbacks that Unicorn.init registers. */
package com.qiyukf.nimlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public final class AppStatus {

    private static final AtomicInteger started = new AtomicInteger();

    public static void watch(Application app) {
        started.set(0);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { started.incrementAndGet(); }
            public void onActivityStopped(Activity a) { started.decrementAndGet(); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    public static boolean isForeground() {
        return started.get() > 0;
    }
}
