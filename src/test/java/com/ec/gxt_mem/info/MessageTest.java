/*
 * Checks the two message list screens, reading a message and deleting one, against the stub
 * store's messages. These lists add a header and a footer to the adapter count, so a count of 4
 * means two messages, at positions 1 and 2. Reading and deleting are done by a logged-in user; the
 * last test also covers the prompt shown to a user who is not logged in.
 */
package com.ec.gxt_mem.info;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.MessageActivity;
import com.ec.gxt_mem.activity.MessageListActivity;
import com.ec.gxt_mem.activity.MsgDetailAty;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the list, reading one (marked read), deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    @Test
    public void readingAMessageMarksItRead() {
        Ui.logIn();
        MessageListActivity a = Robolectric.setupActivity(MessageListActivity.class);
        ListView lv = a.findViewById(R.id.xListView_message);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        View first = lv.getAdapter().getView(1, null, lv);
        assertEquals("订单已发货", text(first, R.id.title));
        View second = lv.getAdapter().getView(2, null, lv);
        assertEquals("欢迎加入", text(second, R.id.title));
        // Opens 欢迎加入, which is message 11001 in the store.
        lv.performItemClick(second, 2, 2);

        MsgDetailAty d = next(a, MsgDetailAty.class);
        // Marking the message read and loading its text both happen after the screen opens, so
        // both are awaited together.
        assertTrue(Wait.until(() -> "READ".equals(Store.str(store.find("messages", "messageId", "11001"), "messageReceivedStatus"))
                && shadowOf((android.webkit.WebView) d.findViewById(R.id.wvuniversity_schoollife)).getLastLoadDataWithBaseURL() != null));
        assertEquals("欢迎使用本平台，祝您旅途愉快！",
                shadowOf((android.webkit.WebView) d.findViewById(R.id.wvuniversity_schoollife)).getLastLoadDataWithBaseURL().data);
        d.findViewById(R.id.btn_title_left).performClick();
        // The back button finishes the detail; handing its result to the list with the detail's
        // own intent makes the list refresh. The read message's title then shows in grey,
        // 0xFFCCCCCC.
        shadowOf(a).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(0xFFCCCCCC, ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void deletingAMessageRemovesIt() {
        Ui.logIn();
        MessageListActivity a = Robolectric.setupActivity(MessageListActivity.class);
        ListView lv = a.findViewById(R.id.xListView_message);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        // The long-click listener is called directly with row 1, which is the message stored with
        // receivedId 11002.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 1);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("是否删除该条消息", text(pop.getContentView(), R.id.content));
        pop.getContentView().findViewById(R.id.tvDeleteOk).performClick();
        // Confirming in the popup removes the row: the count drops from 4 to 3, and the record
        // leaves the store.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 3));
        assertNull(store.find("messages", "receivedId", "11002"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nobodyLoggedInIsToldAndTheOtherMessageScreenListsThemToo() {
        Robolectric.setupActivity(MessageListActivity.class);
        // With nobody logged in, the list only shows the login prompt as a toast.
        assertTrue(Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));

        Ui.logIn();
        MessageActivity m = Robolectric.setupActivity(MessageActivity.class);
        ListView lv = m.findViewById(R.id.msgList);
        // MessageActivity lists the same two messages in the same order, with 欢迎加入 at position 2.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        assertEquals("欢迎加入", text(lv.getAdapter().getView(2, null, lv), R.id.title));
    }
}
