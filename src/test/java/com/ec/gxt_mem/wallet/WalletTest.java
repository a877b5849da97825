/*
 * Tests the wallet flows under Robolectric with user 1001 signed in before every test, checking
 * balances, orders and other rows in the stub server's store after each step. checkout() builds
 * the checkout for one order and waits for its balance. balance() goes from the account screen to
 * the balance screen, and open() builds a screen from the intent another screen started. Screens
 * are built separately, so the tests keep started intents and pass each result back with
 * receiveResult. The payment checks rely on user 1001 starting with 9980.00 refundable and 20.00
 * non-refundable balance.
 */
package com.ec.gxt_mem.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AddBankCard;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.ChoiceBankAddress;
import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.activity.MailActivity;
import com.ec.gxt_mem.activity.MoneyDetail;
import com.ec.gxt_mem.activity.MyAccountActivity;
import com.ec.gxt_mem.activity.MyAccountGrowthActivity;
import com.ec.gxt_mem.activity.MyBankCard;
import com.ec.gxt_mem.activity.Recharge;
import com.ec.gxt_mem.activity.RechargePayActivity;
import com.ec.gxt_mem.activity.Tixian;
import com.ec.gxt_mem.activity.YueDetail;
import com.ec.gxt_mem.common.PreferencesUtils;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.view.CityDialog;
import com.ec.gxt_mem.view.DialogAvatarWait;
import com.ec.gxt_mem.view.EditDialog;
import com.ec.gxt_mem.view.ErrorHintDialog;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ec.gxt_mem.Ui.text;
import static com.ec.gxt_mem.Ui.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet through its screens: paying at the checkout, recharge, balance details, withdrawal, bank cards, profile. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
        // Every test runs as user 1001; the profile tests sign in as the second account on top of
        // this.
        Ui.logIn();
    }

    private String field(String kind, String idField, String id, String field) {
        // Returns one field of the row that store.find matches on idField equal to id.
        return Store.str(store.find(kind, idField, id), field);
    }

    /** The checkout as an order screen opens it for one order, once it has read the balance. */
    private CheckstandActivity checkout(String ids, String total) {
        // The ids list ends with a comma, so the single order "5018" is sent as "5018,".
        Intent intent = new Intent().putExtra("ids", ids + ",").putExtra("total", total)
                .putExtra("canUseOneCardPay", "NO").putExtra("orderType", 1);
        CheckstandActivity a = Robolectric.buildActivity(CheckstandActivity.class, intent).setup().get();
        // The balance label starts empty and fills once the balance has arrived.
        assertTrue(Wait.until(() -> !"".equals(((TextView) a.findViewById(R.id.tv_balance)).getText().toString())));
        return a;
    }

    private void payWithPassword(CheckstandActivity a, String password) {
        a.findViewById(R.id.sure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The balance path must ask for the pay password in an EditDialog, not in some other
        // dialog.
        assertTrue(dialog instanceof EditDialog);
        ((TextView) dialog.findViewById(R.id.et_pay_pwd)).setText(password);
        dialog.findViewById(R.id.button_notarize).performClick();
    }

    @Test
    public void anOrderIsPaidWithTheBalanceAndThePayPassword() {
        CheckstandActivity a = checkout("5018", "88.00");
        // For 88.00 the balance covers the total, so the balance box is ticked without any tap.
        assertTrue(((CheckBox) a.findViewById(R.id.cb_balance)).isChecked());
        payWithPassword(a, "654321");
        assertTrue(Wait.until(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("sucesss", false));
        assertEquals("YES", field("orders", "id", "5018", "isPayed"));
        JsonObject user = store.userById("1001");
        // The 20.00 non-refundable balance is used first and the remaining 68.00 comes from the
        // refundable one: 9980.00 - 68.00 = 9912.00.
        assertEquals("0.00", Store.str(user, "notRefBalance"));
        assertEquals("9912.00", Store.str(user, "refBalance"));
    }

    @Test
    public void aWrongPayPasswordOrATooSmallBalanceChangesNothing() {
        CheckstandActivity a = checkout("5018", "88.00");
        payWithPassword(a, "000000");
        // the server refuses with code "0" and its message; the checkout shows it in ErrorHintDialog, whose 重试 asks again
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ErrorHintDialog));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("支付密码错误", text(hint.findViewById(android.R.id.content), R.id.tv_hint_massge));
        hint.findViewById(R.id.button_notarize).performClick();
        // Retry reopens the password dialog rather than leaving the checkout.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditDialog);
        assertFalse(a.isFinishing());
        // The refused password left the order and both balances as they were.
        assertEquals("NO", field("orders", "id", "5018", "isPayed"));
        assertEquals("9980.00", Store.str(store.userById("1001"), "refBalance"));
        assertEquals("20.00", Store.str(store.userById("1001"), "notRefBalance"));

        // 12000.00 exceeds the 10000.00 held in both balances together, so the balance option is
        // hidden and its row can't be tapped.
        CheckstandActivity big = checkout("5017", "12000.00");
        assertEquals(View.GONE, big.findViewById(R.id.cb_balance).getVisibility());
        assertFalse(big.findViewById(R.id.ll_balance).isClickable());
        // nothing chosen: the tap does nothing, and a way chosen after it still pays
        big.findViewById(R.id.sure).performClick();
        big.findViewById(R.id.llPayAlipay).performClick();
        big.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(big::isFinishing));
    }

    @Test
    public void alipayAtTheCheckoutIsCancelledAndTheOrderStaysUnpaid() {
        CheckstandActivity a = checkout("5018", "88.00");
        a.findViewById(R.id.llPayAlipay).performClick();
        a.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(a::isFinishing));
        // The cancelled Alipay payment closes the checkout with a failure toast and a false
        // "sucesss" extra.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("sucesss", true));
        assertEquals("NO", field("orders", "id", "5018", "isPayed"));
        assertEquals("9980.00", Store.str(store.userById("1001"), "refBalance"));
    }

    /** The balance screen as the account screen opens it, once the account screen has read the member's real name. */
    private YueDetail balance() {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Waits until the account screen has saved realName in preferences before going to the
        // balance screen.
        assertTrue(Wait.until(() -> !PreferencesUtils.getStringPreference(account, "realName", "").isEmpty()));
        account.findViewById(R.id.yuedetail).performClick();
        YueDetail a = Ui.next(account, YueDetail.class);
        // The label shows only the refundable 9980.00; the 20.00 non-refundable part isn't in this
        // figure.
        assertTrue(Wait.until(() -> "9980.00元".equals(text(a, R.id.y_2))));
        return a;
    }

    /** Opens the screen started with this intent (kept to hand its result back to the caller). */
    private static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from that very intent, so the caller's extras reach the screen and the same intent
        // can later be given to receiveResult.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts of a list row, in order, joined by spaces. */
    private static String rowText(View row) {
        // A TextView yields its own text even when empty; any other non-group view yields an empty
        // string. Visibility isn't checked, so hidden views count too.
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            String t = rowText(((ViewGroup) row).getChildAt(i));
            if (!t.isEmpty()) {
                // Empty texts are dropped and the rest joined by single spaces, so texts "充100元",
                // "" and "送10元" give "充100元 送10元".
                b.append(b.length() > 0 ? " " : "").append(t);
            }
        }
        return b.toString();
    }

    private static ViewGroup list(View root, int id) {
        // A missing id makes findViewById return null, and the cast lets that null through to the
        // waits that test for it.
        return (ViewGroup) root.findViewById(id);
    }

    @Test
    public void aRechargeByAlipayIsCancelledAndStaysUnpaid() {
        YueDetail yue = balance();
        yue.findViewById(R.id.chongzhi).performClick();
        Recharge recharge = Ui.next(yue, Recharge.class);
        recharge.findViewById(R.id.chongzhi).performClick();
        // With no amount typed, the recharge is refused before any pay screen opens.
        assertEquals("充值金额为必填，请重新输入", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.moneyedittext, "50");
        recharge.findViewById(R.id.chongzhi).performClick();
        RechargePayActivity pay = Ui.next(recharge, RechargePayActivity.class);
        assertEquals("￥50", text(pay, R.id.price));
        pay.findViewById(R.id.llPayAlipay).performClick();
        pay.findViewById(R.id.sure).performClick();
        assertTrue(Wait.until(pay::isFinishing));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("sucesss", true));
        // The cancelled payment still leaves one recharge order for 50.00, marked unpaid, and the
        // balance is unchanged.
        assertEquals(1, store.list("rechargeOrders").size());
        assertEquals("NO", Store.str(store.list("rechargeOrders").get(0), "isPayed"));
        assertEquals("50.00", Store.str(store.list("rechargeOrders").get(0), "rechargeAmount"));
        assertEquals("9980.00", Store.str(store.userById("1001"), "refBalance"));
    }

    @Test
    public void anActivityRechargeOffersTheRulesAndWeChatLeavesItUnpaid() {
        YueDetail yue = balance();
        yue.findViewById(R.id.chongzhi).performClick();
        Recharge recharge = Ui.next(yue, Recharge.class);
        ((ViewGroup) recharge.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds the second tab's page.
        Fragment page = recharge.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // The rule list fills only after the page's view exists, so the wait checks both.
        assertTrue(Wait.until(() -> page.getView() != null && list(page.getView(), R.id.list).getChildCount() == 2));
        ViewGroup rules = list(page.getView(), R.id.list);
        assertEquals("充100元 送10元", rowText(rules.getChildAt(0)));
        page.getView().findViewById(R.id.chongzhi).performClick();
        // The activity page refuses a recharge until a rule is picked.
        assertEquals("请选择需要充值的金额", ShadowToast.getTextOfLatestToast());
        // Picking the first rule sets the amount, so the pay screen shows ￥100.
        rules.getChildAt(0).findViewById(R.id.layout).performClick();
        page.getView().findViewById(R.id.chongzhi).performClick();
        RechargePayActivity pay = Ui.next(recharge, RechargePayActivity.class);
        assertEquals("￥100", text(pay, R.id.price));
        pay.findViewById(R.id.llPayWeixin).performClick();
        pay.findViewById(R.id.sure).performClick();
        // The WeChat path only shows this toast and leaves the pay screen open; the order it
        // created stays unpaid.
        assertTrue(Wait.until(() -> "正在支付...".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());
        JsonObject order = store.list("rechargeOrders").get(0);
        assertEquals("ACTIVITY", Store.str(order, "rechargeType"));
        // The order records the activity type and the chosen rule's id, 12001.
        assertEquals("12001", Store.str(order, "rechargeRuleId"));
        assertEquals("NO", Store.str(order, "isPayed"));
        assertEquals("9980.00", Store.str(store.userById("1001"), "refBalance"));
    }

    @Test
    public void eachTabOfTheBalanceDetailsListsTheUsersRecords() {
        YueDetail yue = balance();
        yue.findViewById(R.id.tv_title_right).performClick();
        MoneyDetail a = Ui.next(yue, MoneyDetail.class);
        // firstRows[tab] is each tab's expected first row and counts[tab] how many rows that tab
        // must list; each page is found by its pager tag.
        String[] firstRows = {"消费 2026-03-12 16:00:30 -20.00元",
                "充值赠送 2026-03-01 10:00:00 +20.00购物金", "提现成功 2026-02-20 10:00:00 -50.00"};
        int[] counts = {2, 1, 1};
        for (int tab = 0; tab < 3; tab++) {
            ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(tab).performClick();
            Fragment page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
            int n = counts[tab];
            // A page's view and its data list may be missing until the tab has been shown, so each
            // is checked for null before the rows are counted.
            assertTrue("tab " + tab, Wait.until(() -> page.getView() != null && list(page.getView(), R.id.data) != null
                    && list(page.getView(), R.id.data).getChildCount() == n));
            assertEquals(firstRows[tab], rowText(list(page.getView(), R.id.data).getChildAt(0)));
        }
    }

    @Test
    public void cashIsWithdrawnToTheBankCard() {
        YueDetail yue = balance();
        yue.findViewById(R.id.tixian).performClick();
        Intent toTixian = Ui.nextIntent(yue);
        Tixian a = open(toTixian, Tixian.class);
        // The card's tail number shows once the user's card has loaded.
        assertTrue(Wait.until(() -> "尾号  1234".equals(text(a, R.id.banknumber))));
        type(a, R.id.moneyedittext, "9990");
        a.findViewById(R.id.sumbit).performClick();
        // 9990 exceeds the 9980.00 available, so the submit is refused with a toast.
        assertEquals("提现金额超出可提现金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.moneyedittext, "30");
        a.findViewById(R.id.sumbit).performClick();
        assertTrue(Wait.until(a::isFinishing));
        // 9980.00 - 30 = 9950.00. The store then holds two withdrawals for the user: the one it
        // had before and this one.
        assertEquals("9950.00", Store.str(store.userById("1001"), "refBalance"));
        assertEquals(2, store.where("withdrawals", "userId", "1001").size());
        // Handing the withdrawal's result back makes the balance screen show the new figure.
        shadowOf(yue).receiveResult(toTixian, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertTrue(Wait.until(() -> "9950.00元".equals(text(yue, R.id.y_2))));
    }

    @Test
    public void aBankCardIsAddedWithItsBranchAndDeleted() {
        // Opened directly with the money extra rather than through the balance screen.
        Tixian tixian = Robolectric.buildActivity(Tixian.class, new Intent().putExtra("money", "9980.00")).setup().get();
        assertTrue(Wait.until(() -> "尾号  1234".equals(text(tixian, R.id.banknumber))));
        tixian.findViewById(R.id.layoutcard).performClick();
        MyBankCard cards = Ui.next(tixian, MyBankCard.class);
        assertTrue(Wait.until(() -> list(cards.getWindow().getDecorView(), R.id.list).getChildCount() == 1));
        cards.findViewById(R.id.layoutadd).performClick();
        Intent addIntent = Ui.nextIntent(cards);
        AddBankCard add = open(addIntent, AddBankCard.class);
        add.findViewById(R.id.cardlayout).performClick();
        // Picks item 1 of the bank list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("中国建设银行", text(add, R.id.textbank));
        // until the regions have come, a tap on the place only says they are loading
        assertTrue(Wait.until(() -> {
            add.findViewById(R.id.cardlayout2).performClick();
            return ShadowDialog.getLatestDialog() instanceof CityDialog;
        }));
        Dialog city = ShadowDialog.getLatestDialog();
        // Confirming the dialog's current choice fills the region label.
        city.findViewById(R.id.repair_date_sel_ok).performClick();
        assertEquals("浙江省  杭州市", text(add, R.id.textbank2));
        add.findViewById(R.id.cardlayout3).performClick();
        Intent toBranch = Ui.nextIntent(add);
        ChoiceBankAddress branch = open(toBranch, ChoiceBankAddress.class);
        assertTrue(Wait.until(() -> list(branch.getWindow().getDecorView(), R.id.list).getChildCount() == 1));
        list(branch.getWindow().getDecorView(), R.id.list).getChildAt(0).performClick();
        assertTrue(branch.isFinishing());
        // The branch screen's result is passed on by hand, which fills the branch label.
        shadowOf(add).receiveResult(toBranch, Activity.RESULT_OK, shadowOf(branch).getResultIntent());
        assertEquals("中国建设银行杭州文三路支行", text(add, R.id.textbank3));
        type(add, R.id.cardnumber, "6217001234567890123");
        add.findViewById(R.id.sure).performClick();
        // Saving asks for confirmation in an AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(add::isFinishing));
        JsonObject card = store.find("bankCards", "bankCardNo", "6217001234567890123");
        assertEquals("1001", Store.str(card, "userId"));
        // The store row for the new number records user 1001 and a bankKey.
        assertEquals("105331000022", Store.str(card, "bankKey"));

        // The add screen's result makes the card list reload with the new card in it.
        shadowOf(cards).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ViewGroup rows = list(cards.getWindow().getDecorView(), R.id.list);
        assertEquals(2, rows.getChildCount());
        // A long press on the first row asks to delete it. That row is the new card, as the store
        // check below shows.
        rows.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> list(cards.getWindow().getDecorView(), R.id.list).getChildCount() == 1));
        assertEquals(null, store.find("bankCards", "bankCardNo", "6217001234567890123"));
        // Only the card the user had before remains.
        assertEquals(1, store.where("bankCards", "userId", "1001").size());
    }

    /** The member's profile (from the account screen's avatar) for the member without avatar or mail. */
    private static MyAccountGrowthActivity profileOfLisi() {
        // Signs in through the login screen as the second account, so the profile shown is that of
        // user 1002.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_username, "lisi");
        type(login, R.id.et_password, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Wait.until(login::isFinishing));
        MyAccountGrowthActivity a = Robolectric.buildActivity(MyAccountGrowthActivity.class).setup().get();
        // button_one reads 立即领取 until an avatar is set, and the upload test waits for it to change
        // to 已领取.
        assertTrue(Wait.until(() -> "立即领取".equals(text(a, R.id.button_one))));
        return a;
    }

    @Test
    public void theProfileUploadsAPhotoAsTheAvatar() throws Exception {
        // The shadow environment reports external storage as mounted before the camera step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyAccountGrowthActivity a = profileOfLisi();
        a.findViewById(R.id.button_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_photograph).performClick();
        Intent camera = Ui.nextIntent(a);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera returns no data extra; the screen then asks for a crop.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = Ui.nextIntent(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload starts right after the crop result, with DialogAvatarWait showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAvatarWait);
        assertTrue(Wait.until(() -> "已领取".equals(text(a, R.id.button_one))));
        String avatar = Store.str(store.userById("1002"), "userCustomType2");
        // The stored avatar address must lie under the server's upload path and end in avatar.jpg.
        assertTrue(avatar, avatar.startsWith("http://server.example:8080/upload/") && avatar.endsWith("avatar.jpg"));
        // the picture at that address is the uploaded photo, not the blank placeholder
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The expected bytes are the cropped bitmap as a quality-100 JPEG; the file served at the
        // avatar address must equal them byte for byte.
        cropped.compress(Bitmap.CompressFormat.JPEG, 100, sent);
        try (InputStream served = new URL(avatar).openStream()) {
            assertArrayEquals(sent.toByteArray(), served.readAllBytes());
        }
    }

    @Test
    public void theProfileBindsAMailAndRefusesAnEmptyOne() {
        MyAccountGrowthActivity a = profileOfLisi();
        assertEquals("立即领取", text(a, R.id.button_two));
        a.findViewById(R.id.button_two).performClick();
        Intent toMail = Ui.nextIntent(a);
        MailActivity mail = open(toMail, MailActivity.class);
        mail.findViewById(R.id.btn_sure).performClick();
        // An empty address is refused with a toast and nothing is saved.
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isFinishing());
        assertEquals("NO", Store.str(store.userById("1002"), "mailBinding"));
        type(mail, R.id.et_mail, "lisi@example.com");
        mail.findViewById(R.id.btn_sure).performClick();
        assertTrue(Wait.until(mail::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(mail).getResultCode());
        assertEquals("lisi@example.com", Store.str(store.userById("1002"), "mail"));
        assertEquals("YES", Store.str(store.userById("1002"), "mailBinding"));
        // The mail screen's result is passed to the profile, which then shows the mail task as
        // done.
        shadowOf(a).receiveResult(toMail, Activity.RESULT_OK, shadowOf(mail).getResultIntent());
        assertTrue(Wait.until(() -> "已领取".equals(text(a, R.id.button_two))));
    }
}
