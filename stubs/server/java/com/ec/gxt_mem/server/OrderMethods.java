package com.ec.gxt_mem.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ec.gxt_mem.server.AccountMethods.empty;
import static com.ec.gxt_mem.server.HotelMethods.now;
import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 订单：列表、详情、取消、确认收货、退款、评价（商品、酒店、订餐）。
 * 订单在 orders（orderType：O2O 团购、HOTELS 酒店、B2C 邮购、PAY_TO_SHOP 到店付、ORDER_MEAL 点餐，
 * 点餐一道菜一行，同店同批次 batchNo 合成一张点餐单）；退款在 refunds，评价在 comments。
 * 订单状态 orderStatus：WFK 待付款、YFK 已付款、YFH 已发货/配送中、JYC 交易完成、YQX 已取消、YGB 已关闭，
 * 点餐另有 MERCHANT_ORDERS 待出餐；退款中的订单 refundStatus 为 REFUNDING（无退款为 ""）。
 * 退款单状态（refundStatus 与 statusEnum 同值）：REFUND_APPLY 待审核、RETURN_CHECK_PASS 待买家发货、
 * RETURNED_PURCHASEING 退货已发出、REFUND_GOING 退款中、REFUND_SUCCESS 退款成功、REFUND_NO_PASS 审核不通过。
 */
public class OrderMethods {

    private static final String NOT_LOGGED_IN = "请先登录";
    private static final String NO_ORDER = "订单不存在";
    private static final String MEAL = "ORDER_MEAL";

    static void register() {
        StubServer.register("orderList", OrderMethods::orderList);
        StubServer.register("orderDetail", OrderMethods::orderDetail);
        StubServer.register("cancelOrder", OrderMethods::cancelOrder);
        StubServer.register("confirmRecieve", OrderMethods::confirmRecieve);
        StubServer.register("refundApply", OrderMethods::refundApply);
        StubServer.register("refundGoodsConfirm", OrderMethods::refundGoodsConfirm);
        StubServer.register("refundList", OrderMethods::refundList);
        StubServer.register("refundInfo", OrderMethods::refundInfo);
        StubServer.register("pingjiaSub", OrderMethods::pingjiaSub);
        StubServer.register("pingjia", OrderMethods::pingjia);
        StubServer.register("orderMealOrderList", OrderMethods::orderMealOrderList);
        StubServer.register("cancelDiningOrder", OrderMethods::cancelDiningOrder);
        StubServer.register("diningRefundApply", OrderMethods::diningRefundApply);
        StubServer.register("diningOrderDetail", OrderMethods::diningOrderDetail);
    }

    private static Store store() {
        return StubServer.store();
    }

