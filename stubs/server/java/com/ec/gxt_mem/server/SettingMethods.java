package com.ec.gxt_mem.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static com.ec.gxt_mem.server.AccountMethods.NOT_LOGGED_IN;
import static com.ec.gxt_mem.server.AccountMethods.empty;
import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 设置：一卡通开关、意见反馈。
 */
public class SettingMethods {

    static void register() {
        StubServer.register("dominateOffinePayment", SettingMethods::dominateOffinePayment);
        StubServer.register("saveOpinion", SettingMethods::saveOpinion);
    }

    private static Store store() {
        return StubServer.store();
    }

    // 一卡通线下支付开关：operateFlag C 挂失（cardUseState 1 正常 → 2 挂失），O 解挂（2 → 1）；0 未激活不能操作
    static Object dominateOffinePayment(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String flag = p.get("operateFlag");
        String state = str(user, "cardUseState");
        Map<String, Object> m = ok();
        if ("C".equals(flag) && "1".equals(state)) {
            user.addProperty("cardUseState", "2");
            m.put("message", "一卡通已挂失");
        } else if ("O".equals(flag) && "2".equals(state)) {
            user.addProperty("cardUseState", "1");
            m.put("message", "一卡通已解除挂失");
        } else {
            return fail("不能执行此操作");
        }
        return m;
    }

    // 意见反馈：content；存一条 opinions 记录（opinionId、userId、content、addTime）
    static Object saveOpinion(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String content = p.get("content");
        if (empty(content)) {
            return fail("请输入您的意见或建议");
        }
        JsonObject row = new JsonObject();
        row.addProperty("opinionId", store().nextId("opinions", "opinionId"));
        row.addProperty("userId", str(user, "userId"));
        row.addProperty("content", content.trim());
        row.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store().list("opinions").add(row);
        Map<String, Object> m = ok();
        m.put("message", "提交成功，感谢您的反馈");
        return m;
    }
}
