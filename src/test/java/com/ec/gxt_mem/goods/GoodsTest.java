/*
 * Walks through the goods screens with Robolectric, tapping real views and checking both what they
 * show and what StubServer's Store holds afterwards. setUp resets the store without logging in, so
 * each test either logs in itself or exercises the signed-out path. seedOrders records the seed
 * order count, so newOrders can return just the orders a test creates. Screens are chained by
 * taking the intent one screen started (Ui.next, Ui.nextIntent, started) and building the next
 * screen from it. Results are handed back with receiveResult.
 */
package com.ec.gxt_mem.goods;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.CouponActivity;
import com.ec.gxt_mem.activity.GoodsPicActivity;
import com.ec.gxt_mem.activity.ShippingAddressActivity;
import com.ec.gxt_mem.activity.ShopDetailActivity;
import com.ec.gxt_mem.activity.GoodsDetailActivity;
import com.ec.gxt_mem.activity.GoodsDetailO2OActivity;
import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.activity.OrderComfO2OAty;
import com.ec.gxt_mem.activity.OrderConfirmActivity;
import com.ec.gxt_mem.activity.ShoppingCartActivity;
import com.ec.gxt_mem.activity.ShoppingCartEditActivity;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.server.StubServer;
import com.google.gson.JsonObject;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods details, collecting, the cart and confirming orders through the real screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    private Store store;
    /**
     * Orders are appended to the store's list, so the entries past this index are the ones created
     * during the test.
     */
    private int seedOrders;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
        // Read after the reset, so it counts only seed orders.
        seedOrders = store.list("orders").size();
    }

    private static <T extends Activity> T open(Class<T> screen, String id) {
        // An explicit intent carrying the goods id in the "id" extra these detail screens read.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Waits for the next screen `from` starts and gives its intent. */
    static Intent started(Activity from) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] got = new Intent[1];
        // Each poll consumes entries through Ui.nextIntent, so an intent already read by an
        // earlier call is not returned again.
        assertTrue(Wait.until(() -> (got[0] = Ui.nextIntent(from)) != null));
        return got[0];
    }

    /** Row i (from 0) of an XListView, past its header. */
    private static View row(ListView lv, int i) {
        // i + 1 skips the single header, so row 0 is the first item; a two-item cart has an
        // adapter count of 4 with the footer.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    private JsonObject cartRow(String productId) {
        // Linear search over the user's cart rows; null when that product is not in the cart.
        for (JsonObject r : store.where("cart", "userId", "1001")) {
            if (productId.equals(Store.str(r, "productId"))) {
                return r;
            }
        }
        return null;
    }

    private JsonObject collect(String productId) {
        // Same search over the collects table; null means the product is not collected.
        for (JsonObject c : store.where("collects", "userId", "1001")) {
            if (productId.equals(Store.str(c, "productId"))) {
                return c;
            }
        }
        return null;
    }

    /** Orders made since the test began. */
    private List<JsonObject> newOrders() {
        // Copied, since a subList view of the store's list is no longer usable once later orders
        // are appended to it.
        return new ArrayList<>(store.list("orders").subList(seedOrders, store.list("orders").size()));
    }

    @Test
    public void theGoodsShowsAndIsCollectedAndUncollected() throws Exception {
        Ui.logIn();
        // The controller is kept so the test can later drive pause, stop and destroy.
        ActivityController<GoodsDetailActivity> screen = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "3001")).setup();
        GoodsDetailActivity a = screen.get();
        // Details arrive from a request, so the name is awaited before anything is read.
        assertTrue(Wait.until(() -> "西湖龙井 250g".equals(text(a, R.id.goods_name))));
        assertEquals("￥168.00", text(a, R.id.price_new));
        assertEquals("￥198.00", text(a, R.id.price_old));
        assertEquals("2人评价", text(a, R.id.eva_count));
        assertEquals("西湖茶庄", text(a, R.id.shop_name));
        // Two pictures give two pager pages and two indicator dots.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.goods_img)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.llAdvDot)).getChildCount());
        // 3001 starts collected for the seed user.
        assertTrue(a.isCollect);

        // Each tap toggles: the first removes the collects row and the second adds it back, with
        // isCollect following the server's answer.
        a.findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> !a.isCollect));
        assertNull(collect("3001"));
        a.findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> a.isCollect));
        assertNotNull(collect("3001"));

        // Reads the private banner thread by reflection, to check that it ends along with the
        // screen.
        Field banner = GoodsDetailActivity.class.getDeclaredField("mThreadSwitchBanner");
        banner.setAccessible(true);
        Thread switcher = (Thread) banner.get(a);
        screen.pause().stop().destroy();
        switcher.join(5000);
        // join waits up to 5000 ms; the thread must have ended by then.
        assertFalse(switcher.isAlive());
    }

    @Test
    public void signedOutBuyingLogsInFirstThenBuysTheGoodsThroughOrderConfirm() {
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "3003");
        assertTrue(Wait.until(() -> "黄山毛峰 200g".equals(text(a, R.id.goods_name))));
        // Signed out, buying starts LoginActivity instead of the order flow.
        a.findViewById(R.id.buy).performClick();
        Intent login = Ui.nextIntent(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Ui.logIn();
        // Logging in on a separate LoginActivity and returning RESULT_OK to the detail screen lets
        // it carry on with the purchase.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        OrderConfirmActivity join = next(a, OrderConfirmActivity.class);
        // OrderConfirmActivity only hands on: it starts the order form and finishes at once.
        assertTrue(join.isFinishing());
        OrderComfO2OAty confirm = next(join, OrderComfO2OAty.class);
        // ￥136.0 is the ￥128.00 price of 3003, as the picture page shows it, plus 8.00 postage.
        assertTrue(Wait.until(() -> "￥136.0".equals(text(confirm, R.id.total))));
        assertEquals("(邮费:8.00)", text(confirm, R.id.post_fee));
        // Drops the province and city prefix so only the default address's detail is compared.
        assertEquals("西湖区文三路100号", text(confirm, R.id.address).replace("浙江省杭州市", ""));
        confirm.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(() -> newOrders().size() == 1));
        JsonObject order = newOrders().get(0);
        assertEquals("3003", Store.str(order, "productId"));
        assertEquals("B2C", Store.str(order, "orderType"));
        assertEquals("WFK", Store.str(order, "orderStatus"));
        // payAmount is the form's total written with two decimals.
        assertEquals("136.00", Store.str(order, "payAmount"));
        Intent pay = started(confirm);
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        // The checkout receives the new order's id followed by a comma.
        assertEquals(Store.str(order, "id") + ",", pay.getStringExtra("ids"));
    }

    @Test
    public void goodsAddedToTheCartAreChangedAndSettledIntoAnUnpaidOrder() {
        Ui.logIn();
        GoodsDetailO2OActivity g = open(GoodsDetailO2OActivity.class, "3004");
        assertTrue(Wait.until(() -> "徽州酥饼".equals(text(g, R.id.goods_name))));
        // Plus raises the amount before adding, so the cart row for 3004 ends at quantity 3.
        g.findViewById(R.id.count_add).performClick();
        g.findViewById(R.id.btn_car).performClick();
        assertTrue(Wait.until(() -> "5".equals(text(g, R.id.cart_count))));
        assertEquals("3", Store.str(cartRow("3004"), "quantity"));

        g.findViewById(R.id.rl_cart).performClick();
        ShoppingCartActivity cart = next(g, ShoppingCartActivity.class);
        ListView lv = cart.findViewById(R.id.xlvShoppingCart);
        // 4 entries: header, the rows for 3001 and 3004, footer.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        View row = row(lv, 1);
        assertEquals("徽州酥饼", text(row, R.id.tvName));
        // Minus lowers the quantity from 3 to 2 on the server as well as on screen.
        row.findViewById(R.id.count_mu).performClick();
        assertTrue(Wait.until(() -> "2".equals(text(row, R.id.tvNumber))));
        assertEquals("2", Store.str(cartRow("3004"), "quantity"));
        // Tapping the item's top selects it; the total then counts the selected item, ￥50.00 at
        // quantity 2.
        row.findViewById(R.id.llItemTop).performClick();
        assertEquals("合计：￥50.00", text(cart, R.id.tvMoneyAmount));
        cart.findViewById(R.id.tvSettleAccounts).performClick();

        OrderComfO2OAty confirm = next(cart, OrderComfO2OAty.class);
        assertTrue(Wait.until(() -> "张三".equals(text(confirm, R.id.name))));
        // ￥56.0 is the ￥50.00 of goods plus ￥6.00 postage.
        assertEquals("￥56.0", text(confirm, R.id.total));
        assertEquals("(邮费:6.00)", text(confirm, R.id.post_fee));
        confirm.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(() -> newOrders().size() == 1));
        JsonObject order = newOrders().get(0);
        assertEquals("3004", Store.str(order, "productId"));
        assertEquals("2", Store.str(order, "quantity"));
        assertEquals("WFK", Store.str(order, "orderStatus"));
        assertNull(cartRow("3004"));
        // Settling removes only the settled item; 3001 was not selected and stays in the cart.
        assertNotNull(cartRow("3001"));
        Intent pay = started(confirm);
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Store.str(order, "id") + ",", pay.getStringExtra("ids"));
        assertEquals("56.00", pay.getStringExtra("total"));
    }

    @Test
    public void theEditScreenDeletesTheChosenItems() {
        Ui.logIn();
        ShoppingCartEditActivity a = Robolectric.setupActivity(ShoppingCartEditActivity.class);
        ListView lv = a.findViewById(R.id.xlvShoppingCart);
        // Header, two items, footer.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        // Selects 3001, the first item.
        row(lv, 0).findViewById(R.id.llItemTop).performClick();
        a.findViewById(R.id.tvDeleteSelect).performClick();
        // The delete confirmation is a PopupWindow, not a dialog, so it is reached through the
        // application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvDeleteOk).performClick();
        // One item left: header, one row, footer.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 3));
        assertNull(cartRow("3001"));
        assertNotNull(cartRow("3004"));
    }

    @Test
    public void theOrderFormTakesTheChosenAddressCouponAndPoints() {
        Ui.logIn();
        GoodsDetailO2OActivity g = open(GoodsDetailO2OActivity.class, "3001");
        assertTrue(Wait.until(() -> "西湖龙井 250g".equals(text(g, R.id.goods_name))));
        g.findViewById(R.id.btn_buy).performClick();
        OrderComfO2OAty confirm = next(g, OrderComfO2OAty.class);
        assertTrue(Wait.until(() -> "￥178.0".equals(text(confirm, R.id.total))));

        confirm.findViewById(R.id.llAddress).performClick();
        Intent toAddresses = Ui.nextIntent(confirm);
        // The address list is built from the intent the form started, and its result is handed
        // back by hand below; row 1 is the second address.
        ShippingAddressActivity addresses = Robolectric.buildActivity(ShippingAddressActivity.class, toAddresses).setup().get();
        ListView al = addresses.findViewById(R.id.xlvShippingAddress);
        assertTrue(Wait.until(() -> al.getAdapter().getCount() == 4));
        row(al, 1).performClick();
        shadowOf(confirm).receiveResult(toAddresses, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertTrue(text(confirm, R.id.address).startsWith("安徽省黄山市"));
        // Waiting for the dialog to close lets that reload finish before the coupon step.
        assertTrue(Wait.until(() -> !confirm.mLoadingDialog.isShowing())); // the form reloads for that address

        confirm.findViewById(R.id.llTicket).performClick();
        Intent toCoupons = Ui.nextIntent(confirm);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, toCoupons).setup().get();
        ListView cl = coupons.findViewById(R.id.cpList);
        assertTrue(Wait.until(() -> cl.getAdapter().getCount() > 2));
        // Position 1 is the first coupon, which sits after the header.
        cl.performItemClick(row(cl, 0), 1, 1);
        shadowOf(confirm).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("-￥10.00", text(confirm, R.id.tvTicket));

        confirm.findViewById(R.id.llScore).performClick();
        Ui.type(confirm, R.id.edtPoint, "200");
        // Points are deducted on the device as soon as they are typed, with no request.
        assertEquals("￥166.0", text(confirm, R.id.total));
        confirm.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(() -> newOrders().size() == 1));
        JsonObject order = newOrders().get(0);
        assertEquals("166.00", Store.str(order, "payAmount"));
        assertEquals("10001", Store.str(order, "gainMoneyTradesId"));
        assertEquals("200", Store.str(order, "userPoint"));
        // The stored amounts add up: 166.00 paid + 10.00 coupon + 2.00 for 200 points = 178, the
        // total before either deduction.
        assertEquals("2.00 10.00", Store.str(order, "userPointAmount") + " " + Store.str(order, "gainMoney"));
        assertTrue(Store.str(order, "address").startsWith("安徽省黄山市"));
        // Ordering marks the chosen coupon 10001 as used.
        assertEquals("USED", Store.str(store.find("gifts", "giftTradeId", "10001"), "status"));
        // The user's points balance as left after this order spent 200.
        assertEquals("1000", Store.str(store.userById("1001"), "userIntegral"));
        // The checkout receives the discounted total.
        assertEquals("166.00", started(confirm).getStringExtra("total"));
    }

    @Test
    public void theGoodsPagesLeadToPicturesBuyingTheShopAndCustomerService() {
        Ui.logIn();
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "3003");
        assertTrue(Wait.until(() -> "黄山毛峰 200g".equals(text(a, R.id.goods_name))));
        a.findViewById(R.id.pic_txt).performClick();
        GoodsPicActivity pic = next(a, GoodsPicActivity.class);
        // The picture page repeats the detail screen's new and old prices for 3003.
        assertEquals("￥128.00", text(pic, R.id.price_new));
        assertEquals("￥158.00", text(pic, R.id.price_old));
        pic.findViewById(R.id.buy).performClick();
        Intent buy = Ui.nextIntent(pic);
        assertEquals(OrderConfirmActivity.class.getName(), buy.getComponent().getClassName());
        // Buying from the picture page opens the same order confirmation, for the same goods id.
        assertEquals("3003", buy.getStringExtra("id"));

        GoodsDetailO2OActivity g = open(GoodsDetailO2OActivity.class, "3002");
        assertTrue(Wait.until(() -> "杭州丝绸围巾".equals(text(g, R.id.goods_name))));
        g.findViewById(R.id.btnShop).performClick();
        // The shop button opens the shop that sells 3002, passed as supplierId.
        assertEquals("2001", next(g, ShopDetailActivity.class).getIntent().getStringExtra("supplierId"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        g.findViewById(R.id.btnService).performClick();
        // With RECORD_AUDIO granted, the customer-service tap opens Unicorn's service under this
        // title.
        assertEquals("广行通客服", Unicorn.getServiceTitle());
    }

    @Test
    public void signedOutCollectingAsksForLoginAndAnUnknownGoodsShowsTheServersMessage() {
        Ui.logIn(); // as if on another device: this one is freshly installed and has no session
        // Clearing key_imei and switching CommonData.IMEI leaves the app without the session logIn
        // just made, while the seed user's collects stay in the store.
        SPreferences.saveData(RuntimeEnvironment.getApplication(), "", "key_imei");
        CommonData.IMEI = "fresh-device";
        CommonData.FLAG_LOGIN_SERVER = false;
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "3001");
        assertTrue(Wait.until(() -> "西湖龙井 250g".equals(text(a, R.id.goods_name))));
        // Signed out, the screen does not show 3001 as collected, though the store still holds the
        // row.
        assertFalse(a.isCollect);
        a.findViewById(R.id.collect).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextIntent(a).getComponent().getClassName());
        // Collecting while signed out only asks for login and leaves the stored row alone.
        assertNotNull(collect("3001"));

        open(GoodsDetailActivity.class, "9999");
        // An unknown id brings the server's message as a toast instead of details.
        assertTrue(Wait.until(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theCartRefusesToSettleNothingAndTheOrderFormRefusesTooFewPoints() {
        Ui.logIn();
        ShoppingCartActivity cart = Robolectric.setupActivity(ShoppingCartActivity.class);
        ListView lv = cart.findViewById(R.id.xlvShoppingCart);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        cart.findViewById(R.id.tvSettleAccounts).performClick();
        // With nothing selected, settling shows a toast and opens no screen.
        assertEquals("请选择需要结算的商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.llSelectAll).performClick();
        // Select-all marks every item, and the button label shows the count in brackets.
        assertEquals("去结算(3)", text(cart, R.id.tvSettleAccounts));
        cart.findViewById(R.id.tvSettleAccounts).performClick();

        OrderComfO2OAty confirm = next(cart, OrderComfO2OAty.class);
        assertTrue(Wait.until(() -> "张三".equals(text(confirm, R.id.name))));
        confirm.findViewById(R.id.llScore).performClick();
        Ui.type(confirm, R.id.edtPoint, "50");
        confirm.findViewById(R.id.sure).performClick();
        // 50 points is under the 100-point minimum, so the order is refused on the device.
        assertEquals("积分兑换100分起,请重新输入", ShadowToast.getTextOfLatestToast());
        // Waits out the full period so any order request would have landed before the count is
        // checked.
        Wait.until(() -> false);
        assertEquals(0, newOrders().size());

        for (String id : "3002 3003 3005 3006 3007 3008 3009 3010 3011 3012".split(" ")) { // twelve rows, two pages
            JsonObject r = new JsonObject();
            r.addProperty("userId", "1001");
            r.addProperty("productId", id);
            r.addProperty("quantity", 1);
            // Each added row is one more cart item for the seed user, on top of the two already
            // there.
            store.list("cart").add(r);
        }
        ActivityController<ShoppingCartActivity> twoPages = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        XListView more = twoPages.get().findViewById(R.id.xlvShoppingCart);
        // 12 entries: header, ten items, footer.
        assertTrue(Wait.until(() -> more.getAdapter().getCount() == 12)); // the first ten rows
        // Tapping the footer loads the next page: 14 entries, the header, all twelve items and the
        // footer.
        more.mFooterView.performClick();
        assertTrue(Wait.until(() -> more.getAdapter().getCount() == 14));
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            names.add(text(row(more, i), R.id.tvName));
        }
        // Twelve distinct names show the second page added new items rather than repeating the
        // first.
        assertEquals(12, names.size());
        twoPages.pause().resume(); // coming back shows the cart from its first page
        assertTrue(Wait.until(() -> !twoPages.get().mLoadingDialog.isShowing()));
        // After the reload the list is back to header, ten items and footer.
        assertEquals(12, more.getAdapter().getCount());
    }
}
