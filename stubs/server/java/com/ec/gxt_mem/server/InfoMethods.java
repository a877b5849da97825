package com.ec.gxt_mem.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ec.gxt_mem.server.AccountMethods.empty;
import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 资讯：帮助、消息、优惠券与红包、积分、二维码、景区地图。
 */
public class InfoMethods {

    private static final String NOT_LOGGED_IN = "请先登录";
    /** 优惠券的发放类型（红包是 GIFT_MONEY） */
    private static final Set<String> COUPON_TYPES = new HashSet<>(Arrays.asList("GIFT_MONEY_CASH", "GAIN_AMOUNT"));

    static void register() {
        StubServer.register("helpList", InfoMethods::helpList);
        StubServer.register("infoDetail", InfoMethods::infoDetail);
        StubServer.register("summary", InfoMethods::summary);
        StubServer.register("messageList", InfoMethods::messageList);
        StubServer.register("messageInfo", InfoMethods::messageInfo);
        StubServer.register("deleteReceivedMessageInfo", InfoMethods::deleteReceivedMessageInfo);
        StubServer.register("unreadMessageCount", InfoMethods::unreadMessageCount);
        StubServer.register("queryGift", InfoMethods::queryGift);
        StubServer.register("queryGiftCanUse", InfoMethods::queryGiftCanUse);
        StubServer.register("userPointsDetail", InfoMethods::userPointsDetail);
        StubServer.register("makeQrCode", InfoMethods::makeQrCode);
        StubServer.register("scenicInfo", InfoMethods::scenicInfo);
    }

    private static Store store() {
        return StubServer.store();
    }

    /** 金额参数：去掉千分位逗号，解不开为 0 */
    private static double money(String s) {
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- 帮助与文章 ----

    // 帮助中心列表：pageSize、pageNumber；回 helps 里 type=HELP 的一页
    static Object helpList(Map<String, String> p) {
        return StubServer.pageAnswer(store().where("helps", "type", "HELP"), p);
    }

    // 文章详情：popId，帮助（helps）或旅游攻略（travels）；回 info.title / info.content
    static Object infoDetail(Map<String, String> p) {
        String popId = p.get("popId");
        if (empty(popId)) {
            return fail("缺少文章编号");
        }
        JsonObject help = store().find("helps", "popId", popId.trim());
        JsonObject info;
        if (help != null) {
            info = help.deepCopy();
        } else {
            JsonObject travel = store().find("travels", "popId", popId.trim());
            if (travel == null) {
                return fail("文章不存在");
            }
            // 攻略：标题用景点名，正文用详情页 HTML，原来的副标题放 remark
            info = travel.deepCopy();
            info.addProperty("title", str(travel, "name"));
            info.addProperty("remark", str(travel, "title"));
            info.addProperty("content", str(travel, "detail"));
        }
        Map<String, Object> m = ok();
        m.put("info", info);
        return m;
    }

    // 平台简介：无参数；回 helps 里 type=SUMMARY 的一篇
    static Object summary(Map<String, String> p) {
        List<JsonObject> rows = store().where("helps", "type", "SUMMARY");
        if (rows.isEmpty()) {
            return fail("暂无平台简介");
        }
        Map<String, Object> m = ok();
        m.put("info", rows.get(0).deepCopy());
        return m;
    }

    // ---- 消息 ----

    /** 当前用户收到的、receivedId 或 messageId 为 value 的消息 */
    private static JsonObject myMessage(JsonObject user, String field, String value) {
        for (JsonObject row : store().where("messages", field, value)) {
            if (str(user, "userId").equals(str(row, "userId"))) {
                return row;
            }
        }
        return null;
    }

    // 消息列表：pageSize、pageNumber；当前用户的消息，新的在前
    static Object messageList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> rows = store().where("messages", "userId", str(user, "userId"));
        rows.sort(StubServer.newest("addTime"));
        return StubServer.pageAnswer(rows, p);
    }

    // 消息详情：messageId；标为已读(READ)，回 info
    static Object messageInfo(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject msg = myMessage(user, "messageId", p.get("messageId"));
        if (msg == null) {
            return fail("消息不存在");
        }
        msg.addProperty("messageReceivedStatus", "READ");
        Map<String, Object> m = ok();
        m.put("info", msg.deepCopy());
        return m;
    }

    // 删除消息：receivedId；从当前用户的消息里删掉
    static Object deleteReceivedMessageInfo(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject msg = myMessage(user, "receivedId", p.get("receivedId"));
        if (msg == null) {
            return fail("消息不存在");
        }
        store().list("messages").remove(msg);
        Map<String, Object> m = ok();
        m.put("message", "删除成功");
        return m;
    }

    // 未读消息数：回 totalCount（整数）
    static Object unreadMessageCount(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        int count = 0;
        for (JsonObject row : store().where("messages", "userId", str(user, "userId"))) {
            if (!"READ".equals(str(row, "messageReceivedStatus"))) {
                count++;
            }
        }
        Map<String, Object> m = ok();
        m.put("totalCount", count);
        return m;
    }

    // ---- 优惠券与红包 ----

    /** 当前用户的券与红包；过了有效期仍未用的改为 EXPIRE */
    private static List<JsonObject> myGifts(JsonObject user) {
        String today = LocalDate.now().toString();
        List<JsonObject> rows = store().where("gifts", "userId", str(user, "userId"));
        for (JsonObject gift : rows) {
            String end = str(gift, "endDate");
            if ("NORMAL".equals(str(gift, "status")) && end != null && end.substring(0, Math.min(10, end.length())).compareTo(today) < 0) {
                gift.addProperty("status", "EXPIRE");
            }
        }
        return rows;
    }

