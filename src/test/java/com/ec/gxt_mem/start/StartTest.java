/*
 * Tests the app's start-up path and its main screens under Robolectric against a stub server
 * store. splash() grants the permissions the splash asks for and answers its request. started()
 * advances the main looper's clock until a new screen is started, and texts() and shows() search a
 * window's visible text. The screens are built separately, so nothing hands a finished screen's
 * result to its starter; the tests pass each result on with receiveResult. The location reaches
 * CommonData's static fields from the shadow LocationManager.
 */
package com.ec.gxt_mem.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AccountActivity;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.GoodsListActivity;
import com.ec.gxt_mem.activity.GroupActivity;
import com.ec.gxt_mem.activity.HomePageActivity;
import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.activity.MipcaActivityCapture;
import com.ec.gxt_mem.activity.HotelOrdersActivity;
import com.ec.gxt_mem.activity.MyAccountActivity;
import com.ec.gxt_mem.activity.ScenicChooseActivity;
import com.ec.gxt_mem.activity.SplashActivity;
import com.ec.gxt_mem.activity.UpdateSoftActivity;
import com.ec.gxt_mem.activity.WebActivity;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.util.SPreferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.ec.gxt_mem.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: splash, the tabs, the home page, my account, scan to pay and the location. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Read back to compare what the screens show with the stub data.
     */
    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    /** The splash as the launcher starts it, with the permissions it asks for granted by the user. */
    private static SplashActivity splash() {
        SplashActivity a = Robolectric.setupActivity(SplashActivity.class);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        // Granting on the application's shadow makes later permission checks pass; the callback
        // below then tells the splash its request was answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A fresh int array holds only 0, which is PackageManager.PERMISSION_GRANTED, so every
        // asked permission is reported as granted, under request code 8.
        a.onRequestPermissionsResult(8, asked, new int[asked.length]);
        return a;
    }

    /** Runs the clock a second at a time until the screen starts another one. */
    private static Intent started(Activity a) throws InterruptedException {
        // Runs at most 40 passes of 500 ms of looper time, so a screen that starts nothing within
        // 20 simulated seconds yields null.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent intent = Ui.nextIntent(a);
            if (intent != null) {
                return intent;
            }
            // The short real sleep lets work on background threads post its result before the next
            // idle.
            Thread.sleep(50);
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Invisible or gone views are skipped along with all their children, so hidden text never
        // counts as shown.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
            // Children are visited depth-first, so the texts come out in layout order.
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out;
    }

    private static boolean shows(Activity a, String text) {
        // Matches whole texts only: a label must equal the string exactly, not merely contain it.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void theSplashGoesToTheHomeTabWhenItsCountdownEndsOrIsSkipped() throws Exception {
        SplashActivity a = splash();
        // No skip tap here: the countdown alone must end the splash and open the tab screen.
        Intent group = started(a);
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        assertTrue(a.isFinishing());

        SplashActivity skipped = splash();
        // The countdown label is also the skip control; tapping it opens the tab screen right
        // away.
        Wait.until(() -> skipped.findViewById(R.id.tvLeftTime).getVisibility() == View.VISIBLE);
        skipped.findViewById(R.id.tvLeftTime).performClick();
        GroupActivity tabs = next(skipped, GroupActivity.class);
        TabHost host = tabs.getTabHost();
        // The current tab's content intent names the screen that tab shows, so this checks that
        // the home tab is the selected one.
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
    }

    @Test
    public void aSavedUserIsSignedInSilentlyAndANewerForcedVersionIsOfferedFirst() {
        Context app = RuntimeEnvironment.getApplication();
        // With saved credentials the splash signs in by itself, which sets
        // CommonData.FLAG_LOGIN_SERVER and the store's current user.
        SPreferences.setUserName(app, "13800000001");
        SPreferences.setPassword(app, "123456");
        splash();
        assertTrue(Wait.until(() -> CommonData.FLAG_LOGIN_SERVER));
        assertEquals("1001", store.currentUserId);

        // Raising the first version row's forceUpdateCode to 99 makes the second splash show the
        // update dialog first.
        store.list("appVersion").get(0).addProperty("forceUpdateCode", 99);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity a = splash();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the tap posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = Ui.nextIntent(a);
        assertEquals(UpdateSoftActivity.class.getName(), update.getComponent().getClassName());
        // The download address handed to the update screen is the version row's updateUrl,
        // unchanged.
        assertEquals(Store.str(store.list("appVersion").get(0), "updateUrl"), update.getStringExtra("updateUrl"));
    }

    @Test
    public void theHomePageShowsTheStoresDataAndReloadsForAnotherScenicArea() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
        // A single wait covers every part of the page, so the taps below don't race a page that is
        // only partly loaded.
        assertTrue(Wait.until(() -> shows(home, "西湖龙井 250g") && shows(home, "西湖十景之一")
                && shows(home, "吃一顿") && shows(home, "西湖景区")
                && home.getGoodsIdByName("吃一顿") != null)); // the categories' codes have come too
        GridView categories = home.findViewById(R.id.myGridView);
        Set<Integer> icons = new HashSet<>(); // each category shows an icon of its own
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            ImageView icon = categories.getAdapter().getView(i, null, categories).findViewById(R.id.ItemImageView);
            // Reads each icon's GradientDrawable fill colour. The set must hold as many colours as
            // there are categories, with none transparent, so no two categories share one.
            icons.add(((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
        }
        assertFalse(icons.contains(Color.TRANSPARENT));
        assertEquals(categories.getAdapter().getCount(), icons.size());
        for (int i : new int[]{0, 2}) { // 吃一顿、嗨起来
            // Position i is passed as both the position and the row id, with no item view.
            categories.performItemClick(null, i, i);
            ListView goods = next(home, GoodsListActivity.class).findViewById(R.id.xlvSearchResult);
            // The goods list loads after the screen opens, so its count is waited for rather than
            // read at once.
            assertTrue("category " + i, Wait.until(() -> goods.getAdapter().getCount() > 2));
        }

        ViewGroup miaosha = home.findViewById(R.id.mygallery);
        assertTrue(Wait.until(() -> miaosha.getChildCount() > 0));
        // Tapping the first mygallery entry first starts another screen; handing it an OK result
        // makes the home page go on to the web page.
        miaosha.getChildAt(0).performClick();
        shadowOf(home).receiveResult(Ui.nextIntent(home), Activity.RESULT_OK, null);
        Intent web = Ui.nextIntent(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The address carries CommonData.IMEI as the equipmentNo query parameter.
        assertEquals("http://shop.example:8080/web/miaosha.html?equipmentNo=" + CommonData.IMEI, web.getStringExtra("url"));

        home.findViewById(R.id.area).performClick();
        ScenicChooseActivity choose = next(home, ScenicChooseActivity.class);
        GridView areas = choose.findViewById(R.id.gvScenic);
        // The chooser offers two areas once they have loaded; picking position 1 switches to the
        // other one.
        assertTrue(Wait.until(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 2));
        areas.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The chooser's OK result is passed to the home page by hand, which makes it reload for
        // the new area.
        shadowOf(home).receiveResult(new Intent(home, ScenicChooseActivity.class), Activity.RESULT_OK, null);
        assertTrue(Wait.until(() -> shows(home, "黄山毛峰 200g") && shows(home, "黄山景区")));
        // The old area's goods are gone after the reload, not merely joined by the new ones.
        assertFalse(shows(home, "西湖龙井 250g"));

        categories.performItemClick(null, 0, 0);
        Intent list = Ui.nextIntent(home);
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        // After the switch, a category tap still passes that category's ptCode from the store as
        // the type extra.
        assertEquals(Store.str(store.find("productTypes", "ptTypeName", "吃一顿"), "ptCode"), list.getStringExtra("type"));

        home.findViewById(R.id.saoyisao).performClick();
        // No one is signed in during this test, so the scan entry sends the visitor to the login
        // screen.
        assertEquals(LoginActivity.class.getName(), Ui.nextIntent(home).getComponent().getClassName());
    }

    @Test
    public void myAccountShowsTheVisitorOrTheSignedInUser() {
        MyAccountActivity visitor = Robolectric.setupActivity(MyAccountActivity.class);
        // No one is signed in yet, so the visitor panel shows and the member entries lead to
        // login.
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.llNoLogin).getVisibility());
        visitor.findViewById(R.id.ll_integral).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextIntent(visitor).getComponent().getClassName());
        visitor.findViewById(R.id.ll_hotel_order).performClick();
        Intent login = Ui.nextIntent(visitor);

        Ui.logIn();
        // The hotel-order entry waited on login; once signed in and given the login's OK result,
        // the screen goes on to the hotel orders.
        shadowOf(visitor).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(HotelOrdersActivity.class.getName(), Ui.nextIntent(visitor).getComponent().getClassName());
        MyAccountActivity a = Robolectric.setupActivity(MyAccountActivity.class);
        TextView unread = a.findViewById(R.id.cart_count);
        // The balance and the unread badge both load after the screen opens, so the wait covers
        // both.
        assertTrue(Wait.until(() -> shows(a, "余额:10000.00元") && unread.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.llNoLogin).getVisibility());
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        // The badge must equal the store's count of user 1001's messages whose status is UNREAD.
        long count = store.where("messages", "userId", "1001").stream()
                .filter(m -> "UNREAD".equals(Store.str(m, "messageReceivedStatus"))).count();
        assertEquals(String.valueOf(count), unread.getText().toString());
        a.findViewById(R.id.ll_account).performClick();
        assertEquals(AccountActivity.class.getName(), Ui.nextIntent(a).getComponent().getClassName());
    }

    private static Intent photo(Bitmap picture) {
        return new Intent().putExtra("data", picture);
    }

    @Test
    public void aScannedProductCodeOpensTheCheckstandWithItsPrice() throws Exception {
        Ui.logIn();
        MipcaActivityCapture a = Robolectric.setupActivity(MipcaActivityCapture.class);
        Intent camera = Ui.nextIntent(a);
        // The scan screen starts the system camera as soon as it opens. The photo comes back as a
        // bitmap in the "data" extra, as photo() builds it.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An all-white picture holds no code, which gives the not-recognised toast.
        blank.eraseColor(Color.WHITE);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, photo(blank));
        assertEquals("未识别到二维码，请对准二维码重新拍照", ShadowToast.getTextOfLatestToast());

        // Encodes the product id 3001 as a 200 by 200 QR matrix. The loops paint set modules black
        // and the rest white, so the screen can decode the id back.
        BitMatrix code = new QRCodeWriter().encode("3001", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, photo(picture));
        assertTrue(Wait.until(a::isFinishing));
        Intent pay = Ui.nextIntent(a);
        assertEquals(CheckstandActivity.class.getName(), pay.getComponent().getClassName());
        // For a scanned product the checkout gets orderType 3, the product id and the product's
        // price1 as the total.
        assertEquals(3, pay.getIntExtra("orderType", -1));
        assertEquals("3001", pay.getStringExtra("productID"));
        assertEquals(Store.str(store.find("goods", "productId", "3001"), "price1"), pay.getStringExtra("total"));
    }

    @Test
    public void aLocationGivenToAndroidReachesCommonDataThroughTheLocationService() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.15);
        // The shadow manager returns this as the GPS provider's last known location to whatever
        // asks for it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertNotNull(Robolectric.setupActivity(GroupActivity.class));
        // Idling lets the location service's posted work run before CommonData is read; the
        // comparisons allow 1e-9 for the doubles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.25, CommonData.latitude, 1e-9);
        assertEquals(120.15, CommonData.longitude, 1e-9);
    }
}
