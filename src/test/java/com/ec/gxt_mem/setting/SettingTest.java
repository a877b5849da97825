/*
 * Drives the settings screen and the feedback screen under Robolectric, then reads the stub
 * server's store to check what each action saved. Each test starts from Ui.freshStart() and takes
 * a store handle in setUp. It signs in through Ui.logIn or through the login screen, builds the
 * screen, taps views and confirms dialogs. It then asserts on view texts, toasts and store rows.
 */
package com.ec.gxt_mem.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AboutActivity;
import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.activity.MapActivity;
import com.ec.gxt_mem.activity.OpinionActivity;
import com.ec.gxt_mem.activity.SettingActivity;
import com.ec.gxt_mem.server.LinkServer;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.google.gson.JsonObject;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen: cache, the one-card switch, feedback and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Taken from StubServer after Ui.freshStart(); the tests check saved rows and user fields
     * through it.
     */
    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    private static SettingActivity settings() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and can be clicked.
        return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
    }

    @Test
    public void theCacheSizeShowsAndClearingEmptiesIt() throws Exception {
        // Writes 2048 bytes under the cache directory, which makes the size label read 2.00KB,
        // since 2048 / 1024 = 2.00.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img/pic.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity a = settings();
        assertEquals("2.00KB", text(a, R.id.tv_cache));
        a.findViewById(R.id.ll_clear_cach).performClick();
        // Clearing asks for confirmation first; the dialog's confirm button does the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        assertEquals("0.0Byte", text(a, R.id.tv_cache));
        assertFalse(cached.exists());

        // With nothing left, a second clear is refused with a toast instead of a dialog.
        a.findViewById(R.id.ll_clear_cach).performClick();
        assertEquals("没有可以清理的缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOneCardSwitchReportsTheCardLost() {
        Ui.logIn();
        SettingActivity a = settings();
        // The arrow shows only once the signed-in user's card state has loaded, so the tap waits
        // for it.
        assertTrue(Wait.until(() -> a.findViewById(R.id.tv_arrow).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.ll_yikatong).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        assertTrue(Wait.until(() -> "挂失".equals(text(a, R.id.tv_state))));
        // The store records the lost card as cardUseState "2" for user 1001, and the arrow is
        // hidden so the row no longer offers the action.
        assertEquals("2", Store.str(store.userById("1001"), "cardUseState"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_arrow).getVisibility());

        // Once the card is lost it can't be switched again; the tap only shows the refusal toast.
        a.findViewById(R.id.ll_yikatong).performClick();
        assertEquals("不能执行此操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsStored() {
        Ui.logIn();
        SettingActivity settings = settings();
        settings.findViewById(R.id.ll_opinion).performClick();
        OpinionActivity a = next(settings, OpinionActivity.class);
        type(a, R.id.et_opinion, "希望增加夜间模式");
        a.findViewById(R.id.button_opinion_submit).performClick();
        // The screen closes only after the submission is done, so the stored row is checked after
        // that.
        assertTrue(Wait.until(a::isFinishing));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<JsonObject> rows = store.list("opinions");
        assertEquals(1, rows.size());
        assertEquals("希望增加夜间模式", Store.str(rows.get(0), "content"));
        assertEquals("1001", Store.str(rows.get(0), "userId"));
    }

    @Test
    public void emptyFeedbackAndAnInactiveCardAreRefused() {
        // Signs in through the login screen as a second account whose card shows as not activated.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_username, "lisi");
        type(login, R.id.et_password, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Wait.until(login::isFinishing));

        SettingActivity settings = settings();
        assertTrue(Wait.until(() -> "未激活".equals(text(settings, R.id.tv_state))));
        // With an inactive card the tap is refused at once, without a confirmation dialog.
        settings.findViewById(R.id.ll_yikatong).performClick();
        assertEquals("不能执行此操作", ShadowToast.getTextOfLatestToast());

        OpinionActivity a = Robolectric.buildActivity(OpinionActivity.class, new Intent()).setup().get();
        // Spaces alone count as empty input.
        type(a, R.id.et_opinion, "   ");
        a.findViewById(R.id.button_opinion_submit).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so the call runs its whole wait. This gives any late
        // submission time to finish the screen or save a row before the checks below.
        Wait.until(() -> false);
        assertFalse(a.isFinishing());
        assertTrue(store.list("opinions").isEmpty());
        // The refused tap left this account's card state at "0".
        assertEquals("0", Store.str(store.user("lisi"), "cardUseState"));
    }

    @Test
    public void theEntriesOpenAboutMapAndCustomerService() {
        // Customer service goes through Unicorn, and LinkServer is started and reset around the
        // test.
        LinkServer.start();
        LinkServer.reset();
        SettingActivity a = settings();
        a.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutActivity.class.getName(), Ui.nextIntent(a).getComponent().getClassName());
        a.findViewById(R.id.ll_map).performClick();
        assertEquals(MapActivity.class.getName(), Ui.nextIntent(a).getComponent().getClassName());
        a.findViewById(R.id.ll_kefu).performClick();
        // The customer-service tap sets Unicorn's service title and consult source, which are read
        // back here.
        assertEquals("广行通客服", Unicorn.getServiceTitle());
        assertEquals("source01", Unicorn.getConsultSource().title);
        LinkServer.reset();
    }
}
