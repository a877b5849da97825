/*
 * Checks the Qiyu customer-service client against LinkServer in three ways. Opening the service
 * logs the signed-in user in, pushed JSON attachments reach a ResponseDispatcher observer as typed
 * objects, and the session status follows link drops and network changes. setUp starts and clears
 * LinkServer, saves the user name and device id that the login sends, and registers the observer
 * that feeds the received queue. tearDown unregisters the observer and clears the server again.
 * Each test calls openCustomerService first, because pushes and reconnects need a logged-in
 * session.
 */
package com.ec.gxt_mem.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.application.MyApplication;
import com.ec.gxt_mem.server.LinkServer;
import com.ec.gxt_mem.util.SPreferences;
import com.qiyukf.nimlib.biz.response.ResponseDispatcher;
import com.qiyukf.nimlib.connection.ConnectionCore;
import com.qiyukf.nimlib.sdk.StatusCode;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;
import com.qiyukf.unicorn.attachment.event.BlacklistAttachment;
import com.qiyukf.unicorn.attachment.event.CallAttachment;
import com.qiyukf.unicorn.attachment.event.SatisfactionAttachment;
import com.qiyukf.unicorn.attachment.event.SessionEndAttachment;
import com.qiyukf.unicorn.attachment.event.ShopAttachment;
import com.qiyukf.unicorn.attachment.type.EvaluateAttachment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service (Qiyu): the link login when it is opened, pushed attachments, and the reconnect. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private static final String USER = "13800000001";

    /**
     * The queue belongs to the test instance, so messages from one test never reach another. Its
     * blocking poll lets pushed() wait for each message with a timeout.
     */
    private final BlockingQueue<ResponseDispatcher.Message> received = new LinkedBlockingQueue<>();
    private final ResponseDispatcher.MessageObserver observer = received::add;
    private Application app;

    @Before
    public void setUp() {
        LinkServer.start();
        // Reset clears what an earlier test left behind, so logins().get(0) below is this test's
        // first login.
        LinkServer.reset();
        app = RuntimeEnvironment.getApplication();
        // signed in as the log-in screen leaves it
        SPreferences.setUserName(app, USER);
        // device-1 saved under KEY_IMEI is what the link login sends as its token.
        SPreferences.saveData(app, "device-1", SPreferences.KEY_IMEI);
        ResponseDispatcher.observeMessages(observer, true);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance's observer from collecting messages in later tests.
        ResponseDispatcher.observeMessages(observer, false);
        LinkServer.reset();
    }

    private static StatusCode status() {
        // Read from the shared ConnectionCore singleton, so every status wait sees the one session
        // the service opened.
        return ConnectionCore.getInstance().session.getStatus();
    }

    /** as SettingActivity's ll_kefu does it */
    private void openCustomerService() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        options.uiCustomization = new UICustomization();
        // Fresh config objects are set before opening. The method returns only once the session
        // reports LOGINED.
        Unicorn.updateOptions(options);
        Unicorn.openServiceActivity(app, "广行通客服", new ConsultSource("source", "source01", "custom information string"));
        assertTrue(Wait.until(() -> status() == StatusCode.LOGINED));
    }

    private MsgAttachment pushed(String json) throws InterruptedException {
        // The push must reach exactly one connection. The message is then awaited for up to 5
        // seconds, and its raw attachJson must equal the sent JSON before the parsed attachment,
        // which may be null, is returned.
        assertEquals(1, LinkServer.push("staff-1", json));
        ResponseDispatcher.Message m = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no message for " + json, m);
        assertEquals(json, m.attachJson);
        return m.attachment;
    }

    @Test
    public void openingLogsTheUserInAndPushedAttachmentsArriveTyped() throws Exception {
        openCustomerService();
        Map<Integer, String> login = LinkServer.logins().get(0);
        // The first login carries the saved user name as account, the app's Qiyu key, and the
        // saved device id as token.
        assertEquals(USER, login.get(LinkServer.TAG_ACCOUNT));
        assertEquals(MyApplication.QIYU_APP_KEY, login.get(LinkServer.TAG_APP_KEY));
        assertEquals("device-1", login.get(LinkServer.TAG_TOKEN));
        assertEquals("广行通客服", Unicorn.getServiceTitle());
        // The title checked here is the ConsultSource constructor's second argument.
        assertEquals("source01", Unicorn.getConsultSource().title);

        // Each cmd value picks the attachment class: 7 session end, 5 call, 16 blacklist, 50
        // satisfaction, 55 shop and 6 evaluate. Lower-case JSON keys land in camel-case fields, so
        // sessionid 1001 becomes sessionId 1001L.
        SessionEndAttachment end = (SessionEndAttachment) pushed(
                "{\"cmd\":7,\"sessionid\":1001,\"closetype\":1,\"message\":\"会话已结束\"}");
        assertEquals(1001L, end.sessionId);
        assertEquals(1, end.closeType);
        assertEquals("会话已结束", end.message);

        CallAttachment call = (CallAttachment) pushed(
                "{\"cmd\":5,\"staffid\":\"s8\",\"staffname\":\"小鱼\",\"sessionid\":1002,\"message\":\"您好\"}");
        assertEquals("s8", call.staffId);
        assertEquals("小鱼", call.staffName);
        assertEquals(1002L, call.sessionId);

        BlacklistAttachment black = (BlacklistAttachment) pushed("{\"cmd\":16,\"blacklist\":1,\"message\":\"已被拉黑\"}");
        assertEquals(1, black.blacklist);
        assertEquals("已被拉黑", black.message);

        SatisfactionAttachment sat = (SatisfactionAttachment) pushed(
                "{\"cmd\":50,\"sessionid\":1001,\"satisfaction\":5,\"remarks\":\"很满意\"}");
        assertEquals(5, sat.satisfaction);
        assertEquals("很满意", sat.remarks);

        ShopAttachment shop = (ShopAttachment) pushed(
                "{\"cmd\":55,\"shopid\":\"shop-3\",\"name\":\"广行通旗舰店\",\"logo\":\"http://shop.example/logo.png\"}");
        assertEquals("shop-3", shop.shopId);
        assertEquals("广行通旗舰店", shop.name);
        assertEquals("http://shop.example/logo.png", shop.logo);

        EvaluateAttachment evaluate = (EvaluateAttachment) pushed("{\"cmd\":6,\"sessionid\":1001,\"evaluate\":100}");
        assertEquals(100, evaluate.evaluate);

        // An unknown cmd such as 999 is still delivered with its JSON, but it parses to no
        // attachment.
        assertNull(pushed("{\"cmd\":999,\"message\":\"?\"}"));
    }

    @Test
    public void theLinkGoingAwaySetsTheStatusBackAndReconnects() {
        openCustomerService();

        // Dropping every link first reports UNLOGIN. The client then logs in again by itself,
        // which records the second login.
        LinkServer.dropAll();
        assertTrue(Wait.until(() -> status() == StatusCode.UNLOGIN));
        assertTrue(Wait.until(() -> status() == StatusCode.LOGINED && LinkServer.logins().size() == 2));

        // the network goes away, then comes back
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        // The active network is saved before it is cleared, so the same object can be restored
        // below.
        NetworkInfo active = cm.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // The broadcast tells the app that connectivity changed; with no active network the status
        // becomes NET_BROKEN.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Wait.until(() -> status() == StatusCode.NET_BROKEN));

        network.setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Restoring the network brings a third login and LOGINED again.
        assertTrue(Wait.until(() -> status() == StatusCode.LOGINED && LinkServer.logins().size() == 3));
    }
}