    /** 字段的金额值，缺失或不是数时为 0 */
    private static double num(JsonObject row, String field) {
        try {
            return Double.parseDouble(str(row, field).trim().replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String fmt(double v) {
        return String.format("%.2f", v);
    }

    /** 字段为空时补上缺省值 */
    private static void orDefault(JsonObject row, String field, String def) {
        if (empty(str(row, field))) {
            row.addProperty(field, def);
        }
    }

    /** 当前用户自己的订单（按 id），没有则 null */
    private static JsonObject userOrder(JsonObject user, String id) {
        JsonObject o = store().find("orders", "id", id == null ? null : id.trim());
        return o != null && str(user, "userId").equals(str(o, "userId")) ? o : null;
    }

    /** 回给 App 的订单（OrderListDataClass.OrderList）：记录的副本，缺的字段从店铺补上；
     * 优惠 preferentialAmount 里积分（userPointAmount）与券（gainMoney）以外的是商家折扣 userDiscountAmount */
    private static JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("userId");
        JsonObject shop = store().find("shops", "supplierId", str(o, "supplierId"));
        if (shop != null) {
            orDefault(v, "supplierName", str(shop, "storeName"));
            orDefault(v, "supplierTel", str(shop, "mobile"));
            orDefault(v, "supplierAddress", str(shop, "address"));
            orDefault(v, "canUseOneCardPay", str(shop, "canUseOneCardPay"));
            if ("PAY_TO_SHOP".equals(str(o, "orderType"))) {
                orDefault(v, "address", str(shop, "address"));
            }
        }
        orDefault(v, "refundStatus", "");
        orDefault(v, "userPointAmount", "0.00");
        orDefault(v, "gainMoney", "0.00");
        orDefault(v, "userDiscountAmount", ShopMethods.fmt(ShopMethods.moneyOrZero(str(o, "preferentialAmount"))
                .subtract(ShopMethods.moneyOrZero(str(o, "userPointAmount"))).subtract(ShopMethods.moneyOrZero(str(o, "gainMoney")))));
        orDefault(v, "isExpired", "NO");
        orDefault(v, "rawUpdateTime", str(o, "createTime"));
        return v;
    }

    // 订单列表（CommodityOrderFragment、HotelOrderFragment、MailOrderFragment、ShopPayListActivity）：
    // orderType（O2O / HOTELS / B2C / PAY_TO_SHOP）、orderStatus、workflowStatus、refundStatus（ALL：只要有退款的）、
    // pageNumber、pageSize。送了空的 refundStatus 又按状态筛时，退款中的订单不算在该状态里。回 list、totalpage
    static Object orderList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String orderType = p.get("orderType");
        String orderStatus = p.get("orderStatus");
        String workflowStatus = p.get("workflowStatus");
        String refundStatus = p.get("refundStatus");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : store().where("orders", "userId", str(user, "userId"))) {
            String refund = empty(str(o, "refundStatus")) ? "" : str(o, "refundStatus");
            if (empty(orderType) ? MEAL.equals(str(o, "orderType")) : !orderType.equals(str(o, "orderType"))) {
                continue;
            }
            if (!empty(orderStatus) && !orderStatus.equals(str(o, "orderStatus"))) {
                continue;
            }
            if (!empty(workflowStatus) && !workflowStatus.equals(str(o, "workflowStatus"))) {
                continue;
            }
            if ("ALL".equals(refundStatus)) {
                if (refund.isEmpty()) {
                    continue;
                }
            } else if (!empty(refundStatus)) {
                if (!refundStatus.equals(refund)) {
                    continue;
                }
            } else if (refundStatus != null && !empty(orderStatus) && !refund.isEmpty()) {
                continue;
            }
            all.add(o);
        }
        all.sort(StubServer.newest("createTime"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : StubServer.page(all, p)) {
            list.add(orderView(o));
        }
        Map<String, Object> m = ok();
        m.put("totalpage", StubServer.totalPages(all, p));
        m.put("list", list);
        return m;
    }

    // 订单详情（OrderDetailsActivity、OrderDetailsHotelActivity、MailOrderDetailsActivity、ShopPayDetailActvity）：
    // id。回 info，另把物流公司 logisticsName 与单号 deliveryId 放在顶层
    static Object orderDetail(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject o = userOrder(user, p.get("id"));
        if (o == null) {
            return fail(NO_ORDER);
        }
        Map<String, Object> m = ok();
        m.put("info", orderView(o));
        m.put("logisticsName", empty(str(o, "logisticsName")) ? "" : str(o, "logisticsName"));
        m.put("deliveryId", empty(str(o, "deliveryId")) ? "" : str(o, "deliveryId"));
        return m;
    }

    // 取消订单：id；只有待付款的可取消，订单变为已取消（YQX / ORDER_COLSE），退回下单时扣下的积分、优惠券与库存
    static Object cancelOrder(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject o = userOrder(user, p.get("id"));
        if (o == null) {
            return fail(NO_ORDER);
        }
        if (!"WFK".equals(str(o, "orderStatus"))) {
            return fail("只有待付款的订单可以取消");
        }
        o.addProperty("orderStatus", "YQX");
        o.addProperty("workflowStatus", "ORDER_COLSE");
        o.addProperty("rawUpdateTime", now());
        giveBack(user, o);
        Map<String, Object> m = ok();
        m.put("message", "订单已取消");
        return m;
    }

    /**
     * 取消的订单退回下单时扣下的：商城（B2C）、酒店、点餐的单下单即扣积分与优惠券（到店付的付款时才扣，团购不扣），
     * 商城与点餐的单还扣了库存。积分按 userPoint（点餐按 userPointAmount×100）加回并记一条积分明细；
     * 优惠券（gainMoneyTradesId）在别的未取消的单不再用它时恢复可用；库存加回件数
     */
    private static void giveBack(JsonObject user, JsonObject o) {
        String type = str(o, "orderType");
        boolean meal = MEAL.equals(type);
        if (!meal && !"B2C".equals(type) && !"HOTELS".equals(type)) {
            return;
        }
        int points = meal ? (int) Math.round(num(o, "userPointAmount") * 100) : (int) num(o, "userPoint");
        if (points > 0) {
            user.addProperty("userIntegral", String.valueOf((int) num(user, "userIntegral") + points));
            JsonObject r = new JsonObject();
            r.addProperty("userId", str(user, "userId"));
            r.addProperty("pointValue", "+" + points);
            r.addProperty("pointsType", "ADD");
            r.addProperty("pointReason", "取消订单退回");
            r.addProperty("addTime", now());
            store().list("points").add(r);
        }
        String couponId = str(o, "gainMoneyTradesId");
        JsonObject coupon = empty(couponId) ? null : store().find("gifts", "giftTradeId", couponId);
        if (coupon != null && "USED".equals(str(coupon, "status"))) {
            boolean stillUsed = false;
            for (JsonObject x : store().where("orders", "gainMoneyTradesId", couponId)) {
                stillUsed |= x != o && !"YQX".equals(str(x, "orderStatus"));
            }
            if (!stillUsed) {
                coupon.addProperty("status", "NORMAL");
                coupon.addProperty("rawUpdateTime", now());
            }
        }
        JsonObject goods = store().find("goods", "productId", str(o, "productId"));
        if (!"HOTELS".equals(type) && goods != null && !empty(str(goods, "wareCount"))) {
            goods.addProperty("wareCount", String.valueOf((int) num(goods, "wareCount") + (int) num(o, "quantity")));
        }
    }

    // 确认收货（邮购）：id；待收货（YFH）的订单变为交易完成、待评价（JYC / CONFIRMATION_OF_RECEIPT）
    static Object confirmRecieve(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject o = userOrder(user, p.get("id"));
        if (o == null) {
            return fail(NO_ORDER);
        }
        if (!"YFH".equals(str(o, "orderStatus"))) {
            return fail("该订单不是待收货状态");
        }
        o.addProperty("orderStatus", "JYC");
        o.addProperty("workflowStatus", "CONFIRMATION_OF_RECEIPT");
        o.addProperty("confirmReceiptTime", now());
        o.addProperty("rawUpdateTime", now());
        Map<String, Object> m = ok();
        m.put("message", "确认收货成功");
        return m;
    }

    /** 为订单（或点餐的一道菜）记一张退款单，订单记为退款中 */
    private static JsonObject newRefund(JsonObject o, int quantity, double amount, String type, String reason) {
        JsonObject r = new JsonObject();
        r.addProperty("refundId", store().nextId("refunds", "refundId"));
        r.addProperty("orderId", str(o, "id"));
        r.addProperty("userId", str(o, "userId"));
        r.addProperty("productId", str(o, "productId"));
        r.addProperty("productName", str(o, "productName"));
        r.addProperty("picPath", str(o, "picPath"));
        r.addProperty("price", str(o, "price"));
        r.addProperty("quantity", String.valueOf(quantity));
        r.addProperty("oldQuantity", str(o, "quantity"));
        r.addProperty("totalAmount", str(o, "totalAmount"));
        r.addProperty("refundAmount", fmt(amount));
        r.addProperty("refundType", type);
        r.addProperty("refundTypeEnum", type);
        r.addProperty("refundStatus", "REFUND_APPLY");
        r.addProperty("statusEnum", "REFUND_APPLY");
        r.addProperty("refundDesc", reason);
        r.addProperty("applyDate", now());
        r.addProperty("logisticsCompanies", "");
        r.addProperty("logisticsNo", "");
        r.add("attachmentInfo", new JsonArray());
        store().list("refunds").add(r);
        o.addProperty("refundStatus", "REFUNDING");
        o.addProperty("refundId", str(r, "refundId"));
        o.addProperty("rawUpdateTime", now());
        return r;
    }

    // 申请退款（RefundActivity）：id、refundQuantity、refundType（REFUND；退货为 RETURNED_PURCHASE）、refundAmount、
    // refundReason（逗号连起的原因）、orderItemId。已付、可退、未在退款的订单才行；记一张退款单，订单记为退款中
    static Object refundApply(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject o = userOrder(user, p.get("id"));
        if (o == null) {
            return fail(NO_ORDER);
        }
        String status = str(o, "orderStatus");
        if (!"YES".equals(str(o, "isPayed")) || !("YFK".equals(status) || "YFH".equals(status) || "JYC".equals(status))) {
            return fail("该订单不能申请退款");
        }
        if (!empty(str(o, "refundStatus"))) {
            return fail("该订单已申请退款");
        }
        if ("NO".equals(str(o, "canRefund"))) {
            return fail("该订单不支持退款");
        }
        String reason = p.get("refundReason") == null ? "" : p.get("refundReason").trim();
        while (reason.startsWith(",")) {
            reason = reason.substring(1);
        }
        if (reason.isEmpty()) {
            return fail("请选择退款原因");
        }
        int bought = (int) num(o, "quantity");
        int quantity = bought;
        if (!empty(p.get("refundQuantity"))) {
            try {
                quantity = Integer.parseInt(p.get("refundQuantity").trim());
            } catch (NumberFormatException e) {
                return fail("退款数量有误");
            }
        }
        if (quantity <= 0 || quantity > bought) {
            return fail("退款数量有误");
        }
        double paid = num(o, "payAmount");
        double amount = paid;
        if (!empty(p.get("refundAmount"))) {
            try {
                amount = Double.parseDouble(p.get("refundAmount").trim().replace(",", ""));
            } catch (NumberFormatException e) {
                return fail("退款金额有误");
            }
        }
        if (amount < 0 || amount > paid + 0.001) {
            return fail("退款金额不能超过实付金额");
        }
        String type = "RETURNED_PURCHASE".equals(p.get("refundType")) ? "RETURNED_PURCHASE" : "REFUND";
        JsonObject r = newRefund(o, quantity, amount, type, reason);
        Map<String, Object> m = ok();
        m.put("message", "退款申请已提交");
        m.put("refundId", str(r, "refundId"));
        return m;
    }

    /** 当前用户的退款单：按退款单号，找不到时把它当订单号取该订单最近的一张 */
    private static JsonObject userRefund(JsonObject user, String refundId) {
        if (empty(refundId)) {
            return null;
        }
        String uid = str(user, "userId");
        JsonObject r = store().find("refunds", "refundId", refundId.trim());
        if (r != null && uid.equals(str(r, "userId"))) {
            return r;
        }
        JsonObject latest = null;
        for (JsonObject x : store().where("refunds", "orderId", refundId.trim())) {
            if (uid.equals(str(x, "userId"))) {
                latest = x;
            }
        }
        return latest;
    }

    // 确认退货（RefundAffirmActivity、AffirmRefundActivity）：refundId、logisticsCompanies、logisticsNo。
    // 审核通过待买家发货的退货单记下物流，变为退货已发出
    static Object refundGoodsConfirm(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject r = userRefund(user, p.get("refundId"));
        if (r == null) {
            return fail("退款单不存在");
        }
        if (empty(p.get("logisticsCompanies"))) {
            return fail("请填写物流公司名称");
        }
        if (empty(p.get("logisticsNo"))) {
            return fail("请填写物流单号");
        }
        if (!"RETURN_CHECK_PASS".equals(str(r, "refundStatus"))) {
            return fail("该退款单当前不需要退货");
        }
        r.addProperty("logisticsCompanies", p.get("logisticsCompanies").trim());
        r.addProperty("logisticsNo", p.get("logisticsNo").trim());
        r.addProperty("refundStatus", "RETURNED_PURCHASEING");
        r.addProperty("statusEnum", "RETURNED_PURCHASEING");
        r.addProperty("returnDate", now());
        Map<String, Object> m = ok();
        m.put("message", "退货信息已提交");
        return m;
    }

    /** 回给 App 的退款单（RefundOrderList / RefundDetails） */
    private static JsonObject refundView(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.remove("userId");
        orDefault(v, "statusEnum", str(r, "refundStatus"));
        orDefault(v, "refundTypeEnum", str(r, "refundType"));
        orDefault(v, "logisticsCompanies", "");
        orDefault(v, "logisticsNo", "");
        orDefault(v, "arriveDate", "");
        if (v.get("attachmentInfo") == null || !v.get("attachmentInfo").isJsonArray()) {
            v.add("attachmentInfo", new JsonArray());
        }
        return v;
    }

    // 退款单列表（RefundListFragment）：orderType（B2C）、pageNumber、pageSize；新的在前。回 info（列表）、totalpage
    static Object refundList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String orderType = p.get("orderType");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject r : store().where("refunds", "userId", str(user, "userId"))) {
            JsonObject o = store().find("orders", "id", str(r, "orderId"));
            if (!empty(orderType) && (o == null || !orderType.equals(str(o, "orderType")))) {
                continue;
            }
            all.add(r);
        }
        all.sort(StubServer.newest("applyDate"));
        List<JsonObject> info = new ArrayList<>();
        for (JsonObject r : StubServer.page(all, p)) {
            info.add(refundView(r));
        }
        Map<String, Object> m = ok();
        m.put("totalpage", StubServer.totalPages(all, p));
        m.put("info", info);
        return m;
    }

    // 退款单详情（RefundOrderDetailsActivity）：refundId。回 info（含物流与凭证 attachmentInfo）
    static Object refundInfo(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject r = userRefund(user, p.get("refundId"));
        if (r == null) {
            return fail("退款单不存在");
        }
        Map<String, Object> m = ok();
        m.put("info", refundView(r));
        return m;
    }

    // 发表评价（OrderEvaluateAty）：id（订单）、product（1-5 分）、delivery、communication、remark。
    // 待评价（CONFIRMATION_OF_RECEIPT）的订单才行；评价记进 comments（随商品），订单变为已评价（EVALUATION）
    static Object pingjiaSub(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject o = userOrder(user, p.get("id"));
        if (o == null) {
            return fail(NO_ORDER);
        }
        if ("EVALUATION".equals(str(o, "workflowStatus"))) {
            return fail("该订单已评价");
        }
        if (!"CONFIRMATION_OF_RECEIPT".equals(str(o, "workflowStatus")) || !empty(str(o, "refundStatus"))) {
            return fail("该订单还不能评价");
        }
        String remark = p.get("remark") == null ? "" : p.get("remark").trim();
        if (remark.isEmpty()) {
            return fail("请输入评价内容");
        }
        int score;
        try {
            score = Integer.parseInt(p.get("product").trim());
        } catch (Exception e) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            return fail("请为商品打分");
        }
        JsonObject c = new JsonObject();
        c.addProperty("productId", str(o, "productId"));
        c.addProperty("userId", str(user, "userId"));
        c.addProperty("userName", empty(str(user, "realName")) ? str(user, "userName") : str(user, "realName"));
        c.addProperty("PComment", remark);
        c.addProperty("productStyle", empty(str(o, "productStyle")) ? "" : str(o, "productStyle"));
        c.addProperty("score", score);
        c.addProperty("quantity", str(o, "quantity"));
        c.addProperty("rawAddTime", now());
        c.addProperty("orderId", str(o, "id"));
        c.addProperty("delivery", p.get("delivery"));
        c.addProperty("communication", p.get("communication"));
        store().list("comments").add(c);
        o.addProperty("orderStatus", "JYC");
        o.addProperty("workflowStatus", "EVALUATION");
        o.addProperty("rawUpdateTime", now());
        // 商品的评价数与平均分
        JsonObject goods = store().find("goods", "productId", str(o, "productId"));
        if (goods != null) {
            List<JsonObject> all = store().where("comments", "productId", str(o, "productId"));
            double sum = 0;
            for (JsonObject x : all) {
                sum += num(x, "score");
            }
            goods.addProperty("commentCount", String.valueOf(all.size()));
            goods.addProperty("commentAvgScore", String.format("%.1f", sum / all.size()));
        }
        Map<String, Object> m = ok();
        m.put("message", "评价成功");
        return m;
    }

    // 商品评价（GoodsEvaluateActivity）：productId、discussType（all / good 4-5 分 / normal 3 分 / bad 1-2 分）、
    // pageNumber、pageSize；新的在前。回 list、totalpage、countMap（各类条数）
    static Object pingjia(Map<String, String> p) {
        String type = empty(p.get("discussType")) ? "all" : p.get("discussType");
        List<JsonObject> all = new ArrayList<>();
        int good = 0, mid = 0, poor = 0, total = 0;
        for (JsonObject c : store().where("comments", "productId", p.get("productId"))) {
            double score = num(c, "score");
            String kind = score >= 4 ? "good" : score >= 3 ? "normal" : "bad";
            total++;
            if ("good".equals(kind)) {
                good++;
            } else if ("normal".equals(kind)) {
                mid++;
            } else {
                poor++;
            }
            if ("all".equals(type) || type.equals(kind)) {
                all.add(c);
            }
        }
        all.sort(StubServer.newest("rawAddTime"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : StubServer.page(all, p)) {
            JsonObject v = new JsonObject();
            v.addProperty("userName", str(c, "userName"));
            v.addProperty("PComment", str(c, "PComment"));
            v.addProperty("productStyle", str(c, "productStyle"));
            v.addProperty("score", (int) num(c, "score"));
            v.addProperty("quantity", str(c, "quantity"));
            v.addProperty("rawAddTime", empty(str(c, "rawAddTime")) ? "" : str(c, "rawAddTime"));
            list.add(v);
        }
        Map<String, String> count = new LinkedHashMap<>();
        count.put("totalCount", String.valueOf(total));
        count.put("goodCount", String.valueOf(good));
        count.put("midCount", String.valueOf(mid));
        count.put("poorCount", String.valueOf(poor));
        Map<String, Object> m = ok();
        m.put("totalpage", StubServer.totalPages(all, p));
        m.put("list", list);
        m.put("countMap", count);
        return m;
    }

    // ---- 点餐订单：同一店同一批次的菜合成一张 ----

    /** 当前用户的点餐订单，按 批次/店 分组，新的在前 */
    private static Map<String, List<JsonObject>> mealBatches(JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store().where("orders", "userId", str(user, "userId"))) {
            if (MEAL.equals(str(o, "orderType"))) {
                rows.add(o);
            }
        }
        rows.sort(StubServer.newest("createTime"));
        Map<String, List<JsonObject>> batches = new LinkedHashMap<>();
        for (JsonObject o : rows) {
            batches.computeIfAbsent(str(o, "batchNo") + "/" + str(o, "supplierId"), k -> new ArrayList<>()).add(o);
        }
        return batches;
    }

    /** 当前用户某批次某店的点餐行，没有时空表 */
    private static List<JsonObject> mealBatch(JsonObject user, Map<String, String> p) {
        List<JsonObject> rows = mealBatches(user).get(p.get("batchNo") + "/" + p.get("supplierId"));
        return rows == null ? new ArrayList<>() : rows;
    }

    /** 回给 App 的点餐单（OrderMealOrderListDataClass.OrderMealOrderList） */
    private static JsonObject mealView(List<JsonObject> rows) {
        JsonObject first = rows.get(0);
        JsonObject v = new JsonObject();
        for (String f : new String[]{"supplierId", "supplierName", "batchNo", "orderStatus", "payedTime", "diningTime",
                "diningAddress", "tuneMeal", "specialExplain", "tableNumber", "tableNumberSeq", "diliverymanName",
                "diliverymanPhone", "refundTime", "receiptTime", "deliverTime", "cancelTypeMessage"}) {
            v.addProperty(f, empty(str(first, f)) ? "" : str(first, f));
        }
        v.addProperty("refundStatus", empty(str(first, "refundStatus")) ? "" : str(first, "refundStatus"));
        v.addProperty("consumeTime", str(first, "createTime"));
        JsonObject shop = store().find("shops", "supplierId", str(first, "supplierId"));
        if (shop != null) {
            orDefault(v, "supplierName", str(shop, "storeName"));
        }
        v.addProperty("canUseOneCardPay", shop == null ? "NO" : str(shop, "canUseOneCardPay"));
        double pay = 0, total = 0, post = 0, points = 0, gain = 0;
        JsonArray list = new JsonArray();
        for (JsonObject o : rows) {
            pay += num(o, "payAmount");
            total += num(o, "totalAmount");
            post += num(o, "postFee");
            points += num(o, "userPointAmount");
            gain += num(o, "gainMoney");
            JsonObject item = orderView(o);
            orDefault(item, "price", "0.00");
            orDefault(item, "quantity", "0");
            list.add(item);
        }
        v.addProperty("totalPayAmount", fmt(pay));
        v.addProperty("totalPrice", fmt(total + post));
        v.addProperty("totalPostFee", fmt(post));
        v.addProperty("totalUserPointMoney", fmt(points));
        v.addProperty("totalGainMoney", fmt(gain));
        v.add("orderList", list);
        return v;
    }

    // 点餐订单列表（EatOrderFragment）：orderStatus（WFK / YFK / MERCHANT_ORDERS / YFH / JYC）或 refundStatus=ALL（退款单）、
    // pageNumber、pageSize。按状态筛时不含退款中的。回 list、totalpage
    static Object orderMealOrderList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String orderStatus = p.get("orderStatus");
        boolean refunds = "ALL".equals(p.get("refundStatus"));
        List<List<JsonObject>> all = new ArrayList<>();
        for (List<JsonObject> rows : mealBatches(user).values()) {
            boolean refunding = !empty(str(rows.get(0), "refundStatus"));
            if (refunds ? refunding
                    : empty(orderStatus) || (orderStatus.equals(str(rows.get(0), "orderStatus")) && !refunding)) {
                all.add(rows);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (List<JsonObject> rows : StubServer.page(all, p)) {
            list.add(mealView(rows));
        }
        Map<String, Object> m = ok();
        m.put("totalpage", StubServer.totalPages(all, p));
        m.put("list", list);
        return m;
    }

    // 取消点餐订单（EatOrderFragment、EatOrderDetailActivity）：batchNo、supplierId；待支付的一批变为已取消，退回积分与库存
    static Object cancelDiningOrder(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> rows = mealBatch(user, p);
        if (rows.isEmpty()) {
            return fail(NO_ORDER);
        }
        if (!"WFK".equals(str(rows.get(0), "orderStatus"))) {
            return fail("只有待支付的订单可以取消");
        }
        for (JsonObject o : rows) {
            o.addProperty("orderStatus", "YQX");
            o.addProperty("workflowStatus", "ORDER_COLSE");
            o.addProperty("cancelTypeMessage", "用户取消");
            o.addProperty("rawUpdateTime", now());
            giveBack(user, o);
        }
        Map<String, Object> m = ok();
        m.put("message", "订单已取消");
        return m;
    }

    // 点餐退单（EatOrderFragment）：batchNo、supplierId；待接单的一批每道菜记一张退款单，订单记为退款中
    static Object diningRefundApply(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> rows = mealBatch(user, p);
        if (rows.isEmpty()) {
            return fail(NO_ORDER);
        }
        String status = str(rows.get(0), "orderStatus");
        if (!empty(str(rows.get(0), "refundStatus"))) {
            return fail("该订单已申请退单");
        }
        if (!"YFK".equals(status) && !"PAD_ORDER_CONFIRM".equals(status)) {
            return fail("商家已接单，不能退单");
        }
        for (JsonObject o : rows) {
            newRefund(o, (int) num(o, "quantity"), num(o, "payAmount"), "REFUND", "用户退单");
            o.addProperty("refundTime", now());
        }
        Map<String, Object> m = ok();
        m.put("message", "退单申请已提交");
        return m;
    }

    // 点餐订单详情（EatOrderDetailActivity）：batchNo、supplierId、terminalType。回 info
    static Object diningOrderDetail(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> rows = mealBatch(user, p);
        if (rows.isEmpty()) {
            return fail(NO_ORDER);
        }
        Map<String, Object> m = ok();
        m.put("info", mealView(rows));
        return m;
    }
}
