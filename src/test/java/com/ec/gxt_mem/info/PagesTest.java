/*
 * Robolectric tests that open single screens with chosen Intent extras and check what each shows
 * or loads. They cover the order's QR image, decoded back with ZXing and compared with the order's
 * stored qrCode; the map image leading into the big-picture pager; the pager's starting index; the
 * URLs handed to WebView; and the result the payment page returns when its web view meets a
 * failure URL. Every test starts from Ui.freshStart in setUp, and the QR test also calls Ui.logIn
 * before opening its screen.
 */
package com.ec.gxt_mem.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AdvActivity;
import com.ec.gxt_mem.activity.BigPicActivity;
import com.ec.gxt_mem.activity.LookQrCodeActivity;
import com.ec.gxt_mem.activity.MapActivity;
import com.ec.gxt_mem.activity.PayActivity;
import com.ec.gxt_mem.activity.WebActivity;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order's QR code, the scenic map and big pictures, web pages, the bank-card payment page. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        Ui.freshStart();
    }

    /**
     * Sets the component on the given Intent itself, so callers pass only extras. setup() takes
     * the activity through create, start and resume before it is returned.
     */
    private static <T extends android.app.Activity> T open(Class<T> c, Intent extras) {
        return Robolectric.buildActivity(c, extras.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The qrCode extra is empty, so the code the QR test later decodes from the image cannot have
     * come from the Intent.
     */
    private static LookQrCodeActivity qrFor(String orderId) {
        return open(LookQrCodeActivity.class, new Intent().putExtra("id", orderId).putExtra("name", "黄山毛峰 200g")
                .putExtra("qrCode", "").putExtra("type", "1"));
    }

    @Test
    public void theQrCodeDecodesToTheServersCode() throws Exception {
        Ui.logIn();
        LookQrCodeActivity a = qrFor("5002");
        ImageView iv = a.findViewById(R.id.iv_qe_code);
        // Only a BitmapDrawable gives access to the Bitmap read below, so the condition waits for
        // that type rather than for any drawable.
        assertTrue(Wait.until(() -> iv.getDrawable() instanceof BitmapDrawable));
        Bitmap bmp = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel row by row, with the stride equal to the width; a
        // 300x300 image, for example, needs 90000 entries.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader. decode throws
        // when no code is found, which fails the test.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        assertEquals(Store.str(StubServer.store().find("orders", "id", "5002"), "qrCode"), decoded);
        assertEquals("黄山毛峰 200g", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());

        // Order 5001 is the unpaid case: a toast says there is no code yet, and the image never
        // gets a bitmap.
        LookQrCodeActivity unpaid = qrFor("5001");
        assertTrue(Wait.until(() -> "订单未付款，暂无券码".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(((ImageView) unpaid.findViewById(R.id.iv_qe_code)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theScenicMapOpensFullSize() {
        CommonData.scenicId = "1";
        MapActivity a = Robolectric.setupActivity(MapActivity.class);
        ImageView map = a.findViewById(R.id.iv_map);
        assertTrue(Wait.until(() -> map.getDrawable() instanceof BitmapDrawable)); // the map picture from the server
        map.performClick();
        BigPicActivity big = next(a, BigPicActivity.class);
        // The map's single URL is passed on as a one-element picUrls list, so the pager has
        // exactly one page.
        assertEquals(Arrays.asList("http://server.example:8080/img/map1.png"), big.getIntent().getStringArrayListExtra("picUrls"));
        assertEquals(1, ((ViewPager) big.findViewById(R.id.vp_big_pic)).getAdapter().getCount());
    }

    @Test
    public void bigPicturesOpenAtTheGivenIndex() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://server.example:8080/img/a.png",
                "http://server.example:8080/img/b.png", "http://server.example:8080/img/c.png"));
        // index is zero-based: 1 selects the second of three URLs, and the counter shows it
        // one-based as 2/3.
        BigPicActivity a = open(BigPicActivity.class, new Intent().putStringArrayListExtra("picUrls", urls).putExtra("index", 1));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_big_pic)).getCurrentItem());
        assertEquals("2/3", ((TextView) a.findViewById(R.id.tv_big_pic_index)).getText().toString());
    }

    @Test
    public void webPagesLoadTheGivenUrl() {
        WebActivity web = open(WebActivity.class, new Intent().putExtra("url", "http://shop.example:8080/seckill.htm"));
        assertEquals("http://shop.example:8080/seckill.htm", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
        // AdvActivity loads advUrl into a view with the same wv_web id and shows advTitle in the
        // title bar; its left title button must finish it.
        AdvActivity adv = open(AdvActivity.class, new Intent().putExtra("advUrl", "http://shop.example:8080/adv1.htm").putExtra("advTitle", "春季特惠"));
        assertEquals("http://shop.example:8080/adv1.htm", shadowOf((WebView) adv.findViewById(R.id.wv_web)).getLastLoadedUrl());
        assertEquals("春季特惠", title(adv));
        adv.findViewById(R.id.btn_title_left).performClick();
        assertTrue(adv.isFinishing());
    }

    @Test
    public void thePaymentPageReportsFailure() {
        PayActivity a = open(PayActivity.class, new Intent().putExtra("payUrl", "/app/bankPay.htm?orderId=5001"));
        WebView wv = a.findViewById(R.id.webview_pay);
        assertEquals("http://api.example:8080/app/bankPay.htm?orderId=5001", shadowOf(wv).getLastLoadedUrl());
        // The web view client is handed the failure-scheme URL directly, without loading a page.
        // The activity must then finish with sucesss=false in its result, and the default of true
        // makes a missing extra fail the check.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "applianliansignnotify:FAIL");
        assertTrue(a.isFinishing());
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("sucesss", true));
    }
}
