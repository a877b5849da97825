/*
 * Drives the two screens that record how returned goods are sent back against the stub server:
 * RefundAffirmActivity, opened from a refund row, and AffirmRefundActivity, opened from an order
 * row. Each test fetches list rows through the real request path and hands the chosen row to the
 * screen as the "list" extra. It then checks the validation toasts field by field. Finally it
 * reads the refund record back from the server store to confirm what was saved.
 */
package com.ec.gxt_mem.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AffirmRefundActivity;
import com.ec.gxt_mem.activity.RefundAffirmActivity;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.dataclass.RefundListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import static com.ec.gxt_mem.Ui.type;
import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending back the goods of an accepted return: the carrier and number are recorded on the refund. */
@RunWith(RobolectricTestRunner.class)
public class ReturnGoodsTest {

    @Before
    public void setUp() {
        Ui.freshStart();
        Ui.logIn();
    }

    /** The list a caller got from the server (refundList or orderList of mail orders), as it hands its rows on. */
    private static <T extends com.ec.gxt_mem.parser.DataClass> T listed(String method, T dc) {
        // Both list calls share one filter, B2C orders with every refund status, so the rows the
        // tests pick by id must fall inside it. The same data object is filled by doRequest and
        // returned, so callers read its parsed info or list fields directly.
        RequestBuilder.RequestObject req = new RequestBuilder.RequestObject();
        req.method = method;
        req.map.put("orderType", "B2C");
        req.map.put("refundStatus", "ALL");
        IjConnect.doRequest(RequestBuilder.build(req), dc);
        return dc;
    }

    private static <T extends Activity> T open(Class<T> screen, Serializable item) {
        // setup() takes the activity through its create-to-resume lifecycle, so the screen has
        // already read the row from the "list" extra when it is returned.
        return Robolectric.buildActivity(screen, new Intent().putExtra("list", item)).setup().get();
    }

    @Test
    public void theReturnedGoodsAreConfirmedWithTheCarrier() {
        RefundListDataClass.RefundOrderList item = null;
        // The loop keeps the last row whose refundId is 8003. If none matches, item stays null and
        // the screen is opened without a row.
        for (RefundListDataClass.RefundOrderList r : listed("refundList", new RefundListDataClass()).info) {
            item = "8003".equals(r.refundId) ? r : item;
        }
        RefundAffirmActivity a = open(RefundAffirmActivity.class, item);
        View v = a.getWindow().getDecorView();
        assertEquals("西湖龙井 250g", text(v, R.id.tv_shop_design));
        assertEquals("共1件", text(v, R.id.tv_order_count));
        assertEquals("￥178.00", text(v, R.id.tv_order_money));

        // With both fields empty, the toast names the carrier first. With only the carrier filled,
        // it names the number. So the carrier is checked before the number, and only the first gap
        // is reported.
        a.findViewById(R.id.button_submit).performClick();
        assertEquals("请填写物流公司名称", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_logistics_name, "顺丰速运");
        a.findViewById(R.id.button_submit).performClick();
        assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_logistics_number, "SF1234567890");
        a.findViewById(R.id.button_submit).performClick();
        // Success is judged by the screen finishing with RESULT_OK. The server record must then
        // hold this submission's carrier, its number and the status RETURNED_PURCHASEING.
        assertTrue(Wait.until(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("退货信息已提交", ShadowToast.getTextOfLatestToast());
        JsonObject refund = StubServer.store().find("refunds", "refundId", "8003");
        assertEquals("顺丰速运", str(refund, "logisticsCompanies"));
        assertEquals("SF1234567890", str(refund, "logisticsNo"));
        assertEquals("RETURNED_PURCHASEING", str(refund, "refundStatus"));
    }

    @Test
    public void theOrdersReturnIsConfirmedOnlyWhenTheShopAcceptedIt() {
        OrderListDataClass orders = listed("orderList", new OrderListDataClass());
        OrderListDataClass.OrderList accepted = null, waiting = null;
        // Order 5016 is the one whose return the shop accepted and 5004 the one still waiting. As
        // above, the last match wins and a missing id leaves null.
        for (OrderListDataClass.OrderList o : orders.list) {
            accepted = "5016".equals(o.id) ? o : accepted;
            waiting = "5004".equals(o.id) ? o : waiting;
        }
        AffirmRefundActivity w = open(AffirmRefundActivity.class, waiting);
        type(w, R.id.et_logistics_name, "顺丰速运");
        type(w, R.id.et_logistics_number, "SF1");
        // Both fields are filled here, so this refusal cannot come from the empty-field checks. It
        // is waited for rather than read at once after the click.
        w.findViewById(R.id.button_submit).performClick();
        assertTrue(Wait.until(() -> "该退款单当前不需要退货".equals(ShadowToast.getTextOfLatestToast())));

        AffirmRefundActivity a = open(AffirmRefundActivity.class, accepted);
        assertEquals("西湖龙井 250g", text(a.getWindow().getDecorView(), R.id.tv_shop_design));
        a.findViewById(R.id.button_submit).performClick();
        assertTrue(Wait.until(() -> "请填写物流公司名称".equals(ShadowToast.getTextOfLatestToast())));
        type(a, R.id.et_logistics_name, "中通快递");
        type(a, R.id.et_logistics_number, "ZT778899");
        a.findViewById(R.id.button_submit).performClick();
        assertTrue(Wait.until(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Submitting from order 5016 writes to refund 8003, the same record the first test
        // updates. Refund 8001 is expected still at REFUND_APPLY after both submissions.
        JsonObject refund = StubServer.store().find("refunds", "refundId", "8003");
        assertEquals("中通快递", str(refund, "logisticsCompanies"));
        assertEquals("ZT778899", str(refund, "logisticsNo"));
        assertEquals("REFUND_APPLY", str(StubServer.store().find("refunds", "refundId", "8001"), "refundStatus"));
    }
}
