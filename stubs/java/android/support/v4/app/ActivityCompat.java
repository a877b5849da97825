/*
 * Stand-in for android.support.v4.app.ActivityCompat: support-v4 r7 has no requestPermissions,
 * so this class (compiled into target/classes, ahead of support-v4 r7 on the classpath) replaces
 * r7's and hands the request on to Activity.requestPermissions (API 23+).
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
