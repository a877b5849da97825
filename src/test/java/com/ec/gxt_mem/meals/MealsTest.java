/*
 * Walks the meal flow screen by screen under Robolectric: choosing a dining address, the
 * restaurant list, a restaurant's menu and cart, the cart's checkout page, the order confirmation
 * and a dish's detail. Each test starts from Ui.freshStart and Ui.logIn, then reads and edits the
 * stub server's store, mostly the mealCart and orders entries. Rows are found by their text
 * through rowWith, which makes each row fresh from the adapter. The screen a click opens is built
 * from the intent it started, through next or through opened, which waits for that intent. Checks
 * poll with Wait.until because screens fill from server answers that arrive later.
 */
package com.ec.gxt_mem.meals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.CouponActivity;
import com.ec.gxt_mem.activity.EatAddressActivity;
import com.ec.gxt_mem.activity.EatDishesDetailActivity;
import com.ec.gxt_mem.activity.EatOrderDetailActivity;
import com.ec.gxt_mem.activity.EatPointActivity;
import com.ec.gxt_mem.activity.EatShopActivity;
import com.ec.gxt_mem.activity.EatShopDetailActivity;
import com.ec.gxt_mem.activity.OrderComfEatActivity;
import com.ec.gxt_mem.dataclass.DealAddressDataClass;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.type;
import static com.ec.gxt_mem.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meals: dining address, restaurants, the menu and the meal cart, the meal order, a dish's detail. */
@RunWith(RobolectricTestRunner.class)
public class MealsTest {

