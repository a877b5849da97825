/*
 * Robolectric tests that drive the hotel-orders and meal-orders screens against the stub server's
 * Store, turning each tab's rows into short strings and comparing them with fixed lists. setUp
 * gives every test a fresh, logged-in start and a handle on the store. Tests edit store records so
 * that the next load returns something different, and read the records afterwards to check effects
 * on the server side such as order status, points, coupon state and stock. Shared helpers open a
 * screen, wait for a tab's rows, simulate a pull-to-refresh, and run the network-failure and
 * rotation scenarios for both screen types.
 */
package com.ec.gxt_mem.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.ActivityEatOrdersActivity;
import com.ec.gxt_mem.activity.EatOrderDetailActivity;
import com.ec.gxt_mem.activity.HotelOrdersActivity;
import com.ec.gxt_mem.activity.IjActivity;
import com.ec.gxt_mem.activity.OrderDetailsHotelActivity;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.orders.ConsumerOrdersTest.clickTab;
import static com.ec.gxt_mem.orders.ConsumerOrdersTest.rows;
import static com.ec.gxt_mem.orders.ConsumerOrdersTest.tabList;
import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Hotel and meal orders: listed by state, detail, cancel of an unpaid one, a meal order's refund. */
@RunWith(RobolectricTestRunner.class)
public class HotelAndMealOrdersTest {

