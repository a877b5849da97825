/*
 * Drives the coupon, red-envelope and points screens under Robolectric against the stub server's
 * store, with each test starting from Ui.freshStart and then Ui.logIn. Screens are built with
 * Robolectric, and each list is polled with Wait.until until its adapter count reaches the
 * expected value. Rows are then made straight from the adapter so their texts can be read. Some
 * tests edit the store before a screen opens, and others read the store afterwards to check what a
 * click sent.
 */
package com.ec.gxt_mem.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.CouponActivity;
import com.ec.gxt_mem.activity.IntegrationActivity;
import com.ec.gxt_mem.activity.RedEnvelopeActivity;
import com.ec.gxt_mem.dataclass.CouponDataClass;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ec.gxt_mem.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons (the user's, and choosing one for an order amount), red envelopes, points. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Before
    public void setUp() {
        Ui.freshStart();
        Ui.logIn();
    }

    /** Row i (from 0) of an XListView, past its header. */
    private static View row(ListView lv, int i) {
        // Position 0 is the list's header, so row 0 is adapter position 1. The view is made fresh
        // with no convertView rather than taken from the screen, so it shows only what getView
        // sets.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    private static CouponActivity chooseFor(String amount) {
        // With type 2 and an amount, the screen hands the clicked coupon back as its result, as
        // the next test shows. The amounts and productIds extras are passed empty.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("type", 2).putExtra("amount", amount).putExtra("amounts", "").putExtra("productIds", "");
        // setup() runs create, start and resume before the activity is handed back.
        return Robolectric.buildActivity(CouponActivity.class, i).setup().get();
    }

    @Test
    public void theUsersCouponsShow() {
        // The store is changed before the screen opens, so the list loads coupon 10005 as already
        // used.
        StubServer.store().find("gifts", "giftTradeId", "10005").addProperty("status", "USED"); // used by an order
        CouponActivity a = Robolectric.setupActivity(CouponActivity.class);
        ListView lv = a.findViewById(R.id.cpList);
        // The count includes the header at position 0 and one more position that is not a coupon,
        // so 6 positions means four coupon rows.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 6)); // 4 coupons, no red envelopes
        View first = row(lv, 0);
        assertEquals("满100减10元券", text(first, R.id.name));
        assertEquals("满100元可用10元", text(first, R.id.useAmount));
        assertEquals("有效期：2027-12-31", text(first, R.id.date));
        // Both colours come from the same freshly made row. The cast fails if that row's
        // background is not a GradientDrawable.
        assertNotEquals(((GradientDrawable) first.getBackground()).getColor().getDefaultColor(),
                ((TextView) first.findViewById(R.id.amount)).getCurrentTextColor()); // the amount reads on its coupon
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.imgUsed).getVisibility()); // expired
        assertEquals("满500减50元券", text(row(lv, 2), R.id.name));
        assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.imgUsed).getVisibility()); // used
    }

    @Test
    public void aUsableCouponForTheAmountIsHandedBack() {
        // An amount of 120 gives 3 positions: one usable coupon row plus the header and the
        // footer.
        CouponActivity a = chooseFor("120");
        ListView lv = a.findViewById(R.id.cpList);
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 3));
        // Position 1 is the first coupon row past the header, and the clicked view is the one the
        // adapter makes.
        lv.performItemClick(row(lv, 0), 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen coupon comes back as a Serializable extra in the result intent: coupon 10001,
        // worth 10.00.
        CouponDataClass.CouponInfo coupon = (CouponDataClass.CouponInfo) shadowOf(a).getResultIntent().getSerializableExtra("coupon");
        assertEquals("10001", coupon.giftTradeId);
        assertEquals("10.00", coupon.uAmount);

        // An amount of 50 leaves no usable coupon, so the empty notice shows and only the header
        // and footer positions remain, a count of 2.
        CouponActivity none = chooseFor("50");
        assertTrue(Wait.until(() -> none.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE));
        assertEquals(2, ((ListView) none.findViewById(R.id.cpList)).getAdapter().getCount());
    }

    @Test
    public void aRedEnvelopeOpensToShowItsAmount() {
        RedEnvelopeActivity a = Robolectric.setupActivity(RedEnvelopeActivity.class);
        ListView lv = a.findViewById(R.id.xLvRedEnvelope);
        // A count of 4 is two envelope rows plus the header and the footer.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        View envelope = row(lv, 0);
        assertEquals("新人红包", text(envelope, R.id.tv_envelope_giftName));
        assertEquals("￥5.00", text(envelope, R.id.tv_envelope_amount));
        // The view made for position 2 is passed as the convertView for position 1. Equal fill
        // colours show that the recycled view gets the same background as a freshly made one.
        View reused = lv.getAdapter().getView(1, row(lv, 1), lv); // the used one's row, recycled for the unopened one
        assertEquals(((GradientDrawable) envelope.getBackground()).getColor().getDefaultColor(),
                ((GradientDrawable) reused.getBackground()).getColor().getDefaultColor());
        // The row's button opens a dialog, which is then taken as the latest dialog Robolectric
        // recorded.
        envelope.findViewById(R.id.tv_button).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新人红包", text(dialog.getWindow().getDecorView(), R.id.tv_gift_name));
        // The first tap on tv_open reveals the amount and relabels the button 收下; the second tap
        // closes the dialog.
        dialog.findViewById(R.id.tv_open).performClick();
        assertEquals("￥5.00", text(dialog.getWindow().getDecorView(), R.id.tv_gift_amount));
        assertEquals("收下", text(dialog.getWindow().getDecorView(), R.id.tv_open));
        dialog.findViewById(R.id.tv_open).performClick();
        assertTrue(!dialog.isShowing());
        // The test waits for the loading dialog to close before reading gift 10003's status from
        // the store.
        assertTrue(Wait.until(() -> !a.mLoadingDialog.isShowing()));
        assertEquals("NORMAL", Store.str(StubServer.store().find("gifts", "giftTradeId", "10003"), "status"));
    }

    @Test
    public void theUsersPointRecordsShow() {
        IntegrationActivity a = Robolectric.setupActivity(IntegrationActivity.class);
        ListView lv = a.findViewById(R.id.xlvIntegration);
        // A count of 4 is two point records plus the header and the footer.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
        assertEquals("+200积分", text(row(lv, 0), R.id.tvIntegration));
        assertEquals("购物赠送", text(row(lv, 0), R.id.tvIntegrationReason));
        assertEquals("注册赠送", text(row(lv, 1), R.id.tvIntegrationReason));
    }
}
