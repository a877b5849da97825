/*
 * Drives the mail-order screen with Robolectric against the stub server's store. Each test starts
 * fresh, logs in and opens MailOrdersActivity. It moves the ViewPager to a tab and uses tab() to
 * wait until that page's list holds the expected rows. It then clicks rows, buttons and confirm
 * dialogs. Results are checked in three places: the texts on rows and detail screens, the intents
 * the screen starts, and the order or refund records the store holds afterwards. Steps run inside
 * Ui.offline are expected to fail, and the same action is then repeated outside it.
 */
package com.ec.gxt_mem.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.BigPicActivity;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.MailOrderDetailsActivity;
import com.ec.gxt_mem.activity.MailOrdersActivity;
import com.ec.gxt_mem.activity.OrderEvaluateAty;
import com.ec.gxt_mem.activity.RefundActivity;
import com.ec.gxt_mem.activity.RefundAffirmActivity;
import com.ec.gxt_mem.activity.RefundOrderDetailsActivity;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mail (B2C) orders by tab: cancel, confirm receipt, after-sales and the refund list with its detail. */
@RunWith(RobolectricTestRunner.class)
public class MailOrdersTest {

    /**
     * Read from StubServer after the fresh start, so each test reads back the records its clicks
     * changed.
     */
    private Store store;
    /**
     * tab() and the loading-dialog checks read this field, so mailOrdersAreListedByTab reassigns
     * it after each recreate.
     */
    private MailOrdersActivity orders;

    @Before
    public void setUp() {
        // The fresh start and login come before the store is read, and the activity is built last,
        // after the login.
        Ui.freshStart();
        Ui.logIn();
        store = StubServer.store();
        // The test that rotates the screen reuses this intent through getIntent(), so the rebuilt
        // screen gets the same extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MailOrdersActivity.class).putExtra("fragmentCode", "0");
        // setup() takes the activity through create, start and resume, so the first tab's fragment
        // can load.
        orders = Robolectric.buildActivity(MailOrdersActivity.class, i).setup().get();
    }

    /** The list of a tab (0 待付款 … 4 退款/货) once it has `rows` rows. */
    private ListView tab(int position, int rows) {
        // The page is switched at once, not smoothly, so no scroll animation has to finish before
        // the page is read.
        ViewPager pager = orders.findViewById(R.id.viewpager);
        pager.setCurrentItem(position, false);
        // This is a one-element array because the lambda cannot assign a local variable; it
        // carries the found list out of the wait.
        ListView[] lv = new ListView[1];
        assertTrue(Wait.until(() -> {
            // The support FragmentPagerAdapter tags each page "android:switcher:<pager
            // id>:<position>". Until the pager has made that page, the fragment or its view is
            // null and the wait keeps polling.
            Fragment f = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
            lv[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.xlv_order);
            // The adapter count is rows + 2: one extra item sits before the data rows and one
            // after. For example, tab(0, 1) waits for a count of 3.
            return lv[0] != null && lv[0].getAdapter().getCount() == rows + 2;
        }));
        return lv[0];
    }

