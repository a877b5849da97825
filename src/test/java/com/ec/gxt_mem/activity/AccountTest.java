package com.ec.gxt_mem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.Wait;
import com.ec.gxt_mem.Ui;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.LoginDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.server.Store;
import com.ec.gxt_mem.server.StubServer;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.view.AESUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static com.ec.gxt_mem.Ui.next;
import static com.ec.gxt_mem.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, quick login and password recovery through the real screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Store store;

    @Before
    public void setUp() {
        Ui.freshStart();
        store = StubServer.store();
    }

    private static boolean canLogIn(String user, String password) {
        RequestBuilder.RequestObject req = new RequestBuilder.RequestObject();
        req.method = "login";
        req.map.put("userName", user);
        req.map.put("passWord", URLEncoder.encode(AESUtil.encode(password)));
        LoginDataClass dc = new LoginDataClass();
        IjConnect.doRequest(RequestBuilder.build(req), dc);
        return "1".equals(dc.code);
    }

    private LoginActivity loginWith(String user, String password) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_username, user);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void loginWithTheRightPasswordSavesTheUserAndReturnsOk() {
        LoginActivity a = loginWith("13800000001", "123456");
        assertTrue(Wait.until(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13800000001", SPreferences.getUserName(a));
        assertEquals("123456", SPreferences.getPassword(a));
        assertEquals(CommonData.IMEI, SPreferences.getData(a, "", "key_imei"));
        assertTrue(CommonData.FLAG_LOGIN_SERVER);
        assertEquals("1001", store.currentUserId);
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersMessage() {
        LoginActivity a = loginWith("13800000001", "000000");
        assertTrue(Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginWithAnEmptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity a = loginWith("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> false);
        assertEquals(null, store.currentUserId);
        assertFalse(a.isFinishing());
    }

    @Test
    public void aNewUserRegistersAndIsLoggedIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegistrationActivity a = next(login, RegistrationActivity.class);
        assertTrue(Wait.until(() -> store.imgCode("test-device") != null));
        type(a, R.id.etImgCode, store.imgCode("test-device"));
        type(a, R.id.etCommonPhone, "13900000009");
        a.findViewById(R.id.button_verify_code).performClick();
        assertTrue(Wait.until(() -> store.smsCode("13900000009", "register") != null));
        type(a, R.id.etVerifyCode, store.smsCode("13900000009", "register"));
        type(a, R.id.etPwd, "newpass88");
        type(a, R.id.et_again_pwd, "newpass88");
        a.findViewById(R.id.button_register).performClick();
        assertTrue(Wait.until(a::isFinishing));
        assertNotNull(store.user("13900000009"));

        SilentLoginActivity silent = next(a, SilentLoginActivity.class);
        assertTrue(Wait.until(silent::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(silent).getResultCode());
        assertEquals(Store.str(store.user("13900000009"), "userId"), store.currentUserId);
    }

    @Test
    public void registrationRefusesAWrongPictureCodeAndAUsedPhone() {
        RegistrationActivity a = Robolectric.setupActivity(RegistrationActivity.class);
        assertTrue(Wait.until(() -> store.imgCode("test-device") != null));
        type(a, R.id.etCommonPhone, "13800000001");
        type(a, R.id.etImgCode, "wrong");
        a.findViewById(R.id.button_verify_code).performClick();
        assertTrue(Wait.until(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        type(a, R.id.etImgCode, store.imgCode("test-device"));
        a.findViewById(R.id.button_verify_code).performClick();
        assertTrue(Wait.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, store.smsCode("13800000001", "register"));
    }

    @Test
    public void aNewPhoneLogsInByCodeAndSetsItsPassword() {
        PhoneLoginActivity a = Robolectric.setupActivity(PhoneLoginActivity.class);
        assertTrue(Wait.until(() -> store.imgCode("test-device") != null));
        type(a, R.id.et_phone, "13700000007");
        type(a, R.id.etImgCode, store.imgCode("test-device"));
        a.findViewById(R.id.button_auth_code).performClick();
        assertTrue(Wait.until(() -> store.smsCode("13700000007", "login") != null));
        type(a, R.id.et_auth_code, store.smsCode("13700000007", "login"));
        a.findViewById(R.id.button_login).performClick();

        assertTrue(Wait.until(() -> CommonData.FLAG_LOGIN_SERVER));
        assertEquals(SPreferences.getData(a, "", "key_imei"), CommonData.IMEI);
        QuickSetPwdActivity set = next(a, QuickSetPwdActivity.class);
        type(set, R.id.et_new_password, "quickpass1");
        type(set, R.id.et_repetition_password, "quickpass1");
        set.findViewById(R.id.button_password_submit).performClick();
        assertTrue(Wait.until(set::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(canLogIn("13700000007", "quickpass1"));
    }

    @Test
    public void aForgottenPasswordIsResetByCode() {
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        type(a, R.id.et_phone, "13800000001");
        a.findViewById(R.id.button_auth_code).performClick();
        assertTrue(Wait.until(() -> store.smsCode("13800000001", "ForgetLoginPassWord") != null));
        type(a, R.id.et_auth_code, "0000");
        a.findViewById(R.id.button_next).performClick();
        assertTrue(Wait.until(() -> "短信验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));

        type(a, R.id.et_auth_code, store.smsCode("13800000001", "ForgetLoginPassWord"));
        a.findViewById(R.id.button_next).performClick();
        assertTrue(Wait.until(a::isFinishing));
        MobileVerificationActivity reset = next(a, MobileVerificationActivity.class);
        type(reset, R.id.et_new_password, "resetpass9");
        type(reset, R.id.et_repetition_password, "resetpass9");
        reset.findViewById(R.id.button_password_submit).performClick();
        assertTrue(Wait.until(reset::isFinishing));
        assertTrue(canLogIn("13800000001", "resetpass9"));
        assertFalse(canLogIn("13800000001", "123456"));
    }

    @Test
    public void theAppealScreenCallsCustomerService() {
        ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
        forget.findViewById(R.id.shenshu).performClick();
        AppealActivity a = next(forget, AppealActivity.class);
        a.findViewById(R.id.tv_appeal_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("0000-0000000", ((TextView) dialog.findViewById(R.id.tv_hint_massge)).getText().toString());
        dialog.findViewById(R.id.button_notarize).performClick();
        Intent call = Ui.nextIntent(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