    /**
     * The store is fetched after login in setUp. Tests change records through it, and the asserts
     * expect the next list load to reflect those changes.
     */
    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        Ui.logIn();
        store = StubServer.store();
    }

    /**
     * setup() runs the activity through create, start and resume before the test touches it. The
     * extra is always "0" here; the cancel test passes "1" instead and then reads tab 1 without
     * clicking it.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("fragmentCode", "0")).setup().get();
    }

    private static List<View> loaded(android.support.v4.app.FragmentActivity a, int tab) {
        // The adapter count holds two entries besides the orders: a tab drops to 3 when one of two
        // rows leaves, and to 2 when its only row leaves. A count above 2 therefore means at least
        // one order row has arrived, so this helper cannot be used on a tab expected to be empty.
        assertTrue(Wait.until(() -> tabList(a, tab) != null && tabList(a, tab).getAdapter().getCount() > 2));
        return rows(tabList(a, tab));
    }

    /** Pulls a list down past its header and lets go, as a person refreshes it; true once the refresh has ended. */
    private static boolean pulled(View list) {
        for (int y = 0; y <= 600; y += 200) { // the first move scrolls the list to its top, the rest pull the header down
            list.onTouchEvent(MotionEvent.obtain(0, y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        // The list is released at y 600, after moves at 200, 400 and 600. Its event time of 800
        // follows the move times, which ran 0 to 600.
        list.onTouchEvent(MotionEvent.obtain(0, 800, MotionEvent.ACTION_UP, 0, 600, 0));
        // The header's progress bar must be visible just after release, which proves the pull went
        // far enough to start a refresh. The return value then reports whether the bar hid again
        // within the wait, and callers assert it.
        assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
        return Wait.until(() -> list.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
    }

    /** Hotel rows as "room state". */
    private static List<String> hotels(HotelOrdersActivity a, int tab) {
        List<String> out = new ArrayList<>();
        for (View row : loaded(a, tab)) {
            out.add(text(row, R.id.product_type) + " " + text(row, R.id.order_status));
        }
        return out;
    }

    /** Meal rows as "shop state price: dishes". */
    private static List<String> meals(ActivityEatOrdersActivity a, int tab) {
        List<String> out = new ArrayList<>();
        for (View row : loaded(a, tab)) {
            StringBuilder s = new StringBuilder(text(row, R.id.tv_shop_name) + " " + text(row, R.id.tv_order_state)
                    + " " + text(row, R.id.tv_price) + ":");
            // Each dish is read by asking the nested adapter for a fresh view at position k rather
            // than from laid-out children. This gives strings such as "楼外楼餐厅 待支付 ￥204.00: 西湖醋鱼
            // 东坡肉".
            ListView dishes = row.findViewById(R.id.dishesLv);
            for (int k = 0; k < dishes.getAdapter().getCount(); k++) {
                s.append(" ").append(text(dishes.getAdapter().getView(k, null, dishes), R.id.tv_commodity_name));
            }
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void hotelOrdersAreListedByStateAndAnOrdersDetailIsShown() {
        HotelOrdersActivity a = open(HotelOrdersActivity.class);
        // Tab 0 holds all three seeded hotel orders. Each later tab holds the one order in its own
        // state: tab 1 is 待付款, tab 2 is 待入住 and tab 3 is 交易完成.
        assertEquals(Arrays.asList("标准双床房 待付款", "湖景大床房 待入住", "湖景大床房 交易完成"), hotels(a, 0));
        clickTab(a, 1);
        assertEquals(Arrays.asList("标准双床房 待付款"), hotels(a, 1));
        clickTab(a, 2);
        assertEquals(Arrays.asList("湖景大床房 待入住"), hotels(a, 2));
        clickTab(a, 3);
        assertEquals(Arrays.asList("湖景大床房 交易完成"), hotels(a, 3));

        ListView lv = tabList(a, 2);
        // Position 1 is clicked rather than 0, and the detail awaited is order 5005, the tab's
        // only order. This fits the two extra adapter entries counted in loaded.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        OrderDetailsHotelActivity d = next(a, OrderDetailsHotelActivity.class);
        View v = d.getWindow().getDecorView();
        assertTrue(Wait.until(() -> "5005".equals(text(v, R.id.tv_order_id))));
        assertEquals("待入住", text(v, R.id.order_status));
        assertEquals("湖畔酒店", text(v, R.id.tv_shop_name));
        assertEquals("1间", text(v, R.id.product_count));
        assertEquals("2天", text(v, R.id.product_days));
        assertEquals("2026-04-01", text(v, R.id.product_come));
        assertEquals("￥399.00", text(v, R.id.product_junjia));
        // The amount is 2 nights × 1 room × ￥399.00 = ￥798.00.
        assertEquals("￥798.00", text(v, R.id.payAmount));
        assertEquals("申请退款", text(v, R.id.btn_right));
    }

    /** Opens the orders screen while its list `method` fails at the network level: the screen says so and stops its
     *  spinners, and a pull loads the list. Then an answer with code "0" leaves the list as it was. */
    private static <T extends IjActivity> T openedThroughAFailureAndARefusal(Class<T> screen, String method,
            Function<T, List<String>> shown) throws Exception {
        // The screen is built inside a lambda, which cannot assign a local variable, so the list
        // carries it out of the block.
        List<T> opened = new ArrayList<>();
        Ui.offline(method, () -> {
            opened.add(open(screen));
            assertTrue(Wait.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
            // Once the failure is reported, the screen's loading dialog must already be closed.
            assertFalse(opened.get(0).mLoadingDialog.isShowing());
            // Even while loading fails, a pull must end with the header spinner hidden.
            assertTrue(pulled(tabList(opened.get(0), 0)));
        });
        T a = opened.get(0);
        // Outside the failing block the same pull succeeds, and the rows it loads become the
        // baseline for the refused refresh.
        assertTrue(pulled(tabList(a, 0)));
        List<String> loaded = shown.apply(a);
        Ui.answering(method, p -> StubServer.fail("系统繁忙"), () -> assertTrue(pulled(tabList(a, 0))));
        // A refused refresh must keep the earlier rows rather than clear or replace them.
        assertEquals(loaded, shown.apply(a));
        return a;
    }

    @Test
    public void aHotelOrderListNotLoadedStopsItsSpinnersAndALaterPullReloadsIt() throws Exception {
        HotelOrdersActivity a = openedThroughAFailureAndARefusal(HotelOrdersActivity.class, "orderList", h -> hotels(h, 0));
        assertEquals(Arrays.asList("标准双床房 待付款", "湖景大床房 待入住", "湖景大床房 交易完成"), hotels(a, 0));
        // Order 5012 is the unpaid 标准双床房 order. Setting it to YQX makes the next pull show it as
        // 交易关闭.
        store.find("orders", "id", "5012").addProperty("orderStatus", "YQX");
        assertTrue(pulled(tabList(a, 0)));
        assertEquals(Arrays.asList("标准双床房 交易关闭", "湖景大床房 待入住", "湖景大床房 交易完成"), hotels(a, 0));
    }

    /** The second tab's orders after the screen, opened on that tab, is rotated: the system rebuilds the tabs' fragments. */
    private static <T extends Activity> List<String> recreatedOnTheSecondTab(Class<T> screen,
            Function<T, List<String>> shown) {
        ActivityController<T> c = Robolectric.buildActivity(screen, new Intent().putExtra("fragmentCode", "0")).setup();
        clickTab(c.get(), 1);
        // The rows are awaited once before rotating. The value is dropped; only the wait and its
        // assertion matter.
        shown.apply(c.get());
        // recreate() destroys the activity and builds a new one, as a rotation does. The ViewPager
        // must still be on page 1 afterwards.
        T a = c.recreate().get();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        return shown.apply(a);
    }

    @Test
    public void aRecreatedHotelOrdersScreenStillShowsItsTab() {
        assertEquals(Arrays.asList("标准双床房 待付款"), recreatedOnTheSecondTab(HotelOrdersActivity.class, h -> hotels(h, 1)));
    }

    @Test
    public void cancellingAnUnpaidHotelOrderGivesBackItsPointsAndCoupon() throws Exception {
        // The booking goes straight through IjConnect instead of the booking screen. It runs from
        // tomorrow to the day after, one night, so the check-in date is not in the past.
        RequestBuilder.RequestObject req = new RequestBuilder.RequestObject();
        req.method = "confirmOrderSub";
        req.map.put("productId", "3102");
        req.map.put("counts", "1");
        req.map.put("beginDate", LocalDate.now().plusDays(1).toString());
        req.map.put("endDate", LocalDate.now().plusDays(2).toString());
        req.map.put("userPoint", "200");
        req.map.put("gainMoneyTradesId", "10001");
        OrderListDataClass booked = new OrderListDataClass();
        IjConnect.doRequest(RequestBuilder.build(req), booked);
        // A code of "1" means the order was created, and it also fills booked.info with the new
        // order.
        assertEquals("1", booked.code);
        JsonObject user = store.userById("1001");
        JsonObject coupon = store.find("gifts", "giftTradeId", "10001");
        // The 200 points and coupon 10001 are spent as soon as the order is created, before any
        // payment.
        assertEquals("1000", str(user, "userIntegral"));
        assertEquals("USED", str(coupon, "status"));
        OrderDetailsHotelActivity d = Robolectric.buildActivity(OrderDetailsHotelActivity.class,
                new Intent().putExtra("id", booked.info.id)).setup().get();
        assertTrue(Wait.until(() -> booked.info.id.equals(text(d, R.id.tv_order_id))));
        // 200 points are shown as ￥2.00 off, at 100 points per yuan, and the coupon as ￥10.00 off.
        assertEquals("积分 -￥2.00 券 -￥10.00", "积分 " + text(d, R.id.use_point) + " 券 " + text(d, R.id.use_ticket));

        HotelOrdersActivity a = Robolectric.buildActivity(HotelOrdersActivity.class,
                new Intent().putExtra("fragmentCode", "1")).setup().get();
        // Tab 1 now holds two unpaid orders: the new booking first, then the seeded 5012. Row 0,
        // which is cancelled below, is therefore the new one, as the checks at the end confirm.
        assertEquals(Arrays.asList("标准双床房 待付款", "标准双床房 待付款"), hotels(a, 1));
        View row = rows(tabList(a, 1)).get(0);
        assertEquals("取消订单", text(row, R.id.btn_right));
        Ui.offline("cancelOrder", () -> { // the cancel not sent: the screen says so and closes its spinner
            row.findViewById(R.id.btn_right).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
            assertTrue(Wait.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        });
        // The loading dialog is checked after the failing block, so it must stay closed once the
        // failure has been shown.
        assertFalse(a.mLoadingDialog.isShowing());
        row.findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        // A count of 3 means one order row plus the two extra entries, so the cancelled order has
        // left the unpaid tab.
        assertTrue(Wait.until(() -> tabList(a, 1).getAdapter().getCount() == 3));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        assertEquals("YQX", str(store.find("orders", "id", booked.info.id), "orderStatus"));
        assertEquals("WFK", str(store.find("orders", "id", "5012"), "orderStatus"));
        // The points go from 1000 back to 1200, which returns the 200 spent on the booking, and
        // the coupon is NORMAL again.
        assertEquals("1200", str(user, "userIntegral"));
        assertEquals("NORMAL", str(coupon, "status"));
        assertEquals("100.00", str(coupon, "useAmount"));
    }

    @Test
    public void mealOrdersAreListedByState() {
        ActivityEatOrdersActivity a = open(ActivityEatOrdersActivity.class);
        // Tab 0 shows a single row made from orders 5018 and 5019: 西湖醋鱼 ￥88.00 plus 2 × 东坡肉 at
        // ￥58.00, which comes to ￥204.00.
        assertEquals(Arrays.asList("楼外楼餐厅 待支付 ￥204.00: 西湖醋鱼 东坡肉"), meals(a, 0));
        // Slot 0 is null because the loop starts at tab 1. Tab 0 is checked on the line above.
        String[] expected = {null, "楼外楼餐厅 待接单 ￥88.00: 西湖醋鱼", "楼外楼餐厅 待出餐 ￥58.00: 东坡肉",
                "楼外楼餐厅 配送中 ￥88.00: 西湖醋鱼", "楼外楼餐厅 交易完成 ￥58.00: 东坡肉", "楼外楼餐厅 交易关闭 ￥88.00: 西湖醋鱼"};
        for (int tab = 1; tab < expected.length; tab++) {
            clickTab(a, tab);
            assertEquals(Arrays.asList(expected[tab]), meals(a, tab));
        }
    }

    @Test
    public void aMealOrderListNotLoadedStopsItsSpinnersAndALaterPullReloadsIt() throws Exception {
        ActivityEatOrdersActivity a = openedThroughAFailureAndARefusal(ActivityEatOrdersActivity.class,
                "orderMealOrderList", m -> meals(m, 0));
        assertEquals(Arrays.asList("楼外楼餐厅 待支付 ￥204.00: 西湖醋鱼 东坡肉"), meals(a, 0));
        // 5018 and 5019 are marked paid and 5007 unpaid, so after the pull tab 0 shows 5007 alone,
        // at ￥88.00.
        store.find("orders", "id", "5018").addProperty("orderStatus", "YFK");
        store.find("orders", "id", "5019").addProperty("orderStatus", "YFK");
        store.find("orders", "id", "5007").addProperty("orderStatus", "WFK");
        assertTrue(pulled(tabList(a, 0)));
        assertEquals(Arrays.asList("楼外楼餐厅 待支付 ￥88.00: 西湖醋鱼"), meals(a, 0));
    }

    @Test
    public void cancellingAMealOrderThatIsNoLongerUnpaidSaysSoWithoutReloading() {
        ActivityEatOrdersActivity a = open(ActivityEatOrdersActivity.class);
        // The row is captured before the store changes, so the button still offers to cancel an
        // order the server now treats as paid.
        View row = loaded(a, 0).get(0);
        store.find("orders", "id", "5018").addProperty("orderStatus", "YFK"); // paid meanwhile
        store.find("orders", "id", "5019").addProperty("orderStatus", "YFK");
        assertEquals("取消订单", text(row, R.id.button_two));
        row.findViewById(R.id.button_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        assertTrue(Wait.until(() -> "只有待支付的订单可以取消".equals(ShadowToast.getTextOfLatestToast())));
        // The assert requires Wait.until to return false, meaning the count never dropped to 2 (no
        // rows). The single row therefore stays in the list.
        assertFalse(Wait.until(() -> tabList(a, 0).getAdapter().getCount() == 2)); // the list is not reloaded
    }

    @Test
    public void aRecreatedMealOrdersScreenStillShowsItsTab() {
        assertEquals(Arrays.asList("楼外楼餐厅 待接单 ￥88.00: 西湖醋鱼"),
                recreatedOnTheSecondTab(ActivityEatOrdersActivity.class, m -> meals(m, 1)));
    }

    @Test
    public void anUnpaidMealOrdersDetailIsShownAndItIsCancelledThere() {
        ActivityEatOrdersActivity a = open(ActivityEatOrdersActivity.class);
        // Tapping the row's dishes area, not the whole row, opens the meal order detail.
        loaded(a, 0).get(0).findViewById(R.id.ll_dishesLv).performClick();
        EatOrderDetailActivity d = next(a, EatOrderDetailActivity.class);
        View v = d.getWindow().getDecorView();
        assertTrue(Wait.until(() -> "B5018".equals(text(v, R.id.tv_eat_order_number))));
        assertEquals("楼外楼餐厅", text(v, R.id.tv_eat_shop_name));
        assertEquals("待支付", text(v, R.id.tv_eat_order_status));
        assertEquals("￥204.00", text(v, R.id.tv_eat_order_price));
        assertEquals("￥204.00", text(v, R.id.tv_handle));
        AbsListView dishes = d.findViewById(R.id.mlistview_detail);
        View second = dishes.getAdapter().getView(1, null, dishes);
        assertEquals("东坡肉", text(second, R.id.tv_commodity_name));
        assertEquals("2", text(second, R.id.tv_commodity_count));
        // 2 × ￥58.00 = ￥116.00. Together with 西湖醋鱼 at ￥88.00 this gives the ￥204.00 total.
        assertEquals("￥116.00", text(second, R.id.tv_commodity_price));

        d.findViewById(R.id.button_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        // Confirming the cancel ends the detail screen with RESULT_OK. Both orders behind the row
        // become YQX, and the goods of both dishes are checked afterwards.
        assertTrue(Wait.until(d::isFinishing));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(d).getResultCode());
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("YQX", str(store.find("orders", "id", "5018"), "orderStatus"));
        assertEquals("YQX", str(store.find("orders", "id", "5019"), "orderStatus"));
        assertEquals("51", str(store.find("goods", "productId", "3201"), "wareCount"));
        assertEquals("52", str(store.find("goods", "productId", "3202"), "wareCount"));
    }

    @Test
    public void aMealOrderNotYetTakenIsRefunded() {
        ActivityEatOrdersActivity a = open(ActivityEatOrdersActivity.class);
        clickTab(a, 1);
        View row = loaded(a, 1).get(0);
        assertEquals("退单", text(row, R.id.button_two));
        row.findViewById(R.id.button_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
        assertTrue(Wait.until(() -> "退单申请已提交".equals(ShadowToast.getTextOfLatestToast())
                && tabList(a, 1).getAdapter().getCount() == 2));
        assertEquals("REFUNDING", str(store.find("orders", "id", "5007"), "refundStatus"));
        JsonObject refund = store.find("refunds", "orderId", "5007");
        assertEquals("88.00", str(refund, "refundAmount"));
        assertEquals("REFUND_APPLY", str(refund, "refundStatus"));

        clickTab(a, 5);
        // Tab 5 now lists 5007 as 退款中 ahead of the order that was already closed.
        assertEquals(Arrays.asList("楼外楼餐厅 退款中 ￥88.00: 西湖醋鱼", "楼外楼餐厅 交易关闭 ￥88.00: 西湖醋鱼"), meals(a, 5));
    }
}
