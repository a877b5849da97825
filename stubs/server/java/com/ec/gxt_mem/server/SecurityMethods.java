package com.ec.gxt_mem.server;

import com.google.gson.JsonObject;

import java.util.Map;

import static com.ec.gxt_mem.server.AccountMethods.BAD_SMS_CODE;
import static com.ec.gxt_mem.server.AccountMethods.NOT_LOGGED_IN;
import static com.ec.gxt_mem.server.AccountMethods.decrypt;
import static com.ec.gxt_mem.server.AccountMethods.empty;
import static com.ec.gxt_mem.server.AccountMethods.md5;
import static com.ec.gxt_mem.server.AccountMethods.mobileForCode;
import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 账户安全：登录密码、支付密码、手机号。
 */
public class SecurityMethods {

    /** 支付密码：6 位数字 */
    private static final String PAY_PWD = "^[0-9]{6}$";
    private static final String MOBILE = "^1[0-9]{10}$";

    static void register() {
        StubServer.register("appChangePwd", SecurityMethods::appChangePwd);
        StubServer.register("changePayPwd", SecurityMethods::changePayPwd);
        StubServer.register("forgetPayPwd", SecurityMethods::forgetPayPwd);
        StubServer.register("appChangeMobile", SecurityMethods::appChangeMobile);
        StubServer.register("appChangeToNewPhone", SecurityMethods::appChangeToNewPhone);
    }

    private static Store store() {
        return StubServer.store();
    }

    // 修改登录密码：password（当前密码）、newPassword，均加密；对当前用户
    static Object appChangePwd(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String old = decrypt(p.get("password"));
        String pwd = decrypt(p.get("newPassword"));
        if (empty(old)) {
            return fail("请输入当前登录密码");
        }
        if (empty(pwd)) {
            return fail("请输入新的登录密码");
        }
        if (!old.equals(str(user, "passWord"))) {
            return fail("当前登录密码错误");
        }
        user.addProperty("passWord", pwd);
        user.addProperty("changePwd", "1");
        Map<String, Object> m = ok();
        m.put("message", "修改登录密码成功");
        return m;
    }

    // 设置 / 修改支付密码：newPassword（加密）；已设过时还要 password（当前支付密码，加密），未设过时 password 为空
    static Object changePayPwd(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String pwd = decrypt(p.get("newPassword"));
        if (empty(pwd)) {
            return fail("请输入新的支付密码");
        }
        if (!pwd.matches(PAY_PWD)) {
            return fail("支付密码由6位数字组成");
        }
        if (pwd.equals(str(user, "passWord"))) {
            return fail("登录密码不能和支付密码相同");
        }
        boolean had = !empty(str(user, "payPassword"));
        if (had) {
            String old = decrypt(p.get("password"));
            if (empty(old)) {
                return fail("请输入当前支付密码");
            }
            if (!old.equals(str(user, "payPassword"))) {
                return fail("当前支付密码错误");
            }
        }
        user.addProperty("payPassword", pwd);
        Map<String, Object> m = ok();
        m.put("message", had ? "修改支付密码成功" : "支付密码设置成功");
        return m;
    }

    // 重置支付密码：code（发给 ForgetPayPassWord 的短信验证码，即 ForgetPayPwdActivity 传来的 obtain_code）、newPassword（加密）
    static Object forgetPayPwd(Map<String, String> p) {
        String code = p.get("code");
        String pwd = decrypt(p.get("newPassword"));
        if (empty(code)) {
            return fail("请输入验证码");
        }
        if (empty(pwd)) {
            return fail("请输入新的支付密码");
        }
        if (!pwd.matches(PAY_PWD)) {
            return fail("支付密码由6位数字组成");
        }
        String mobile = mobileForCode("ForgetPayPassWord", code);
        JsonObject user = mobile == null ? null : store().find("users", "mobile", mobile);
        if (user == null) {
            return fail(BAD_SMS_CODE);
        }
        JsonObject current = store().currentUser(p);
        if (current != null && current != user) {
            return fail("该手机号不是当前账户绑定的手机号");
        }
        if (pwd.equals(str(user, "passWord"))) {
            return fail("登录密码不能和支付密码相同");
        }
        user.addProperty("payPassword", pwd);
        store().useSmsCode(mobile, "ForgetPayPassWord");
        Map<String, Object> m = ok();
        m.put("message", "支付密码重置成功");
        return m;
    }

    // 修改手机号第一步：code（发给当前手机号、business=cellphone 的短信验证码）；回 md5UserBaseId 供第二步使用
    static Object appChangeMobile(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String code = p.get("code");
        if (empty(code) || !store().checkSmsCode(str(user, "mobile"), "cellphone", code.trim())) {
            return fail(BAD_SMS_CODE);
        }
        Map<String, Object> m = ok();
        m.put("mobile", str(user, "mobile"));
        m.put("md5UserBaseId", md5(str(user, "userId")));
        return m;
    }

    // 修改手机号第二步：newMobile、code（发给新手机号、business=newCellphone）、md5UserBaseId（第一步所回）；
    // 原手机号的验证码须仍有效。手机号改为新号，用户名不变（App 仍按存下的用户名登录）
    static Object appChangeToNewPhone(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String oldMobile = str(user, "mobile");
        String newMobile = p.get("newMobile");
        String code = p.get("code");
        if (empty(p.get("md5UserBaseId")) || !p.get("md5UserBaseId").equals(md5(str(user, "userId")))
                || store().smsCode(oldMobile, "cellphone") == null) {
            return fail("请先验证原手机号");
        }
        if (empty(newMobile) || !newMobile.trim().matches(MOBILE)) {
            return fail("请输入正确的手机号码");
        }
        newMobile = newMobile.trim();
        if (newMobile.equals(oldMobile)) {
            return fail("新手机号不能与原手机号相同");
        }
        JsonObject other = store().user(newMobile);
        if (other != null && other != user) {
            return fail("该手机号已被使用");
        }
        if (empty(code) || !store().checkSmsCode(newMobile, "newCellphone", code.trim())) {
            return fail(BAD_SMS_CODE);
        }
        user.addProperty("mobile", newMobile);
        store().useSmsCode(oldMobile, "cellphone");
        store().useSmsCode(newMobile, "newCellphone");
        Map<String, Object> m = ok();
        m.put("message", "手机号修改成功");
        m.put("newMobile", newMobile);
        return m;
    }
}
