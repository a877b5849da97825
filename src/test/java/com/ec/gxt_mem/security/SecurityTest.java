/*
 * Exercises the account security screens end to end: reading the account page, changing the login
 * password, setting or changing the pay password, resetting it by SMS code from the checkout, and
 * changing the bound phone. Each test signs in through the UI and walks from screen to screen with
 * next. It waits on toasts or on activities finishing, because results show up after a click.
 * Outcomes are confirmed both in the UI and in the server-side Store held in the store field. The
 * tests also read the SMS codes the server issued from that Store and type them back in.
 */
package com.ec.gxt_mem.security;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.activity.AccountActivity;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.ForgetPayPwdActivity;
import com.ec.gxt_mem.activity.LoginActivity;
import com.ec.gxt_mem.activity.PassWordActivity;
import com.ec.gxt_mem.activity.PayPassWordActivity;
import com.ec.gxt_mem.activity.PhoneActivity;
import com.ec.gxt_mem.activity.PhoneSubmitActivity;
import com.ec.gxt_mem.activity.ReSetPayPwdActivity;
import com.ec.gxt_mem.activity.SetPayPassWordActivity;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.view.EditDialog;
import com.ec.gxt_mem.view.ErrorHintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login password, pay password and phone number, through AccountActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    /**
     * Server-side data for the current test, taken after freshStart. The tests read it to confirm
     * what the screens' submissions changed.
     */
    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    private static void logInAs(String user, String password) {
        // The login counts as done only when the screen finishes. A refused pair fails the
        // assertion instead of returning.
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_username, user);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(Wait.until(a::isFinishing));
    }

    /** Tries the pair on LoginActivity: true when it logs in, false when the stand-in refuses it. */
    private static boolean canLogIn(String user, String password) {
        // The reset drops toasts from earlier attempts, so a stale "用户名或密码错误" cannot end the wait
        // below before this attempt gets its answer.
        ShadowToast.reset();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_username, user);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        // The wait ends on whichever comes first, the screen finishing or the refusal toast;
        // isFinishing then tells the two apart.
        assertTrue(Wait.until(() -> a.isFinishing() || "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        return a.isFinishing();
    }

    private static boolean toast(String text) {
        // Passes once the newest toast equals text. An older toast with the same words also
        // counts, unless toasts were reset first.
        return Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private AccountActivity account() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        // A non-empty tv_phone marks the account data as loaded, so callers can read labels and
        // open rows without racing the request.
        assertTrue(Wait.until(() -> ((TextView) a.findViewById(R.id.tv_phone)).length() > 0));
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void theAccountScreenShowsThePhoneAndOpensEachSecurityScreen() {
        Ui.logIn();
        AccountActivity a = account();
        // User 13800000001 already has a pay password, so the row offers changing it. In the lisi
        // test the same row offers setting one.
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("修改支付密码", ((TextView) a.findViewById(R.id.tv_pay_password)).getText().toString());
        // Each row click is followed by next with the screen class it should open. All three are
        // opened in turn from the same account screen.
        click(a, R.id.ll_login_password);
        next(a, PassWordActivity.class);
        click(a, R.id.ll_pay_password);
        next(a, PayPassWordActivity.class);
        click(a, R.id.ll_phone);
        next(a, PhoneActivity.class);
        a.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void theLoginPasswordIsChangedWithTheOldOne() {
        Ui.logIn();
        AccountActivity account = account();
        click(account, R.id.ll_login_password);
        PassWordActivity a = next(account, PassWordActivity.class);
        type(a, R.id.et_old_password, "123456");
        type(a, R.id.et_new_password, "newpass88");
        type(a, R.id.et_repetition_password, "newpass88");
        click(a, R.id.button_password_submit);
        assertTrue(Wait.until(a::isFinishing));
        // The new password is tried first. The old one must then be refused, which shows the
        // change replaced it.
        assertTrue(canLogIn("13800000001", "newpass88"));
        assertFalse(canLogIn("13800000001", "123456"));
    }

    @Test
    public void aWrongOldLoginPasswordGetsTheServersMessage() {
        Ui.logIn();
        // Opened directly, without the account screen, since only the submission matters here.
        PassWordActivity a = Robolectric.buildActivity(PassWordActivity.class, new Intent()).setup().get();
        type(a, R.id.et_old_password, "000000");
        type(a, R.id.et_new_password, "newpass88");
        type(a, R.id.et_repetition_password, "newpass88");
        click(a, R.id.button_password_submit);
        assertTrue(toast("当前登录密码错误"));
        assertFalse(a.isFinishing());
        // The stored password stays 123456, so the refused change wrote nothing.
        assertEquals("123456", Store.str(store.user("13800000001"), "passWord"));
    }

    @Test
    public void aUserWithoutPayPasswordSetsOne() {
        // lisi has no pay password, so the account row reads 设置支付密码 and opens
        // SetPayPassWordActivity instead of the change screen.
        logInAs("lisi", "abc12345");
        AccountActivity account = account();
        assertEquals("设置支付密码", ((TextView) account.findViewById(R.id.tv_pay_password)).getText().toString());
        click(account, R.id.ll_pay_password);
        SetPayPassWordActivity a = next(account, SetPayPassWordActivity.class);
        type(a, R.id.et_new_password, "2468");
        type(a, R.id.et_repetition_password, "2468");
        // Reset before the click so the count below covers only this submission. A four-digit
        // entry yields exactly one toast and the screen stays open.
        ShadowToast.reset();
        click(a, R.id.button_password_submit);
        assertTrue(toast("支付密码由6位数字组成"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // Six digits entered twice pass the check, and the server then holds 246810 as lisi's
        // payPassword.
        type(a, R.id.et_new_password, "246810");
        type(a, R.id.et_repetition_password, "246810");
        click(a, R.id.button_password_submit);
        assertTrue(Wait.until(a::isFinishing));
        assertEquals("246810", Store.str(store.user("lisi"), "payPassword"));
    }

    @Test
    public void thePayPasswordIsChangedWithTheOldOne() {
        Ui.logIn();
        AccountActivity account = account();
        click(account, R.id.ll_pay_password);
        PayPassWordActivity a = next(account, PayPassWordActivity.class);
        // A wrong old pay password gets its own toast. Only the old field is retyped afterwards,
        // so the new and repeated values carry over from the first attempt.
        type(a, R.id.et_old_password, "111111");
        type(a, R.id.et_new_password, "135790");
        type(a, R.id.et_repetition_password, "135790");
        click(a, R.id.button_password_submit);
        assertTrue(toast("当前支付密码错误"));
        type(a, R.id.et_old_password, "654321");
        click(a, R.id.button_password_submit);
        assertTrue(Wait.until(a::isFinishing));
        assertEquals("135790", Store.str(store.user("13800000001"), "payPassword"));
    }

    @Test
    public void aForgottenPayPasswordIsResetBySmsCode() {
        Ui.logIn();
        // a wrong pay password at the checkout offers 忘记密码
        Intent order = new Intent().putExtra("ids", "5018,").putExtra("total", "88.00")
                .putExtra("canUseOneCardPay", "NO").putExtra("orderType", 1);
        // The order comes in extras: ids lists order 5018 with a trailing comma, the total is
        // 88.00, one-card pay is off and orderType is 1. tv_balance filling in marks the page as
        // loaded.
        CheckstandActivity checkout = Robolectric.buildActivity(CheckstandActivity.class, order).setup().get();
        assertTrue(Wait.until(() -> ((TextView) checkout.findViewById(R.id.tv_balance)).length() > 0));
        payWithPassword(checkout, "000000");
        // A wrong pay password shows ErrorHintDialog, and its cancel button leads to
        // ForgetPayPwdActivity.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ErrorHintDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        ForgetPayPwdActivity a = next(checkout, ForgetPayPwdActivity.class);
        type(a, R.id.et_phone, "13800000001");
        click(a, R.id.button_auth_code);
        // The code is read from the store under the kind ForgetPayPassWord once it has been
        // issued. 0000 is submitted first; it is refused and the screen stays open.
        assertTrue(Wait.until(() -> store.smsCode("13800000001", "ForgetPayPassWord") != null));
        type(a, R.id.et_auth_code, "0000");
        click(a, R.id.button_next);
        assertTrue(toast("短信验证码错误或已过期"));
        assertFalse(a.isFinishing());

        // Typing the issued code finishes this screen, which then opens ReSetPayPwdActivity.
        type(a, R.id.et_auth_code, store.smsCode("13800000001", "ForgetPayPassWord"));
        click(a, R.id.button_next);
        assertTrue(Wait.until(a::isFinishing));
        ReSetPayPwdActivity reset = next(a, ReSetPayPwdActivity.class);
        type(reset, R.id.et_new_password, "975310");
        type(reset, R.id.et_repetition_password, "975310");
        click(reset, R.id.button_password_submit);
        assertTrue(Wait.until(reset::isFinishing));
        assertEquals("975310", Store.str(store.user("13800000001"), "payPassword"));
        // The same checkout, still open, now pays with the new password. It finishes and order
        // 5018 is stored as paid.
        payWithPassword(checkout, "975310");
        assertTrue(Wait.until(checkout::isFinishing));
        assertEquals("YES", Store.str(store.find("orders", "id", "5018"), "isPayed"));
    }

    private static void payWithPassword(CheckstandActivity a, String password) {
        // EditDialog is checked without waiting, so clicking sure shows it at once. The password
        // is set straight into et_pay_pwd and confirmed with button_notarize.
        click(a, R.id.sure);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditDialog);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_notarize).performClick();
    }

    @Test
    public void thePhoneNumberIsChangedAndTheNewOneLogsIn() {
        Ui.logIn();
        PhoneSubmitActivity a = phoneSubmit();
        type(a, R.id.et_new_mobile, "13900000005");
        click(a, R.id.button_auth_code);
        // The new number gets its own code kind, newCellphone, separate from the cellphone code
        // that phoneSubmit uses to verify the old number.
        assertTrue(Wait.until(() -> store.smsCode("13900000005", "newCellphone") != null));
        type(a, R.id.et_auth_code, store.smsCode("13900000005", "newCellphone"));
        click(a, R.id.button_phone_submit);
        assertTrue(Wait.until(a::isFinishing));
        // The user is looked up by id 1001, since the number it was found by before has just
        // changed.
        assertEquals("13900000005", Store.str(store.userById("1001"), "mobile"));
        // the saved user name still finds the user: 修改手机号 shows the new number
        AccountActivity again = account();
        click(again, R.id.ll_phone);
        TextView shown = next(again, PhoneActivity.class).findViewById(R.id.tv_old_phone);
        // The masked form keeps the first three and last four digits, so 13900000005 becomes
        // 139****0005. The unchanged password 123456 then works with the new number.
        assertTrue(Wait.until(() -> "139****0005".equals(shown.getText().toString())));
        assertTrue(canLogIn("13900000005", "123456"));
    }

    @Test
    public void aNumberAlreadyRegisteredIsRefused() {
        Ui.logIn();
        PhoneSubmitActivity a = phoneSubmit();
        type(a, R.id.et_new_mobile, "13800000002");
        click(a, R.id.button_auth_code);
        // The taken number is refused as soon as a code is requested. No code is issued and the
        // user's mobile is left as it was.
        assertTrue(toast("该手机号已注册"));
        assertEquals(null, store.smsCode("13800000002", "newCellphone"));
        assertEquals("13800000001", Store.str(store.userById("1001"), "mobile"));
    }

    /** Verifies the old phone on PhoneActivity and opens the new-phone screen it leads to. */
    private PhoneSubmitActivity phoneSubmit() {
        AccountActivity account = account();
        click(account, R.id.ll_phone);
        PhoneActivity phone = next(account, PhoneActivity.class);
        TextView old = phone.findViewById(R.id.tv_old_phone);
        // The old phone shows masked as 138****0001. It is verified with the code kind cellphone,
        // and PhoneSubmitActivity opens from this screen only after it finishes.
        assertTrue(Wait.until(() -> "138****0001".equals(old.getText().toString())));
        click(phone, R.id.button_auth_code);
        assertTrue(Wait.until(() -> store.smsCode("13800000001", "cellphone") != null));
        type(phone, R.id.et_auth_code, store.smsCode("13800000001", "cellphone"));
        click(phone, R.id.button_phone_submit);
        assertTrue(Wait.until(phone::isFinishing));
        return next(phone, PhoneSubmitActivity.class);
    }
}
