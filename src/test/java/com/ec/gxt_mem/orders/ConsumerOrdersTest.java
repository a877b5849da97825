/*
 * Exercises the group-buy order screens end to end under Robolectric: the state tabs of
 * ActivityConsumerOrders, cancelling, the order detail, paying at the checkstand, refunding and
 * evaluating. Each tab is a fragment in a ViewPager, found by the tag its pager gives it. Tests
 * poll that fragment's list until it has rows, then read each row through the adapter as goods and
 * state. Server failures are produced with Ui.offline and Ui.answering around a block of steps.
 * After each action the stub server's store is checked for what the screen sent, and the screens
 * that clicks open are built from the intents they started.
 */
package com.ec.gxt_mem.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.ActivityConsumerOrders;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.GoodsEvaluateActivity;
import com.ec.gxt_mem.activity.LookQrCodeActivity;
import com.ec.gxt_mem.activity.OrderDetailsActivity;
import com.ec.gxt_mem.activity.OrderEvaluateAty;
import com.ec.gxt_mem.activity.RefundActivity;
import com.ec.gxt_mem.activity.RefundDetailActivity;
import com.ec.gxt_mem.activity.RefundPromptActivity;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-buy (O2O) orders: the state tabs, cancel, detail, pay, refund and evaluation through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerOrdersTest {

    /**
     * The store is taken after freshStart and logIn have run, for the tests to read and edit.
     */
    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        Ui.logIn();
        store = StubServer.store();
    }

    /** The order list of a tab's fragment (FragmentPagerAdapter tags each page's fragment with the pager id and position). */
    static ListView tabList(FragmentActivity a, int tab) {
        // A page that the pager has not made yet has no fragment under that tag.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        // Returns null while the fragment or its view is missing, which lets callers poll with
        // Wait.until.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.xlv_order);
    }

    /** The rows a list shows (between XListView's header and footer), each made by its adapter. */
    static List<View> rows(ListView lv) {
        List<View> out = new ArrayList<>();
        // Covers positions 1 to count - 2, so a count of 2 gives an empty list.
        for (int k = 1; k < lv.getAdapter().getCount() - 1; k++) {
            out.add(lv.getAdapter().getView(k, null, lv));
        }
        return out;
    }

    /** Opens a tab by clicking its title, as a person does. */
    static void clickTab(Activity a, int tab) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.titles)).getChildAt(0)).getChildAt(tab).performClick();
    }

    /** Each tab's rows as "goods state", once the tab's list has loaded. */
    private static List<String> shown(FragmentActivity a, int tab) {
        // A count above 2 means at least one row past the header and the footer, so a tab with no
        // orders makes this wait fail.
        assertTrue(Wait.until(() -> tabList(a, tab) != null && tabList(a, tab).getAdapter().getCount() > 2));
        List<String> out = new ArrayList<>();
        for (View row : rows(tabList(a, tab))) {
            // Each row becomes its goods description, a space, then its state text.
            out.add(text(row, R.id.tv_shop_describe) + " " + text(row, R.id.tv_state));
        }
        return out;
    }

    /** Pulls a list down past its refresh header and lets go, as a person does (the first move brings its top back in view). */
    private static void pull(View list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0));
    }

    /**
     * fragmentCode is the tab index as a string, and each test then reads that tab.
     */
    private static ActivityConsumerOrders open(String fragmentCode) {
        Intent i = new Intent().putExtra("fragmentCode", fragmentCode);
        return Robolectric.buildActivity(ActivityConsumerOrders.class, i).setup().get();
    }

    @Test
    public void eachTabListsTheUsersOrdersInThatState() throws Exception {
        // The controller is kept so that the activity can be recreated at the end.
        ActivityController<ActivityConsumerOrders> orders = Robolectric.buildActivity(ActivityConsumerOrders.class,
                new Intent().putExtra("fragmentCode", "0")).setup();
        ActivityConsumerOrders a = orders.get();
        // The 全部 tab lists five orders across all the states.
        assertEquals(Arrays.asList("西湖龙井 250g 待付款", "杭州丝绸围巾 待使用", "西湖龙井 250g 交易完成", "徽州酥饼 退款中",
                "杭州丝绸围巾 交易完成"), shown(a, 0));

        // 全部 pulled to refresh and 待付款 first opened while the order list fails at the network level: the screen says
        // so and closes its spinners, and both lists load when pulled again
        int toasts = ShadowToast.shownToastCount();
        Ui.offline("orderList", () -> {
            pull(tabList(a, 0));
            clickTab(a, 1);
            assertTrue(Wait.until(() -> ShadowToast.shownToastCount() == toasts + 2));
        });
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Both failures also close the loading dialog.
        assertFalse(a.mLoadingDialog.isShowing());
        // Changing 5001's payAmount in the store shows that the next pull reads fresh data: the
        // first row then reads 158.00.
        store.find("orders", "id", "5001").addProperty("payAmount", "158.00");
        pull(tabList(a, 0));
        assertTrue(Wait.until(() -> "￥158.00".equals(text(rows(tabList(a, 0)).get(0), R.id.tv_order_price))));
        pull(tabList(a, 1));
        assertEquals(Arrays.asList("西湖龙井 250g 待付款"), shown(a, 1));
        // fail makes the server refuse the call instead of failing on the network. The list keeps
        // its one row, and the refresh spinner goes away.
        Ui.answering("orderList", p -> StubServer.fail("系统繁忙"), () -> { // a refusal leaves the list as it was
            pull(tabList(a, 1));
            assertTrue(Wait.until(() -> tabList(a, 1).findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE));
        });
        assertEquals(Arrays.asList("西湖龙井 250g 待付款"), shown(a, 1));
        // Tabs 2 to 4 are opened through their titles, and each lists only the orders in its
        // state.
        clickTab(a, 2);
        assertEquals(Arrays.asList("杭州丝绸围巾 待使用"), shown(a, 2));
        clickTab(a, 3);
        assertEquals(Arrays.asList("西湖龙井 250g 交易完成", "杭州丝绸围巾 交易完成"), shown(a, 3));
        clickTab(a, 4);
        assertEquals(Arrays.asList("徽州酥饼 退款中"), shown(a, 4));

        // the system recreates the screen (a configuration change): the restored 退款单 tab lists the refunds again
        orders.recreate();
        // shown reads the new activity from the controller, whose restored fragment lists tab 4
        // again.
        assertEquals(Arrays.asList("徽州酥饼 退款中"), shown(orders.get(), 4));
    }

    @Test
    public void anUnpaidOrderIsCancelled() throws Exception {
        ActivityConsumerOrders a = open("1");
        assertEquals(Arrays.asList("西湖龙井 250g 待付款"), shown(a, 1));
        View row = rows(tabList(a, 1)).get(0);
        // An unpaid row's lower button reads 取消订单.
        assertEquals("取消订单", text(row, R.id.button_order_down));
        Ui.offline("cancelOrder", () -> { // the cancel not sent: the screen says so and closes its spinner
            row.findViewById(R.id.button_order_down).performClick();
            // Cancelling asks first, and button_notarize confirms in that dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
            assertTrue(Wait.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        });
        // The failed cancel leaves no loading dialog, and the same row view is used for the second
        // try.
        assertFalse(a.mLoadingDialog.isShowing());
        row.findViewById(R.id.button_order_down).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        // The cancelled order leaves the tab, whose count drops to 2: the header and the footer
        // only.
        assertTrue(Wait.until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast())
                && tabList(a, 1).getAdapter().getCount() == 2));
        JsonObject o = store.find("orders", "id", "5001");
        // The store shows the order closed in both status fields.
        assertEquals("YQX", str(o, "orderStatus"));
        assertEquals("ORDER_COLSE", str(o, "workflowStatus"));
    }

    @Test
    public void anOrdersDetailShowsItsGoodsAndTotalAndPayStartsTheCheckstand() {
        // Marking 5008 expired before the screen opens gives its row the 券码过期 button.
        store.find("orders", "id", "5008").addProperty("isExpired", "YES");
        ActivityConsumerOrders a = open("0");
        shown(a, 0);
        ListView lv = tabList(a, 0);
        // the list reuses the expired coupon's row (杭州丝绸围巾) for the unpaid order: its 支付 can be pressed
        View expired = lv.getAdapter().getView(2, null, lv);
        assertEquals("券码过期", text(expired, R.id.button_order_up));
        View reused = lv.getAdapter().getView(1, expired, lv);
        assertEquals("支付", text(reused, R.id.button_order_up));
        assertTrue(reused.findViewById(R.id.button_order_up).isEnabled());
        // An item click at position 1 opens the detail of order 5001.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        OrderDetailsActivity d = next(a, OrderDetailsActivity.class);
        // The detail fills after a server answer. The order number is awaited first, and the other
        // fields are then read from the same decor view.
        assertTrue(Wait.until(() -> text(d.getWindow().getDecorView(), R.id.tv_order_id).equals("订单号:5001")));
        View v = d.getWindow().getDecorView();
        assertEquals("西湖龙井 250g", text(v, R.id.tv_shop_design));
        assertEquals("待付款", text(v, R.id.tv_order_type));
        assertEquals("X1", text(v, R.id.tv_order_count));
        assertEquals("￥168.00", text(v, R.id.tv_order_money));
        assertEquals("￥168.00", text(v, R.id.tv_order_price));

        // Pay on the detail starts the checkstand at once, with order 5001, its 168.00 total and
        // orderType 1.
        d.findViewById(R.id.button_order_up).performClick();
        Intent pay = Ui.nextIntent(d);
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5001", pay.getStringExtra("ids"));
        assertEquals("168.00", pay.getStringExtra("total"));
        assertEquals(1, pay.getIntExtra("orderType", 0));

        // The list row's 支付 starts the same checkstand from the order list, with the same id and
        // total.
        View row = rows(lv).get(0);
        row.findViewById(R.id.button_order_up).performClick();
        pay = Ui.nextIntent(a);
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5001", pay.getStringExtra("ids"));
        assertEquals("168.00", pay.getStringExtra("total"));
    }

    @Test
    public void aPaidOrderIsRefundedWithAReason() {
        ActivityConsumerOrders a = open("2");
        assertEquals(Arrays.asList("杭州丝绸围巾 待使用"), shown(a, 2));
        // The paid row's lower button asks for a refund. Its intent is kept so that the result can
        // be returned to the list later.
        rows(tabList(a, 2)).get(0).findViewById(R.id.button_order_down).performClick();
        Intent asked = Ui.nextIntent(a);
        RefundActivity r = Robolectric.buildActivity(RefundActivity.class, asked).setup().get();
        assertEquals("￥89.00", text(r.getWindow().getDecorView(), R.id.tv_refund_amount));

        r.findViewById(R.id.button_refund).performClick();
        // Without a reason the refund is refused with a toast and nothing is stored, so the count
        // of 3 refunds is unchanged.
        assertTrue(Wait.until(() -> "请选择退款原因".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, store.list("refunds").size());

        AbsListView reasons = r.findViewById(R.id.listview_refund);
        ((CheckBox) reasons.getAdapter().getView(5, null, reasons).findViewById(R.id.cb_refund)).setChecked(true);
        // With the reason at position 5 checked, the refund goes through and the screen finishes.
        r.findViewById(R.id.button_refund).performClick();
        assertTrue(Wait.until(r::isFinishing));
        // The stored refund holds the checked reason's text and the order's 89.00, and the order
        // is marked REFUNDING.
        JsonObject refund = store.find("refunds", "orderId", "5008");
        assertEquals("计划有变,没时间消费", str(refund, "refundDesc"));
        assertEquals("89.00", str(refund, "refundAmount"));
        assertEquals("REFUNDING", str(store.find("orders", "id", "5008"), "refundStatus"));

        // Finishing opens the prompt, whose tv_detail leads to the refund detail showing the same
        // amount.
        RefundPromptActivity prompt = next(r, RefundPromptActivity.class);
        prompt.findViewById(R.id.tv_detail).performClick();
        RefundDetailActivity detail = next(prompt, RefundDetailActivity.class);
        assertEquals("89.00元", text(detail.getWindow().getDecorView(), R.id.tv_money));

        // back on the orders: the refunded order has left 待使用 for 退款单, and its detail leads to the refund detail
        shadowOf(a).receiveResult(asked, shadowOf(r).getResultCode(), null);
        assertTrue(Wait.until(() -> tabList(a, 2).getAdapter().getCount() == 2));
        clickTab(a, 4);
        // The refunded order now comes first in 退款单, above the seeded refund.
        assertEquals(Arrays.asList("杭州丝绸围巾 退款中", "徽州酥饼 退款中"), shown(a, 4));
        ListView lv = tabList(a, 4);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        OrderDetailsActivity d = next(a, OrderDetailsActivity.class);
        View dv = d.getWindow().getDecorView();
        // tv_refound is awaited because it shows only after the detail has loaded.
        assertTrue(Wait.until(() -> dv.findViewById(R.id.tv_refound).getVisibility() == View.VISIBLE));
        assertEquals("退款中", text(dv, R.id.tv_order_type));
        dv.findViewById(R.id.tv_refound).performClick();
        assertEquals("89.00元", text(next(d, RefundDetailActivity.class).getWindow().getDecorView(), R.id.tv_money));
    }

    @Test
    public void anOrderPaidAtTheCheckstandShowsItsCodeAndCanBeRefunded() {
        // the checkstand as the scan screen opens it for 杭州丝绸围巾, paid with the balance
        String newId = store.nextId("orders", "id");
        // The intent carries orderType 3, a productID and a total, and no order id.
        Intent scanned = new Intent().putExtra("orderType", 3).putExtra("productID", "3002").putExtra("total", "89.00");
        CheckstandActivity pay = Robolectric.buildActivity(CheckstandActivity.class, scanned).setup().get();
        // The test waits for the balance to load before pressing sure.
        assertTrue(Wait.until(() -> !"".equals(text(pay, R.id.tv_balance))));
        pay.findViewById(R.id.sure).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((TextView) pwd.findViewById(R.id.et_pay_pwd)).setText("654321");
        pwd.findViewById(R.id.button_notarize).performClick();
        // Once the payment is done, the checkstand finishes.
        assertTrue(Wait.until(pay::isFinishing));

        ActivityConsumerOrders a = open("2");
        // The new order joins the seeded one in 待使用 and is listed first.
        assertEquals(Arrays.asList("杭州丝绸围巾 待使用", "杭州丝绸围巾 待使用"), shown(a, 2));
        View row = rows(tabList(a, 2)).get(0);
        row.findViewById(R.id.button_order_up).performClick();
        LookQrCodeActivity code = next(a, LookQrCodeActivity.class);
        // The code screen receives the new order's id and shows the qrCode stored for it.
        assertEquals(newId, code.getIntent().getStringExtra("id"));
        assertFalse(text(code, R.id.tv_qrcode).isEmpty());
        assertEquals(str(store.find("orders", "id", newId), "qrCode"), text(code, R.id.tv_qrcode));

        // The same row's lower button goes straight to the refund screen. Reason 5 is chosen, and
        // the new order becomes REFUNDING.
        row.findViewById(R.id.button_order_down).performClick();
        RefundActivity r = next(a, RefundActivity.class);
        AbsListView reasons = r.findViewById(R.id.listview_refund);
        ((CheckBox) reasons.getAdapter().getView(5, null, reasons).findViewById(R.id.cb_refund)).setChecked(true);
        r.findViewById(R.id.button_refund).performClick();
        assertTrue(Wait.until(r::isFinishing));
        assertEquals("REFUNDING", str(store.find("orders", "id", newId), "refundStatus"));
    }

    @Test
    public void aFinishedOrderIsEvaluatedAndTheGoodsListsTheEvaluation() {
        ActivityConsumerOrders a = open("3");
        shown(a, 3);
        View row = rows(tabList(a, 3)).get(0);
        // A finished order's upper button reads 评价.
        assertEquals("评价", text(row, R.id.button_order_up));
        row.findViewById(R.id.button_order_up).performClick();
        OrderEvaluateAty e = next(a, OrderEvaluateAty.class);
        e.findViewById(R.id.btn_commit).performClick();
        // An empty evaluation is refused with a toast, checked at once.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        Ui.type(e, R.id.edt_content, "茶叶新鲜，下次还来");
        ((RatingBar) e.findViewById(R.id.room_ratingbar)).setRating(4);
        // With text and a 4-star rating, the evaluation is sent and the screen finishes.
        e.findViewById(R.id.btn_commit).performClick();
        assertTrue(Wait.until(e::isFinishing));
        // Order 5009 moves to EVALUATION, and a comment for product 3001 is stored with the typed
        // text.
        assertEquals("EVALUATION", str(store.find("orders", "id", "5009"), "workflowStatus"));
        JsonObject c = store.find("comments", "orderId", "5009");
        assertEquals("茶叶新鲜，下次还来", str(c, "PComment"));
        assertEquals("3001", str(c, "productId"));

        GoodsEvaluateActivity g = Robolectric.buildActivity(GoodsEvaluateActivity.class,
                new Intent().putExtra("productId", "3001")).setup().get();
        View gv = g.getWindow().getDecorView();
        // The counts load from the server, and 全部(3) and 好评(3) include the new comment.
        assertTrue(Wait.until(() -> text(gv, R.id.tvEvaluateAll).equals("全部(3)")));
        assertEquals("好评(3)", text(gv, R.id.tvEvaluateGood));
        ListView lv = g.findViewById(R.id.xlvEvalate);
        // Position 1 is the first row past the header, and it shows the new comment.
        View first = lv.getAdapter().getView(1, null, lv);
        assertEquals("茶叶新鲜，下次还来", text(first, R.id.tvContent));
        assertEquals("张三", text(first, R.id.tvName));
        // The row holds one star view per rating point, so the rating of 4 gives 4 children.
        assertEquals(4, ((ViewGroup) first.findViewById(R.id.llStarNumber)).getChildCount());
    }
}
