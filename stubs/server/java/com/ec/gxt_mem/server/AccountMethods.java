package com.ec.gxt_mem.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 账户：登录、版本检查、会员资料、注册 / 快捷登录 / 找回密码用的验证码与提交。
 */
public class AccountMethods {

    /** 与 App 的 AESUtil 同一密钥 */
    private static final String AES_KEY = "gxt_mem_app_key1";
    static final String NOT_LOGGED_IN = "请先登录";
    static final String BAD_SMS_CODE = "短信验证码错误或已过期";

    static void register() {
        StubServer.register("login", AccountMethods::login);
        StubServer.register("appUpdateInfo", AccountMethods::appUpdateInfo);
        StubServer.register("userInfo", AccountMethods::userInfo);
        StubServer.register("getImgCode", AccountMethods::getImgCode);
        StubServer.register("verifyImgCode", AccountMethods::verifyImgCode);
        StubServer.register("sendSmsCode", AccountMethods::sendSmsCode);
        StubServer.register("verifySmsCode", AccountMethods::verifySmsCode);
        StubServer.register("verifyUser", AccountMethods::verifyUser);
        StubServer.register("registerSubmit", AccountMethods::registerSubmit);
        StubServer.register("quickLogin", AccountMethods::quickLogin);
        StubServer.register("forgetLoginPwd", AccountMethods::forgetLoginPwd);
        StubServer.register("setPwd", AccountMethods::setPwd);
        StubServer.register("forgetLoginPwdSub", AccountMethods::forgetLoginPwdSub);
    }

