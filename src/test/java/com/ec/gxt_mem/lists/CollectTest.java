/*
 * Robolectric tests of the collects screen once logged in. They cover the tabs for shops, goods
 * and guides, opening a row's detail screen, and removing a row through the long-press dialog,
 * with each removal checked on screen and by counting userId 1001's collects in StubServer's
 * store. A drag test checks that a pull on the list only shows the refresh header and triggers
 * neither the row tap nor the long press. The row and rows helpers come from SearchTest.
 */
package com.ec.gxt_mem.lists;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.CollectActivity;
import com.ec.gxt_mem.activity.GoodsDetailActivity;
import com.ec.gxt_mem.activity.ShopDetailActivity;
import com.ec.gxt_mem.activity.TravelDetailActivity;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.nextIntent;
import static com.ec.gxt_mem.lists.SearchTest.row;
import static com.ec.gxt_mem.lists.SearchTest.rows;
import static com.ec.gxt_mem.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collects (CollectActivity): shops, goods and guides the user collected; removing one. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Read from StubServer after Ui.freshStart in each setUp; the tests count collects in it after
     * removals.
     */
    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    private static String tab(CollectActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts user 1001's collects of one type. type.equals is called on the argument, so a null
     * stored type counts as no match.
     */
    private static long collects(Store store, String type) {
        return store.where("collects", "userId", "1001").stream().filter(c -> type.equals(Store.str(c, "type"))).count();
    }

    /** Long-presses the first row and confirms the removal. */
    private static void removeFirst(ListView list) {
        // Adapter positions include XListView's header rows, so the first result sits at
        // getHeaderViewsCount(), not 0.
        int pos = list.getHeaderViewsCount();
        View v = list.getAdapter().getView(pos, null, list);
        // The listener is called directly with a freshly built row view, so no touch events or
        // layout are needed.
        list.getOnItemLongClickListener().onItemLongClick(list, v, pos, pos);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除吗？", ((TextView) d.findViewById(R.id.tv_hint_massge)).getText().toString());
        d.findViewById(R.id.button_notarize).performClick();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every posted message due in that
        // time, so timed touch handling sees time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger on the first row: down, `moves` steps of 30px down, up; the clock runs `stepMs` between them. */
    private static void drag(ListView list, int moves, long stepMs) {
        // Starts 5px below the top of the first result row's child view. This needs a laid-out
        // list, which is why the first test also waits for getChildCount.
        float y = list.getChildAt(list.getHeaderViewsCount()).getTop() + 5;
        long down = SystemClock.uptimeMillis();
        // Step i=0 is DOWN, 1..moves are MOVEs and moves+1 is UP. With moves=6 that is eight
        // events, with y rising 30px per move to 180px; Math.min keeps the UP at the last move's
        // y.
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50, y + 30 * Math.min(i, moves), 0);
            list.dispatchTouchEvent(e);
            e.recycle();
            // The clock runs after the DOWN and after each MOVE but not after the UP, so with
            // moves=0 the finger rests for exactly stepMs before lifting.
            if (i <= moves) {
                idle(stepMs);
            }
        }
    }

    @Test
    public void aPullOnlyRefreshesWhileATapStillOpensTheRowAndALongPressStillAsks() {
        Ui.logIn();
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = a.findViewById(R.id.xlv_collec);
        assertTrue(Wait.until(() -> rows(list) == 1 && list.getChildCount() > list.getHeaderViewsCount()));
        Dialog before = ShadowDialog.getLatestDialog();

        // The 180px pull is tried fast and slow; at 150ms the finger is down for 7 × 150 = 1050ms,
        // and even then it must not count as a long press.
        for (long stepMs : new long[]{20, 150}) {
            drag(list, 6, stepMs);
            // Right after the UP the header must show the loading text. Waiting for the pull text
            // again confirms that the refresh ended before the next pull starts.
            assertEquals("正在加载...", text(a, R.id.xlistview_header_hint_textview));
            assertTrue(Wait.until(() -> "下拉刷新".equals(text(a, R.id.xlistview_header_hint_textview))));
        }
        // Lets any delayed click or long-press callback run before checking that no screen was
        // started and no new dialog was shown.
        idle(1000);
        assertNull(nextIntent(a));
        assertEquals(before, ShadowDialog.getLatestDialog());

        // moves=0 with 20ms gives a DOWN and an UP 20ms apart, a plain tap, which must open the
        // shop's detail.
        drag(list, 0, 20);
        idle(1000);
        assertEquals("2002", next(a, ShopDetailActivity.class).getIntent().getStringExtra("supplierId"));
        // The same still finger held 700ms before lifting must count as a long press and bring up
        // the delete question.
        drag(list, 0, 700);
        assertEquals("您确定要删除吗？", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_hint_massge));
    }

    @Test
    public void theCollectedGoodsAreListedAndRemovingOneChangesTheStore() {
        Ui.logIn();
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = a.findViewById(R.id.xlv_collec);
        assertTrue(Wait.until(() -> rows(list) == 1));
        assertEquals("湖畔酒店", text(row(list, 0), R.id.tv_shop_name));
        // The tab label carries the count of collected shops in parentheses.
        assertEquals("商户(1)", tab(a, R.id.tv_merchant));

        // Switching to the goods tab reloads the list; its row shows the name and the price, with
        // the yen sign and two decimals.
        a.findViewById(R.id.tv_commodity).performClick();
        assertTrue(Wait.until(() -> rows(list) == 1));
        View goods = row(list, 0);
        assertEquals("西湖龙井 250g", text(goods, R.id.tv_shop_name));
        assertEquals("￥168.00", text(goods, R.id.tv_shop_style));
        int pos = list.getHeaderViewsCount();
        // performItemClick takes the adapter position including the header, the same offset
        // removeFirst uses.
        list.performItemClick(goods, pos, pos);
        assertEquals("3001", next(a, GoodsDetailActivity.class).getIntent().getStringExtra("id"));

        removeFirst(list);
        // After the removal, the goods tab drops to 0, the store holds no PRODUCT collect for the
        // user, and the empty background with its goods-specific text replaces the rows.
        assertTrue(Wait.until(() -> "商品(0)".equals(tab(a, R.id.tv_commodity))));
        assertEquals(0, collects(store, "PRODUCT"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_collect_bg).getVisibility());
        assertEquals("暂无收藏商品", tab(a, R.id.tv_none));
        assertEquals(0, rows(list));
    }

    @Test
    public void aCollectedGuideOpensItsTextAndIsRemoved() {
        Ui.logIn();
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = a.findViewById(R.id.xlv_collec);
        assertTrue(Wait.until(() -> rows(list) == 1));
        a.findViewById(R.id.tv_taste).performClick();
        assertTrue(Wait.until(() -> rows(list) == 1 && "攻略(1)".equals(tab(a, R.id.tv_taste))));
        View guide = row(list, 0);
        assertEquals("西湖十景之一", text(guide, R.id.tv_shop_name));
        assertEquals("断桥残雪", text(guide, R.id.tv_shop_style1));
        int pos = list.getHeaderViewsCount();
        list.performItemClick(guide, pos, pos);
        assertEquals("4001", next(a, TravelDetailActivity.class).getIntent().getStringExtra("id"));

        removeFirst(list);
        assertTrue(Wait.until(() -> "攻略(0)".equals(tab(a, R.id.tv_taste))));
        // The goods collect is still there, which shows that removing the guide touched only the
        // TRAVEL type.
        assertEquals(0, collects(store, "TRAVEL"));
        assertEquals(1, collects(store, "PRODUCT"));
    }

    @Test
    public void aGuideCollectedOnItsScreenIsListedUnderTheGuides() {
        Ui.logIn();
        // Guide 4002 is collected from its own detail screen first, so the guides tab later holds
        // two rows, with this guide listed first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class).putExtra("id", "4002");
        TravelDetailActivity d = Robolectric.buildActivity(TravelDetailActivity.class, intent).setup().get();
        d.findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));

        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = a.findViewById(R.id.xlv_collec);
        assertTrue(Wait.until(() -> rows(list) == 1));
        a.findViewById(R.id.tv_taste).performClick();
        assertTrue(Wait.until(() -> rows(list) == 2 && "攻略(2)".equals(tab(a, R.id.tv_taste))));
        assertEquals("西湖一日游", text(row(list, 0), R.id.tv_shop_style1));
    }

    @Test
    public void withoutLoggingInTheServerAsksForALogin() {
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // Without Ui.logIn the collects request is answered with a login-prompt toast, and the
        // list stays empty.
        assertTrue(Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows(a.findViewById(R.id.xlv_collec)));
    }
}
