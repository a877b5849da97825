package com.ec.gxt_mem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.server.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a person does on the screens in the tests: type, follow the screen a click opens, log in. */
public class Ui {

    /** Starts the backend stand-in with its seed data, on a device that nobody is logged in on and that has not chosen a scenic area. */
    public static void freshStart() {
        StubServer.start();
        StubServer.store().reset();
        CommonData.IMEI = "test-device";
        CommonData.FLAG_LOGIN_SERVER = false;
        CommonData.scenicId = "";
        CommonData.scenicName = "";
    }

    /** The text of the TextView with that id inside a view (a row, a dialog's content). */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The next intent the screen started, past the permission request IjActivity makes on resume. */
    public static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Opens the screen that `from` started last, checking it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = nextIntent(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs the seed user in through LoginActivity, as a person does. */
    public static void logIn() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_username, "13800000001");
        type(a, R.id.et_password, "123456");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(Wait.until(a::isFinishing));
    }

    /** The backend stand-in's handler for a method, to register again after a test has replaced it. */
    @SuppressWarnings("unchecked")
    public static StubServer.Method handler(String method) throws Exception {
        Field methods = StubServer.class.getDeclaredField("METHODS");
        methods.setAccessible(true);
        return ((Map<String, StubServer.Method>) methods.get(null)).get(method);
    }

    /** Runs the steps while a method of the backend stand-in answers through `stand`, then puts the real one back. */
    public static void answering(String method, StubServer.Method stand, Runnable steps) throws Exception {
        StubServer.Method real = handler(method);
        StubServer.register(method, stand);
        try {
            steps.run();
        } finally {
            StubServer.register(method, real);
        }
    }

    /** Runs the steps while a method of the backend stand-in fails at the network level: the server closes the
     *  connection with no answer (an Error, unlike an Exception, is not turned into an error answer). */
    public static void offline(String method, Runnable steps) throws Exception {
        answering(method, p -> {
            throw new Error("connection dropped");
        }, steps);
    }
}