    private static Store store() {
        return StubServer.store();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** App 送来的密码：Base64(AES/ECB/PKCS5Padding)；解不开时 null */
    static String decrypt(String encoded) {
        if (empty(encoded)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // 未编码的 '+' 在查询串里会变成空格
            byte[] raw = Base64.getDecoder().decode(encoded.trim().replace(' ', '+'));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // 登录：userName（用户名或手机号）、passWord（加密）、loginFromType
    static Object login(Map<String, String> p) {
        String name = p.get("userName");
        String pwd = decrypt(p.get("passWord"));
        if (empty(name) || empty(p.get("passWord"))) {
            return fail("请输入用户名和密码");
        }
        JsonObject user = store().user(name.trim());
        if (user == null || empty(str(user, "passWord")) || !str(user, "passWord").equals(pwd)) {
            return fail("用户名或密码错误");
        }
        store().login(user, p.get("equipmentNo"));
        Map<String, Object> m = ok();
        m.put("message", "登录成功");
        m.put("userId", str(user, "userId"));
        m.put("realName", str(user, "realName"));
        m.put("userType", str(user, "userType"));
        return m;
    }

    // 版本检查：verCode、verName、channelCode、type；回 updateMessage
    static Object appUpdateInfo(Map<String, String> p) {
        Map<String, Object> m = ok();
        m.put("updateMessage", store().list("appVersion").get(0));
        return m;
    }

    // 会员资料：seeMoney=YES 时带余额；回 info
    static Object userInfo(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject info = user.deepCopy();
        info.remove("userId");
        info.remove("passWord");
        info.remove("payPassword");
        info.remove("changePwd");
        info.addProperty("hasPayPassword", empty(str(user, "payPassword")) ? "NO" : "YES");
        double ref = Double.parseDouble(str(user, "refBalance"));
        double notRef = Double.parseDouble(str(user, "notRefBalance"));
        if ("YES".equals(p.get("seeMoney"))) {
            info.addProperty("amount", String.format("%.2f", ref + notRef));
        } else {
            info.remove("refBalance");
            info.remove("notRefBalance");
        }
        int envelopes = 0, coupons = 0;
        for (JsonObject gift : store().where("gifts", "userId", str(user, "userId"))) {
            if ("NORMAL".equals(str(gift, "status"))) {
                if ("GIFT_MONEY".equals(str(gift, "giveType"))) {
                    envelopes++;
                } else {
                    coupons++;
                }
            }
        }
        info.addProperty("giftCount", String.valueOf(envelopes));
        info.addProperty("gainCount", String.valueOf(coupons));
        Map<String, Object> m = ok();
        m.put("user", str(user, "userId"));
        m.put("info", info);
        return m;
    }

    // 图片验证码：按设备号记下新码，回画着它的 PNG
    static Object getImgCode(Map<String, String> p) {
        return Pictures.code(store().newImgCode(p.get("equipmentNo")));
    }

    // 校验图片验证码：imgCode
    static Object verifyImgCode(Map<String, String> p) {
        String code = p.get("imgCode");
        if (empty(code)) {
            return fail("请输入图片验证码");
        }
        if (!code.trim().equals(store().imgCode(p.get("equipmentNo")))) {
            return fail("图片验证码错误");
        }
        return ok();
    }

    // 发短信验证码：mobile、business（register / login / ForgetLoginPassWord / ForgetPayPassWord / cellphone / newCellphone）、可带 imgCode
    static Object sendSmsCode(Map<String, String> p) {
        String mobile = p.get("mobile");
        String business = p.get("business");
        if (empty(mobile) || !mobile.trim().matches("^1[0-9]{10}$")) {
            return fail("请输入正确的手机号码");
        }
        if (empty(business)) {
            return fail("缺少验证码用途");
        }
        mobile = mobile.trim();
        String img = p.get("imgCode");
        if (!empty(img) && !img.trim().equals(store().imgCode(p.get("equipmentNo")))) {
            return fail("图片验证码错误");
        }
        boolean used = store().find("users", "mobile", mobile) != null;
        if (used && ("register".equals(business) || "newCellphone".equals(business))) {
            return fail("该手机号已注册");
        }
        if (!used && !"register".equals(business) && !"newCellphone".equals(business) && !"login".equals(business)) {
            return fail("该手机号未注册");
        }
        store().newSmsCode(mobile, business);
        Map<String, Object> m = ok();
        m.put("message", "验证码已发送");
        m.put("isSuccess", "true");
        return m;
    }

    // 校验短信验证码：mobile、business、code（不作废，提交时再用）
    static Object verifySmsCode(Map<String, String> p) {
        if (empty(p.get("mobile")) || empty(p.get("code"))) {
            return fail("请输入手机号和验证码");
        }
        if (!store().checkSmsCode(p.get("mobile").trim(), p.get("business"), p.get("code").trim())) {
            return fail(BAD_SMS_CODE);
        }
        return ok();
    }

    // 用户名/手机号是否已被注册：userName；已存在回 code "0"
    static Object verifyUser(Map<String, String> p) {
        String name = p.get("userName");
        if (empty(name)) {
            return fail("请输入手机号码");
        }
        if (store().user(name.trim()) != null) {
            return fail("该手机号已存在，请重新输入");
        }
        return ok();
    }

    // 注册：userName、mobile、logPassword（加密）、code（短信，business=register）、imgCode
    static Object registerSubmit(Map<String, String> p) {
        String mobile = p.get("mobile");
        String name = empty(p.get("userName")) ? mobile : p.get("userName");
        if (empty(mobile) || empty(p.get("logPassword")) || empty(p.get("code"))) {
            return fail("请填写手机号、密码和验证码");
        }
        mobile = mobile.trim();
        if (store().user(mobile) != null || store().user(name.trim()) != null) {
            return fail("该手机号已注册");
        }
        if (!store().checkSmsCode(mobile, "register", p.get("code").trim())) {
            return fail(BAD_SMS_CODE);
        }
        String pwd = decrypt(p.get("logPassword"));
        if (empty(pwd)) {
            return fail("密码格式错误");
        }
        JsonObject user = newUser(name.trim(), mobile);
        user.addProperty("passWord", pwd);
        store().useSmsCode(mobile, "register");
        Map<String, Object> m = ok();
        m.put("message", "注册成功");
        m.put("giftMoney", "0");
        m.put("giftMoneyMessage", "");
        return m;
    }

    /** 新会员记录（无密码、无余额、普通会员），加入 users */
    private static JsonObject newUser(String userName, String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", store().nextId("users", "userId"));
        u.addProperty("userName", userName);
        u.addProperty("mobile", mobile);
        u.addProperty("passWord", "");
        u.addProperty("payPassword", "");
        u.addProperty("changePwd", "0");
        u.addProperty("userType", "MEMBER");
        u.addProperty("realName", "");
        u.addProperty("mail", "");
        u.addProperty("mailBinding", "NO");
        u.addProperty("mobileBinding", "YES");
        u.addProperty("refBalance", "0.00");
        u.addProperty("notRefBalance", "0.00");
        u.addProperty("userLevel", "GENERAL");
        u.addProperty("userLevelMax", "500");
        u.addProperty("userLevelDayNum", "0");
        u.addProperty("userIntegral", "0");
        u.addProperty("userGrowthValue", "0.0");
        u.addProperty("userCustomType2", "");
        u.addProperty("userBizType", "MEMBER");
        u.addProperty("cardUseState", "0");
        store().list("users").add(u);
        return u;
    }

    // 手机号快捷登录：mobile、business=login、code；未注册的手机号就此注册（无密码）。info.setPwd "1" 表示还要设密码
    static Object quickLogin(Map<String, String> p) {
        String mobile = p.get("mobile");
        String business = empty(p.get("business")) ? "login" : p.get("business");
        if (empty(mobile) || empty(p.get("code"))) {
            return fail("请输入手机号和验证码");
        }
        mobile = mobile.trim();
        if (!store().checkSmsCode(mobile, business, p.get("code").trim())) {
            return fail(BAD_SMS_CODE);
        }
        store().useSmsCode(mobile, business);
        JsonObject user = store().find("users", "mobile", mobile);
        if (user == null) {
            user = newUser(mobile, mobile);
        }
        store().login(user, p.get("equipmentNo"));
        Map<String, String> info = new LinkedHashMap<>();
        info.put("setPwd", empty(str(user, "passWord")) ? "1" : "0");
        info.put("changePwd", empty(str(user, "changePwd")) ? "0" : str(user, "changePwd"));
        Map<String, Object> m = ok();
        m.put("message", "登录成功");
        m.put("userId", str(user, "userId"));
        m.put("info", info);
        return m;
    }

    // 找回密码第一步：userName（用户名或手机号）→ 绑定的手机号
    static Object forgetLoginPwd(Map<String, String> p) {
        if (empty(p.get("userName"))) {
            return fail("请输入用户名或手机号");
        }
        JsonObject user = store().user(p.get("userName").trim());
        if (user == null) {
            return fail("该用户不存在");
        }
        Map<String, Object> m = ok();
        m.put("mobile", str(user, "mobile"));
        m.put("md5UserBaseId", md5(str(user, "userId")));
        return m;
    }

    // 快捷登录后设登录密码：changePwd、password（加密）；对当前用户
    static Object setPwd(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String pwd = decrypt(p.get("password"));
        if (empty(pwd)) {
            return fail("请输入新密码");
        }
        user.addProperty("passWord", pwd);
        user.addProperty("changePwd", "1");
        Map<String, Object> m = ok();
        m.put("message", "密码设置成功");
        return m;
    }

    // 找回密码提交：code（发给 ForgetLoginPassWord 的短信验证码）、newPassword（加密）
    static Object forgetLoginPwdSub(Map<String, String> p) {
        String code = p.get("code");
        String pwd = decrypt(p.get("newPassword"));
        if (empty(code)) {
            return fail("请输入验证码");
        }
        if (empty(pwd)) {
            return fail("请输入新密码");
        }
        String mobile = mobileForCode("ForgetLoginPassWord", code);
        JsonObject user = mobile == null ? null : store().find("users", "mobile", mobile);
        if (user == null) {
            return fail(BAD_SMS_CODE);
        }
        user.addProperty("passWord", pwd);
        store().useSmsCode(mobile, "ForgetLoginPassWord");
        Map<String, Object> m = ok();
        m.put("message", "密码重置成功，请重新登录");
        return m;
    }

    /** 收到该用途、该验证码（仍有效）的手机号；没有则 null */
    static String mobileForCode(String business, String code) {
        String mobile = null;
        for (String key : store().smsCodes.keySet()) {
            String phone = key.substring(0, key.indexOf('/'));
            if (key.endsWith("/" + business) && store().checkSmsCode(phone, business, code.trim())) {
                mobile = phone;
            }
        }
        return mobile;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