    // 我的优惠券 / 红包：queryType（发放类型，逗号分隔：GIFT_MONEY_CASH,GAIN_AMOUNT 或 GIFT_MONEY）、pageSize、pageNumber
    static Object queryGift(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        Set<String> types = new HashSet<>();
        for (String t : String.valueOf(p.get("queryType")).split(",")) {
            if (!empty(t) && !"null".equals(t)) {
                types.add(t.trim());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject gift : myGifts(user)) {
            if (types.isEmpty() || types.contains(str(gift, "giveType"))) {
                // 用过的券 App 读作 FINISH（CouponActivity），红包仍是 USED（RedEnvelopeActivity）
                if (COUPON_TYPES.contains(str(gift, "giveType")) && "USED".equals(str(gift, "status"))) {
                    gift = gift.deepCopy();
                    gift.addProperty("status", "FINISH");
                }
                rows.add(gift);
            }
        }
        return StubServer.pageAnswer(rows, p);
    }

    // 下单可用的优惠券：amount（订单金额）、productIds 与 amounts（逗号分隔、一一对应）、
    // 到店付款时 payType=PAY_TO_SHOP 与 supplierId。未用、在有效期内、适用范围内的金额达到门槛的券
    // （App 显示"满 useAmount 元可用 useRuleAmount 元"，下单扣 usedAmount）
    static Object queryGiftCanUse(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String today = LocalDate.now().toString();
        String[] ids = empty(p.get("productIds")) ? new String[0] : p.get("productIds").split(",");
        String[] amounts = empty(p.get("amounts")) ? new String[0] : p.get("amounts").split(",");
        double total = money(String.valueOf(p.get("amount")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject gift : myGifts(user)) {
            String start = str(gift, "startDate");
            if (!COUPON_TYPES.contains(str(gift, "giveType")) || !"NORMAL".equals(str(gift, "status"))
                    || (start != null && start.compareTo(today) > 0)) {
                continue;
            }
            double base = applicableAmount(gift, p, ids, amounts, total);
            if (base > 0 && base >= money(String.valueOf(str(gift, "useAmount")))) {
                rows.add(gift);
            }
        }
        return StubServer.pageAnswer(rows, p);
    }

    /**
     * 券适用范围内的金额：useType=ALL 为整单金额；SUPPLIER 只算该店（到店付款付给该店，或该店的商品）；
     * PRODUCT 只算该商品。不适用为 0。
     */
    private static double applicableAmount(JsonObject gift, Map<String, String> p, String[] ids, String[] amounts, double total) {
        String useType = str(gift, "useType");
        if (empty(useType) || "ALL".equals(useType)) {
            return total;
        }
        boolean toShop = "PAY_TO_SHOP".equals(p.get("payType"));
        if ("SUPPLIER".equals(useType) && toShop) {
            return String.valueOf(str(gift, "supplierId")).equals(p.get("supplierId")) ? total : 0;
        }
        double sum = 0;
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            JsonObject goods = store().find("goods", "productId", id);
            boolean match = "PRODUCT".equals(useType) ? id.equals(str(gift, "productId"))
                    : goods != null && String.valueOf(str(gift, "supplierId")).equals(str(goods, "supplierId"));
            if (match) {
                sum += i < amounts.length ? money(amounts[i]) : total;
            }
        }
        return sum;
    }

    // ---- 积分 ----

    // 积分明细：pageSize、pageNumber；当前用户的积分记录，新的在前
    static Object userPointsDetail(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> rows = store().where("points", "userId", str(user, "userId"));
        rows.sort(StubServer.newest("addTime"));
        return StubServer.pageAnswer(rows, p);
    }

    // ---- 券码 ----

    // 订单券码：id（订单号）、orderType；已付款的本人订单，回 url（App 画成二维码的券码文字），券码记在订单的 qrCode 上
    static Object makeQrCode(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject order = store().find("orders", "id", p.get("id"));
        if (order == null || !str(user, "userId").equals(str(order, "userId"))) {
            return fail("订单不存在");
        }
        if (!"YES".equals(str(order, "isPayed"))) {
            return fail("订单未付款，暂无券码");
        }
        Map<String, Object> m = ok();
        m.put("url", qrCode(order));
        return m;
    }

    /** 订单的券码：没有时按订单号生成一个记在订单的 qrCode 上（付款时与 makeQrCode 用） */
    static String qrCode(JsonObject order) {
        String code = str(order, "qrCode");
        if (empty(code)) {
            code = String.format("%012d", Math.abs((long) ("gxt_mem/" + str(order, "id")).hashCode()) % 1000000000000L);
            order.addProperty("qrCode", code);
        }
        return code;
    }

    // ---- 景区 ----

    // 景区信息：scenicId；回 info 与景区地图 scenicMap
    static Object scenicInfo(Map<String, String> p) {
        if (empty(p.get("scenicId"))) {
            return fail("请先选择景区");
        }
        JsonObject scenic = store().find("scenics", "scenicId", p.get("scenicId").trim());
        if (scenic == null) {
            return fail("景区不存在");
        }
        Map<String, Object> m = ok();
        m.put("info", scenic.deepCopy());
        m.put("scenicMap", str(scenic, "scenicMap"));
        return m;
    }
}
