/*
 * Drives the shop screen, paying at a shop and the shop-payment list and detail as real
 * Robolectric activities against StubServer's Store. Each test starts fresh and logged in. The
 * payment test follows the whole path: the shop screen opens the pay screen, which applies the
 * shop discount and a chosen coupon, the checkstand takes the pay password and records the order,
 * and its result handed back to the pay screen opens the payment list, whose row leads to the
 * detail. Along the way it checks the amounts shown on each screen and the order and coupon rows
 * written to the store.
 */
package com.ec.gxt_mem.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.CouponActivity;
import com.ec.gxt_mem.activity.GoodsDetailActivity;
import com.ec.gxt_mem.activity.ShopDetailActivity;
import com.ec.gxt_mem.activity.ShopPayDetailActvity;
import com.ec.gxt_mem.activity.ShopPayListActivity;
import com.ec.gxt_mem.activity.ToShopPayActivity;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's detail and its goods, paying at the shop, and the list and detail of shop payments. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        Ui.logIn();
        store = StubServer.store();
    }

    /**
     * Opens the shop screen for a supplier through the "supplierId" extra.
     */
    private static ShopDetailActivity shop(String supplierId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("supplierId", supplierId);
        return Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
    }

    @Test
    public void theShopShowsItsGoodsAndIsCollected() {
        ShopDetailActivity a = shop("2001");
        GridView goods = a.findViewById(R.id.goods_list);
        // A GridView has no header, so its items are read from position 0.
        assertTrue(Wait.until(() -> goods.getAdapter().getCount() == 2));
        assertEquals("西湖茶庄", text(a, R.id.shop_name));
        assertEquals("商品(2)", text(a, R.id.goods_count));
        assertEquals("优惠买单享9.5折", text(a, R.id.discount));
        View first = goods.getAdapter().getView(0, null, goods);
        assertEquals("西湖龙井 250g", text(first, R.id.tv_goods_name));
        assertEquals("￥168.00", text(first, R.id.tv_new_price));
        assertEquals("杭州丝绸围巾", text(goods.getAdapter().getView(1, null, goods), R.id.tv_goods_name));
        a.findViewById(R.id.collect).performClick();
        // Collecting the shop adds a collects row keyed by supplierId.
        assertTrue(Wait.until(() -> store.find("collects", "supplierId", "2001") != null));
        // Clicking the first goods opens its detail with id 3001.
        goods.performItemClick(first, 0, 0);
        assertEquals("3001", next(a, GoodsDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void payingAtTheShopMakesAShopPaymentThatIsListedAndShown() {
        // Taken before paying so the new order can be found by id, on the rule that the store
        // hands this id to the next order.
        String newId = store.nextId("orders", "id");
        ShopDetailActivity a = shop("2001");
        // The pay button is shown only once the shop has loaded.
        assertTrue(Wait.until(() -> a.findViewById(R.id.shopPay).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.shopPay).performClick();
        ToShopPayActivity pay = next(a, ToShopPayActivity.class);
        type(pay, R.id.amount, "60");
        // An amount of 60 at 9.5-fold (95%) takes off 3.00, leaving 57.00.
        assertEquals("-￥3.00", text(pay, R.id.zhekou));
        assertEquals("￥57.00", text(pay, R.id.price));
        assertTrue(Wait.until(() -> pay.findViewById(R.id.llTicket).getVisibility() == View.VISIBLE));
        pay.findViewById(R.id.llTicket).performClick();
        Intent toCoupons = Ui.nextIntent(pay);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, toCoupons).setup().get();
        ListView cl = coupons.findViewById(R.id.cpList);
        // Three adapter entries; position 1 below is the shop's coupon.
        assertTrue(Wait.until(() -> cl.getAdapter().getCount() == 3)); // only the shop's own coupon fits 60
        cl.performItemClick(cl.getAdapter().getView(1, null, cl), 1, 1);
        shadowOf(pay).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // The 5.00 coupon brings 57.00 down to 52.00.
        assertEquals("￥52.00", text(pay, R.id.price));
        pay.findViewById(R.id.commit).performClick();

        Intent toCheckstand = Ui.nextIntent(pay);
        // total is the amount to pay and total2 the amount before discount and coupon.
        assertEquals("52.00", toCheckstand.getStringExtra("total"));
        assertEquals("60.00", toCheckstand.getStringExtra("total2"));
        CheckstandActivity checkstand = Robolectric.buildActivity(CheckstandActivity.class, toCheckstand).setup().get();
        assertTrue(Wait.until(() -> "10000.0元".equals(text(checkstand, R.id.tv_balance))));
        checkstand.findViewById(R.id.sure).performClick();
        // The pay password dialog; confirming it pays and then finishes the checkstand.
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((TextView) pwd.findViewById(R.id.et_pay_pwd)).setText("654321");
        pwd.findViewById(R.id.button_notarize).performClick();
        assertTrue(Wait.until(checkstand::isFinishing));
        JsonObject order = store.find("orders", "id", newId);
        assertEquals("PAY_TO_SHOP", Store.str(order, "orderType"));
        // A paid shop payment is stored with type PAY_TO_SHOP and status JYC, and its coupon
        // marked used.
        assertEquals("JYC", Store.str(order, "orderStatus"));
        assertEquals("52.00", Store.str(order, "payAmount"));
        assertEquals("USED", Store.str(store.find("gifts", "giftTradeId", "10006"), "status"));

        // Handing the checkstand's result back makes the pay screen open the payment list.
        shadowOf(pay).receiveResult(toCheckstand, Activity.RESULT_OK, shadowOf(checkstand).getResultIntent());
        ShopPayListActivity list = next(pay, ShopPayListActivity.class);
        ListView lv = list.findViewById(R.id.xlv_shop_pay);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4)); // the new one and the seed's, done
        // Position 1 is the first row past the header, expected to be the new payment.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("西湖茶庄", text(row, R.id.tv_shop_name));
        assertEquals("52.00元", text(row, R.id.tv_pay_money));
        assertEquals("交易完成", text(row, R.id.tv_type));
        lv.performItemClick(row, 1, 1);
        ShopPayDetailActvity detail = next(list, ShopPayDetailActvity.class);
        assertTrue(Wait.until(() -> newId.equals(text(detail, R.id.tv_shop_pay_num))));
        assertEquals("交易完成", text(detail, R.id.tv_type));
        assertEquals("￥60.00", text(detail, R.id.tv_total_amount));
        assertEquals("￥52.00", text(detail, R.id.tv_handle_amount));
        // Both amounts are joined into one string so a failure shows them together.
        assertEquals("折扣 -￥3.00 券 -￥5.00", "折扣 " + text(detail, R.id.tv_discount_amount)
                + " 券 " + text(detail, R.id.tv_youhuiquan_amount));
        assertEquals("杭州市西湖区龙井路1号", text(detail, R.id.tv_shop_addrss));
    }

    @Test
    public void anEmptyAmountIsRefused() {
        // Opened directly with the shop extras; committing with no amount shows a toast and starts
        // no screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ToShopPayActivity.class)
                .putExtra("id", "2004").putExtra("name", "黄山特产店").putExtra("toShopDiscount", "9.8");
        ToShopPayActivity pay = Robolectric.buildActivity(ToShopPayActivity.class, i).setup().get();
        pay.findViewById(R.id.commit).performClick();
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Ui.nextIntent(pay));
    }
}