    /**
     * The store is taken in setUp after freshStart has run, so each test reads the store left in
     * place by that call.
     */
    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
        Ui.logIn();
    }

    /** The row (a view the adapter makes) at the position whose texts hold `text`, or -1. */
    private static int rowWith(Adapter adapter, ViewGroup parent, String text) {
        // Every adapter position is scanned from 0, header included, and a new view is made for
        // each with no convertView. The first position whose joined texts contain the text as a
        // substring wins, so a shorter name can also match a longer one.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, parent);
            // Null views are skipped, so a position whose getView returns null never matches.
            if (v != null && texts(v).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the text of every TextView under v, depth first, each followed by |, so the texts
     * of neighbouring views do not run together.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            // A TextView stops the descent. Buttons and edit fields are TextViews too, so their
            // labels are collected here.
            return ((TextView) v).getText().toString() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        // Views that are neither a TextView nor a ViewGroup, such as images, add nothing.
        return b.toString();
    }

    /** Clicks the view `id` in the row that shows `rowText`. */
    private static void clickIn(AbsListView list, String rowText, int id) {
        int i = rowWith(list.getAdapter(), list, rowText);
        // The assertion message is the row text, so a failure names the row that was not found.
        assertTrue(rowText, i >= 0);
        // The click goes to a freshly made view, not the one on screen, so it works only through
        // listeners that getView sets on that view.
        list.getAdapter().getView(i, null, list).findViewById(id).performClick();
    }

    /** Waits for the screen `from` starts next after a server answer, checks it is `expected` and opens it. */
    private static <T extends Activity> T opened(Activity from, Class<T> expected) {
        // The one-slot array lets the lambda keep the intent it polled, because a local variable
        // captured by a lambda cannot be reassigned.
        Intent[] started = new Intent[1];
        // Polls until the activity has started another one, since that start follows a server
        // answer.
        assertTrue(Wait.until(() -> (started[0] = Ui.nextIntent(from)) != null));
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // The new screen is built from the exact intent that was started, so its extras reach it
        // as the app sent them.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    private List<JsonObject> cart() {
        // Cart entries for user 1001, read from the store afresh on each call.
        return store.where("mealCart", "userId", "1001");
    }

    @Test
    public void choosingADiningAddressSavesItAndListsTheRestaurantsForIt() {
        EatAddressActivity a = Robolectric.buildActivity(EatAddressActivity.class,
                new Intent().setClassName("com.ec.gxt_mem", EatAddressActivity.class.getName())).setup().get();
        AbsListView places = a.findViewById(R.id.xlistview_eat_address);
        assertTrue(Wait.until(() -> rowWith(places.getAdapter(), places, "断桥游客服务中心") >= 0));
        // The click goes to the ll_item view inside the row, not to an item click on the list.
        places.getAdapter().getView(rowWith(places.getAdapter(), places, "断桥游客服务中心"), null, places)
                .findViewById(R.id.ll_item).performClick();

        // The cart holds a dish for the old address: the screen asks first, then the change empties the cart.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof DeleteAddressDialog));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("更换就餐地址将清空餐车，是否继续？", ((TextView) ask.findViewById(R.id.tv_hint_massge)).getText().toString());
        // Before the dialog is confirmed, the saved choice is still supplier 2002, so nothing has
        // been written yet.
        assertEquals("2002", str(store.find("diningChoices", "userId", "1001"), "supplierId"));
        ask.findViewById(R.id.button_notarize).performClick();

        // The restaurant list opens only after a server answer, so opened waits for the started
        // intent.
        EatShopActivity shops = opened(a, EatShopActivity.class);
        // After the confirmation the choice is supplier 2901 and the cart is empty.
        assertEquals("2901", str(store.find("diningChoices", "userId", "1001"), "supplierId"));
        assertTrue(cart().isEmpty());
        assertEquals("断桥游客服务中心", text(shops, R.id.tv_name));
        assertEquals("杭州市西湖区北山路断桥东", text(shops, R.id.tv_address));
        AbsListView list = shops.findViewById(R.id.xlistview_eat_shop);
        assertTrue(Wait.until(() -> rowWith(list.getAdapter(), list, "知味观小吃") >= 0));
        assertTrue(rowWith(list.getAdapter(), list, "楼外楼餐厅") >= 0);
    }

    @Test
    public void aMealIsOrderedFromTheMenuThroughTheCartToTheCheckstand() throws Exception {
        DealAddressDataClass.DealAddressInfo place = new DealAddressDataClass.DealAddressInfo();
        place.supplierId = "2002";
        place.supplierName = "湖畔酒店";
        place.address = "杭州市西湖区北山路8号";
        // Passing the address as the info extra opens the restaurant list for supplier 2002
        // without going through the address screen.
        EatShopActivity shops = Robolectric.buildActivity(EatShopActivity.class, new Intent()
                .setClassName("com.ec.gxt_mem", EatShopActivity.class.getName()).putExtra("info", place)).setup().get();
        AbsListView list = shops.findViewById(R.id.xlistview_eat_shop);
        assertTrue(Wait.until(() -> rowWith(list.getAdapter(), list, "知味观小吃") >= 0));
        int row = rowWith(list.getAdapter(), list, "知味观小吃");
        // performItemClick gets the row view the adapter makes, at its adapter position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        EatShopDetailActivity menu = next(shops, EatShopDetailActivity.class);
        AbsListView dishes = menu.findViewById(R.id.goods_list);
        // The menu is ready once its 3 dishes are listed and the cart count shows the one seeded
        // dish.
        assertTrue(Wait.until(() -> dishes.getAdapter().getCount() == 3 && "1".equals(text(menu, R.id.cart_count))));
        assertEquals("知味观小吃", text(menu, R.id.shop_name));

        // The seed cart holds one 东坡肉 (58.00) from 楼外楼; add 小笼包 (18.00) and 片儿川 (22.00).
        clickIn(dishes, "小笼包", R.id.mark);
        // Each tap on a dish's mark adds it to the cart. Waiting for the new count before the next
        // tap keeps the two adds apart.
        assertTrue(Wait.until(() -> "2".equals(text(menu, R.id.cart_count))));
        clickIn(dishes, "片儿川", R.id.mark);
        assertTrue(Wait.until(() -> "3".equals(text(menu, R.id.cart_count))));
        // 98.00 = 58.00 + 18.00 + 22.00, across two restaurants.
        assertEquals("￥98.00", text(menu, R.id.price_total));
        // The store holds one cart entry per dish.
        assertEquals(3, cart().size());

        // Entering the shop again, the cart answers before the menu does: the dishes still show the cart's numbers.
        CountDownLatch cartShown = new CountDownLatch(1);
        StubServer.Method menuAnswer = Ui.handler("orderMealSupplierInfo");
        // The replacement handler blocks the menu answer until the latch opens, then answers
        // through the original handler.
        StubServer.register("orderMealSupplierInfo", p -> {
            while (cartShown.getCount() > 0) {
                store.wait(20); // lets go of the store, which the server holds while a handler answers, so the cart can answer
            }
            return menuAnswer.answer(p);
        });
        EatShopDetailActivity again;
        try {
            // The second screen is built from the first menu's intent, so the same restaurant
            // opens again.
            again = Robolectric.buildActivity(EatShopDetailActivity.class, menu.getIntent()).setup().get();
            assertTrue(Wait.until(() -> "3".equals(text(again, R.id.cart_count))));
        } finally {
            // The countDown and the restored handler run even if the wait fails, so the blocked
            // handler is released and later menu calls answer normally.
            cartShown.countDown();
            StubServer.register("orderMealSupplierInfo", menuAnswer);
        }
        AbsListView againDishes = again.findViewById(R.id.goods_list);
        // Once the menu does answer, the 小笼包 row must still show 1, the cart's number.
        assertTrue(Wait.until(() -> {
            int i = rowWith(againDishes.getAdapter(), againDishes, "小笼包");
            return i >= 0 && "1".equals(text(againDishes.getAdapter().getView(i, null, againDishes), R.id.tv_goods_number));
        }));

        menu.findViewById(R.id.ll_point).performClick();
        EatPointActivity point = next(menu, EatPointActivity.class);
        // 98.00 of dishes, 知味观's 3.00 delivery and 5% service (2.00)
        assertTrue(Wait.until(() -> "￥103.00".equals(text(point, R.id.tv_total))));
        // Committing opens the confirmation, which must fill in the phone number and an address
        // naming the dining place 湖畔酒店.
        point.findViewById(R.id.commit).performClick();
        OrderComfEatActivity confirm = next(point, OrderComfEatActivity.class);
        assertTrue(Wait.until(() -> "13800000001".equals(text(confirm, R.id.tv_mobel))
                && text(confirm, R.id.address).contains("湖畔酒店")));

        // A 7-digit number is refused with a toast, checked at once, and the full 11-digit number
        // is typed back before going on.
        type(confirm, R.id.tv_mobel, "1380000");
        confirm.findViewById(R.id.sure).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.tv_mobel, "13800000001");
        confirm.findViewById(R.id.llTicket).performClick();
        // The coupon screen is started at once, so its intent is read without waiting.
        Intent toCoupons = Ui.nextIntent(confirm);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, toCoupons).setup().get();
        ListView cl = coupons.findViewById(R.id.cpList);
        // More than 2 positions means at least one coupon row besides the header and the footer.
        assertTrue(Wait.until(() -> cl.getAdapter().getCount() > 2));
        cl.performItemClick(cl.getAdapter().getView(1, null, cl), 1, 1);
        // The coupon screen's result is returned to the confirmation with the same intent that
        // started it, as the system would on return.
        shadowOf(confirm).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("-￥10.00", text(confirm, R.id.tvTicket));
        confirm.findViewById(R.id.sure).performClick();

        Intent[] pay = new Intent[1];
        assertTrue(Wait.until(() -> (pay[0] = Ui.nextIntent(confirm)) != null));
        assertEquals(CheckstandActivity.class.getName(), pay[0].getComponent().getClassName());
        // 93.00 is the 103.00 total less the 10.00 coupon.
        assertEquals("93.00", pay[0].getStringExtra("total"));
        List<String> ordered = new ArrayList<>();
        // ids is a comma-separated list of order ids, one per dish. Each order must be a meal
        // order that is still unpaid, and the names must come in the order shown below.
        for (String id : pay[0].getStringExtra("ids").split(",")) {
            JsonObject o = store.find("orders", "id", id);
            assertEquals("ORDER_MEAL", str(o, "orderType"));
            assertEquals("NO", str(o, "isPayed"));
            ordered.add(str(o, "productName"));
        }
        assertEquals(Arrays.asList("东坡肉", "小笼包", "片儿川"), ordered);
        // Placing the order empties the cart.
        assertTrue(cart().isEmpty());

        // 知味观's part of the order, with its fees, as its detail shows it
        JsonObject first = store.find("orders", "id", pay[0].getStringExtra("ids").split(",")[0]);
        // The first order in ids carries 10.00 as gainMoney, matching the coupon. Its batchNo,
        // with supplier 2031, picks out the part of the order the detail screen shows.
        assertEquals("10.00", str(first, "gainMoney"));
        String batchNo = str(first, "batchNo");
        EatOrderDetailActivity detail = Robolectric.buildActivity(EatOrderDetailActivity.class, new Intent()
                .putExtra("batchNo", batchNo).putExtra("supplierId", "2031")).setup().get();
        assertTrue(Wait.until(() -> "￥45.00(含配送费5.00元)".equals(text(detail, R.id.tv_eat_order_price))));
        assertEquals("￥45.00", text(detail, R.id.tv_handle));
    }

    @Test
    public void removingTheLastDishEmptiesTheCartAndAnEmptyCartIsNotConfirmed() {
        EatPointActivity point = Robolectric.buildActivity(EatPointActivity.class, new Intent()
                .setClassName("com.ec.gxt_mem", EatPointActivity.class.getName()).putExtra("type", "1")).setup().get();
        AbsListView shops = point.findViewById(R.id.xlistview_point);
        assertTrue(Wait.until(() -> rowWith(shops.getAdapter(), shops, "楼外楼餐厅") >= 0));
        // The shop row holds its own list of dishes, reached through xlistview_item_point.
        View shop = shops.getAdapter().getView(rowWith(shops.getAdapter(), shops, "楼外楼餐厅"), null, shops);
        // tv_jian lowers 东坡肉's quantity from the single seeded unit, so the cart empties and the
        // empty-cart background shows.
        clickIn(shop.findViewById(R.id.xlistview_item_point), "东坡肉", R.id.tv_jian);
        assertTrue(Wait.until(() -> point.findViewById(R.id.ll_order_bg).getVisibility() == View.VISIBLE));
        assertTrue(cart().isEmpty());

        // The orders are counted before committing, so the final check proves that no order was
        // added.
        int orders = store.list("orders").size();
        point.findViewById(R.id.commit).performClick();
        // The confirmation still opens, and then refuses the empty cart with a toast.
        next(point, OrderComfEatActivity.class);
        assertTrue(Wait.until(() -> "餐车是空的，请先点菜".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(orders, store.list("orders").size());
    }

    @Test
    public void aDishsDetailShowsItsNamePriceAndPictures() throws Exception {
        Intent intent = new Intent().setClassName("com.ec.gxt_mem", EatShopDetailActivity.class.getName())
                .putExtra("id", "2031").putExtra("deliveryTimeRangeBegin", "00:00").putExtra("deliveryTimeRangeEnd", "23:59");
        EatShopDetailActivity menu = Robolectric.buildActivity(EatShopDetailActivity.class, intent).setup().get();
        AbsListView dishes = menu.findViewById(R.id.goods_list);
        assertTrue(Wait.until(() -> rowWith(dishes.getAdapter(), dishes, "小笼包") >= 0));

        // Pulled to refresh while the menu call fails at the network level: the spinner stops and the screen says so.
        Ui.offline("orderMealSupplierInfo", () -> {
            View list = menu.findViewById(R.id.homeListViewMain);
            // A press at y 0, a move to 500 and a release at 500 drag the list's header down. All
            // the event times are zero.
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0));
            // The spinner shows as soon as the finger lifts, before any answer arrives.
            assertEquals(View.VISIBLE, menu.findViewById(R.id.xlistview_header_progressbar).getVisibility());
            assertTrue(Wait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(View.GONE, menu.findViewById(R.id.xlistview_header_progressbar).getVisibility());
        });
        // The dishes loaded before the failed refresh are still listed.
        int row = rowWith(dishes.getAdapter(), dishes, "小笼包");
        dishes.performItemClick(dishes.getAdapter().getView(row, null, dishes), row, row);
        EatDishesDetailActivity dish = next(menu, EatDishesDetailActivity.class);
        // tv_name is checked for null so that the poll does not fail while that view does not
        // exist yet.
        assertTrue(Wait.until(() -> dish.findViewById(R.id.tv_name) != null && "小笼包".equals(text(dish, R.id.tv_name))));
        assertEquals("￥18.00", text(dish, R.id.price_n));
        assertEquals("已售520", text(dish, R.id.count));
        ViewPager pictures = dish.findViewById(R.id.vp_shop_img);
        // The pager holds two pictures.
        assertEquals(2, pictures.getAdapter().getCount());
    }
}
