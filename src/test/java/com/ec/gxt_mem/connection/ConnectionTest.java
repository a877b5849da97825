/*
 * Exercises the three request paths against StubServer: the synchronous IjConnect.doRequest, which
 * fills a LoginDataClass in place, the callback-based NwConnect.asyncConnect, and an xutils POST
 * built by HttpParms. Before each test the server is started, its store reset and a fixed IMEI
 * set, so every test begins from the same data. The asynchronous tests pass results out of their
 * callbacks through one-element arrays and poll with Wait.until before asserting.
 */
package com.ec.gxt_mem.connection;

import android.os.Looper;

import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.LoginDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.view.AESUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The three ways the app calls the backend, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Resetting after start means changes made by an earlier test, such as a login, are not
        // seen by the next one.
        StubServer.store().reset();
        CommonData.IMEI = "device-1";
    }

    /**
     * Sends a login for a fixed phone number with the password AES-encoded and then URL-encoded;
     * the returned object is the same one doRequest filled.
     */
    private LoginDataClass login(String password) {
        RequestBuilder.RequestObject req = new RequestBuilder.RequestObject();
        req.method = "login";
        req.map.put("userName", "13800000001");
        req.map.put("passWord", URLEncoder.encode(AESUtil.encode(password)));
        req.map.put("loginFromType", "APP_USER");
        LoginDataClass dc = new LoginDataClass();
        // The caller reads the fields right after this returns, so the test relies on doRequest
        // filling dc before it returns.
        IjConnect.doRequest(RequestBuilder.build(req), dc);
        return dc;
    }

    @Test
    public void doRequestFillsTheDataClassFromTheServer() {
        LoginDataClass ok = login("123456");
        assertEquals("1", ok.code);
        assertNotNull(ok.userId);

        // A wrong password must still fill code and msg, but must leave userId unset.
        LoginDataClass wrong = login("654321");
        assertNotEquals("1", wrong.code);
        assertNotNull(wrong.msg);
        assertEquals(null, wrong.userId);
    }

    @Test
    public void asyncConnectCallsBackOnTheMainThreadWithTheBody() {
        // One-element arrays let the anonymous callback write results, since it can only capture
        // effectively final locals.
        final String[] body = new String[1];
        final boolean[] onMain = new boolean[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "ANDROID");
        new NwConnect().asyncConnect("http://api.example:8080/app/appUpdateInfo.htm", params, null,
                NwConnect.HttpMethod.POST, new HttpConnCallback() {
                    @Override
                    public void execute(String response) {
                        body[0] = response;
                        onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                    }
                });
        // Wait.until returns false if the condition never holds, so a callback that never runs
        // fails here rather than hanging.
        assertTrue(Wait.until(() -> body[0] != null));
        assertTrue(onMain[0]);
        assertTrue(body[0], body[0].contains("\"code\":\"1\""));
    }

    @Test
    public void xutilsPostCarriesTheQueryParametersAndReturnsTheAnswer() {
        // Logs in first; the userInfo answer is then expected to carry the logged-in phone number.
        assertEquals("1", login("123456").code);
        final String[] answer = new String[1];
        RequestParams params = HttpParms.getParmas("userInfo");
        params.addQueryStringParameter("seeMoney", "YES");
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) { answer[0] = result; }
            // Storing a non-null text on error ends the wait, and the contains checks below then
            // fail with the error in their message.
            public void onError(Throwable ex, boolean isOnCallback) { answer[0] = "error " + ex; }
            public void onCancelled(CancelledException cex) { }
            public void onFinished() { }
        });
        assertTrue(Wait.until(() -> answer[0] != null));
        assertTrue(answer[0], answer[0].contains("\"code\":\"1\""));
        assertTrue(answer[0], answer[0].contains("13800000001"));
    }
}
