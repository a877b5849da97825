package com.ec.gxt_mem.goods;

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
import com.ec.gxt_mem.activity.GoodsDetailActivity;
import com.ec.gxt_mem.activity.GoodsDetailO2OActivity;
import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.activity.OrderComfO2OAty;
import com.ec.gxt_mem.activity.OrderConfirmActivity;
import com.ec.gxt_mem.activity.ShoppingCartActivity;
import com.ec.gxt_mem.activity.ShoppingCartEditActivity;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods details, collecting, the cart and confirming orders through the real screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Waits for the next screen `from` starts and gives its intent. */
    static Intent started(Activity from) {
        Intent[] got = new Intent[1];
        assertTrue(Wait.until(() -> (got[0] = Ui.nextIntent(from)) != null));
        return got[0];
    }

    /** Row i (from 0) of an XListView, past its header. */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    private JsonObject cartRow(String productId) {
        for (JsonObject r : store.where("cart", "userId", "1001")) {
            if (productId.equals(Store.str(r, "productId"))) {
                return r;
            }
        }
        return null;
    }

    private JsonObject collect(String productId) {
        for (JsonObject c : store.where("collects", "userId", "1001")) {
            if (productId.equals(Store.str(c, "productId"))) {
                return c;
            }
        }
        return null;
    }

    private List<JsonObject> newOrders() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.list("orders")) {
            if (Integer.parseInt(Store.str(o, "id")) > 5023) {
                out.add(o);
            }
        }
        return out;
    }

    @Test
    public void theGoodsShowsAndIsCollectedAndUncollected() {
        Ui.logIn();
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "3001");
        assertTrue(Wait.until(() -> "西湖龙井 250g".equals(text(a, R.id.goods_name))));
        assertEquals("￥168.00", text(a, R.id.price_new));
        assertEquals("￥198.00", text(a, R.id.price_old));
        assertEquals("2人评价", text(a, R.id.eva_count));
        assertEquals("西湖茶庄", text(a, R.id.shop_name));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.goods_img)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.llAdvDot)).getChildCount());
        assertTrue(a.isCollect);

        a.findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> !a.isCollect));
        assertNull(collect("3001"));
        a.findViewById(R.id.collect).performClick();
        assertTrue(Wait.until(() -> a.isCollect));
        assertNotNull(collect("3001"));
    }

    @Test
    public void signedOutBuyingLogsInFirstThenBuysTheGoodsThroughOrderConfirm() {
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "3003");
        assertTrue(Wait.until(() -> "黄山毛峰 200g".equals(text(a, R.id.goods_name))));
        a.findViewById(R.id.buy).performClick();
        Intent login = Ui.nextIntent(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Ui.logIn();
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        OrderConfirmActivity join = next(a, OrderConfirmActivity.class);
        assertTrue(join.isFinishing());
        OrderComfO2OAty confirm = next(join, OrderComfO2OAty.class);
        assertTrue(Wait.until(() -> "￥136.0".equals(text(confirm, R.id.total))));
        assertEquals("(邮费:8.00)", text(confirm, R.id.post_fee));
        assertEquals("西湖区文三路100号", text(confirm, R.id.address).replace("浙江省杭州市", ""));
        confirm.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(() -> newOrders().size() == 1));
        JsonObject order = newOrders().get(0);
        assertEquals("3003", Store.str(order, "productId"));
        assertEquals("B2C", Store.str(order, "orderType"));
        assertEquals("WFK", Store.str(order, "orderStatus"));
        assertEquals("136.00", Store.str(order, "payAmount"));
        Intent pay = started(confirm);
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Store.str(order, "id") + ",", pay.getStringExtra("ids"));
    }

    @Test
    public void goodsAddedToTheCartAreChangedAndSettledIntoAnUnpaidOrder() {
        Ui.logIn();
        GoodsDetailO2OActivity g = open(GoodsDetailO2OActivity.class, "3004");
        assertTrue(Wait.until(() -> "徽州酥饼".equals(text(g, R.id.goods_name))));
        g.findViewById(R.id.count_add).performClick();
        g.findViewById(R.id.btn_car).performClick();
        assertTrue(Wait.until(() -> "5".equals(text(g, R.id.cart_count))));
        assertEquals("3", Store.str(cartRow("3004"), "quantity"));

        g.findViewById(R.id.rl_cart).performClick();
        ShoppingCartActivity cart = next(g, ShoppingCartActivity.class);
        ListView lv = cart.findViewById(R.id.xlvShoppingCart);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        View row = row(lv, 1);
        assertEquals("徽州酥饼", text(row, R.id.tvName));
        row.findViewById(R.id.count_mu).performClick();
        assertTrue(Wait.until(() -> "2".equals(text(row, R.id.tvNumber))));
        assertEquals("2", Store.str(cartRow("3004"), "quantity"));
        row.findViewById(R.id.llItemTop).performClick();
        assertEquals("合计：￥50.00", text(cart, R.id.tvMoneyAmount));
        cart.findViewById(R.id.tvSettleAccounts).performClick();

        OrderComfO2OAty confirm = next(cart, OrderComfO2OAty.class);
        assertTrue(Wait.until(() -> "张三".equals(text(confirm, R.id.name))));
        assertEquals("￥56.0", text(confirm, R.id.total));
        assertEquals("(邮费:6.00)", text(confirm, R.id.post_fee));
        confirm.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(() -> newOrders().size() == 1));
        JsonObject order = newOrders().get(0);
        assertEquals("3004", Store.str(order, "productId"));
        assertEquals("2", Store.str(order, "quantity"));
        assertEquals("WFK", Store.str(order, "orderStatus"));
        assertNull(cartRow("3004"));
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
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        row(lv, 0).findViewById(R.id.llItemTop).performClick();
        a.findViewById(R.id.tvDeleteSelect).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvDeleteOk).performClick();
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 3));
        assertNull(cartRow("3001"));
        assertNotNull(cartRow("3004"));
    }
}