    /**
     * Position i + 1 skips the leading extra item, so row 0 is the first order. Each call builds a
     * new view from the adapter, with no recycled view.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    /**
     * Confirms whichever dialog was shown last, so call it right after the click that opens the
     * confirm dialog.
     */
    private static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.button_notarize).performClick();
    }

    @Test
    public void mailOrdersAreListedByTab() throws Exception {
        // This controller is kept so the same activity can be recreated twice; orders then points
        // at whatever recreate returns.
        ActivityController<MailOrdersActivity> turned = Robolectric.buildActivity(MailOrdersActivity.class, orders.getIntent()).setup();
        orders = turned.recreate().get(); // rotated before the other tabs were opened
        // Tab 0 holds one order. Its row view is built once and reused for both the cancel click
        // and the pay click.
        View unpaid = row(tab(0, 1), 0);
        assertEquals("西湖龙井 250g", text(unpaid, R.id.tv_shop_describe));
        assertEquals("待付款", text(unpaid, R.id.tv_state));
        assertEquals("￥178.00", text(unpaid, R.id.tv_order_price));
        assertEquals("取消订单", text(unpaid, R.id.button_order_up));
        assertEquals("支付", text(unpaid, R.id.button_order_down));
        Ui.offline("cancelOrder", () -> { // the cancel not sent: the screen says so and closes its spinner
            unpaid.findViewById(R.id.button_order_up).performClick();
            confirmDialog();
            assertTrue(Wait.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        });
        // Checked after the offline block, so the loading dialog opened by the cancel is shown
        // closed after the failure.
        assertFalse(orders.mLoadingDialog.isShowing());
        // Pay is clicked on the same row after the failed cancel; the checkout intent carries the
        // order id and amount as strings.
        unpaid.findViewById(R.id.button_order_down).performClick();
        Intent pay = Ui.nextIntent(orders);
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5014", pay.getStringExtra("ids"));
        assertEquals("178.00", pay.getStringExtra("total"));
        // The other tabs hold 1, 1, 3 and 2 seeded rows; tab() fails if a count differs.
        assertEquals("待发货", text(row(tab(1, 1), 0), R.id.tv_state));
        assertEquals("确认收货", text(row(tab(2, 1), 0), R.id.button_order_down));
        View done = row(tab(3, 3), 0);
        assertEquals("交易完成", text(done, R.id.tv_state));
        assertEquals("立即评价", text(done, R.id.button_order_down));
        done.findViewById(R.id.button_order_down).performClick();
        Intent evaluate = Ui.nextIntent(orders);
        assertEquals(OrderEvaluateAty.class.getName(), evaluate.getComponent().getClassName());
        // The refund tab is visited last, so the next recreate happens while position 4 is
        // current.
        assertEquals("待买家发货", text(row(tab(4, 2), 0), R.id.tv_state));

        orders = turned.recreate().get(); // rotated on the refund tab: the system rebuilds the tabs' fragments
        // The pager keeps position 4 across the rebuild, and tab(4, 2) then waits for the rebuilt
        // fragment's list to reload.
        assertEquals(4, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("待买家发货", text(row(tab(4, 2), 0), R.id.tv_state));
        assertEquals("邮购订单", text(orders, R.id.tv_title));
        // Tab 2 is reached again after the rebuild, to show that a page not current during the
        // rotation still loads.
        assertEquals("确认收货", text(row(tab(2, 1), 0), R.id.button_order_down));
    }

    @Test
    public void anUnpaidOrderIsCancelledFromItsDetail() {
        ListView lv = tab(0, 1);
        // Position 1 is passed because the list's first item is the leading extra one, so this
        // matches row 0.
        lv.performItemClick(row(lv, 0), 1, 1);
        MailOrderDetailsActivity detail = next(orders, MailOrderDetailsActivity.class);
        // The detail loads asynchronously; the order number is the sign that its data arrived.
        assertTrue(Wait.until(() -> "订单号:5014".equals(text(detail, R.id.tv_mail_orderNmb))));
        assertEquals("待付款", text(detail, R.id.tv_mailorder_type));
        assertEquals("张三", text(detail, R.id.tv_mail_name));
        assertEquals("￥178.00", text(detail, R.id.tv_order_money));
        detail.findViewById(R.id.button_order_up).performClick();
        confirmDialog();
        // The wait for finishing runs before the store is read, so the status checked is the one
        // after the cancel went through.
        assertTrue(Wait.until(detail::isFinishing));
        assertEquals("YQX", Store.str(store.find("orders", "id", "5014"), "orderStatus"));
    }

    @Test
    public void aShippedOrderIsConfirmedReceivedFromTheList() throws Exception {
        ListView lv = tab(2, 1);
        Ui.offline("confirmRecieve", () -> { // not sent: the screen says so and closes its spinner
            row(lv, 0).findViewById(R.id.button_order_down).performClick();
            confirmDialog();
            assertTrue(Wait.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        });
        assertFalse(orders.mLoadingDialog.isShowing());
        // The same button is clicked again outside the offline block, on a row view freshly built
        // from the adapter.
        row(lv, 0).findViewById(R.id.button_order_down).performClick();
        confirmDialog();
        // A count of 2 means zero data rows (0 + 2), so the received order has left tab 2.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 2));
        JsonObject order = store.find("orders", "id", "5003");
        assertEquals("JYC", Store.str(order, "orderStatus"));
        assertEquals("CONFIRMATION_OF_RECEIPT", Store.str(order, "workflowStatus"));
    }

    @Test
    public void afterSalesIsAppliedForAndShownInTheRefundListAndItsDetail() {
        // The up button on tab 1's order opens the after-sales form.
        row(tab(1, 1), 0).findViewById(R.id.button_order_up).performClick();
        RefundActivity refund = next(orders, RefundActivity.class);
        // The reason at grid position 4 is ticked; its text comes back below as the refund's
        // refundDesc.
        GridView reasons = refund.findViewById(R.id.listview_refund);
        ((CheckBox) reasons.getAdapter().getView(4, null, reasons).findViewById(R.id.cb_refund)).setChecked(true);
        refund.findViewById(R.id.button_refund).performClick();
        assertTrue(Wait.until(refund::isFinishing));
        // The application is stored as a refund record keyed by orderId, and the order's
        // refundStatus changes as well.
        JsonObject applied = store.find("refunds", "orderId", "5002");
        assertEquals("买多了/买错了", Store.str(applied, "refundDesc"));
        assertEquals("REFUNDING", Store.str(store.find("orders", "id", "5002"), "refundStatus"));

        // The refund tab now shows 3 rows, the 2 seeded ones plus the new application, which comes
        // first.
        ListView lv = tab(4, 3);
        View first = row(lv, 0);
        assertEquals("黄山毛峰 200g", text(first, R.id.tv_shop_describe));
        assertEquals("待景区审核", text(first, R.id.tv_state));
        assertEquals("￥264.00", text(first, R.id.tv_order_price));
        // The item position is 1 for row 0 because of the leading extra item.
        lv.performItemClick(first, 1, 1);
        RefundOrderDetailsActivity detail = next(orders, RefundOrderDetailsActivity.class);
        assertTrue(Wait.until(() -> "订单号: 5002".equals(text(detail, R.id.tv_order_num))));
        assertEquals("待景区审核", text(detail, R.id.tv_order_refund_state));
        assertEquals("申请服务:退款", text(detail, R.id.tv_order_refund_type));
        assertEquals("退款金额:264.00元", text(detail, R.id.tv_amount));

        View toReturn = row(lv, 1); // the seed return, accepted, with a voucher picture
        assertEquals("确认退货", text(toReturn, R.id.button_order_up));
        toReturn.findViewById(R.id.button_order_up).performClick();
        assertEquals(RefundAffirmActivity.class.getName(), Ui.nextIntent(orders).getComponent().getClassName());
        // Item position 2 matches row 1 for the same reason.
        lv.performItemClick(toReturn, 2, 2);
        RefundOrderDetailsActivity returned = next(orders, RefundOrderDetailsActivity.class);
        // Waiting for the first voucher button to become visible also waits for the detail's data
        // to load.
        assertTrue(Wait.until(() -> returned.findViewById(R.id.ib_voucher_one).getVisibility() == View.VISIBLE));
        returned.findViewById(R.id.ib_voucher_one).performClick();
        Intent pic = Ui.nextIntent(returned);
        assertEquals(BigPicActivity.class.getName(), pic.getComponent().getClassName());
        // The big-picture screen receives the voucher URLs as a list; the first one is the tapped
        // picture.
        assertEquals("http://server.example:8080/img/refund8003a.png", pic.getStringArrayListExtra("picUrls").get(0));
    }
}
