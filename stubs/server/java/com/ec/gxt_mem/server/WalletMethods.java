/*
 * Answers the app's wallet requests from the Store that StubServer.store() gives: each handler
 * that register() maps to a method name reads the current user from the request parameters, checks
 * the input, edits user, card, order and recharge records in place, and returns an ok() or fail()
 * map. Each balance change goes through addBalanceDetail, so the detail lists read back what
 * withdrawals and balance payments took. No handler here adds to a balance: only withdrawals and
 * balance payments change one, and only balance payments and shop payments with nothing left to
 * pay mark an order paid.
 */
package com.ec.gxt_mem.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ec.gxt_mem.server.AccountMethods.empty;
import static com.ec.gxt_mem.server.HotelMethods.now;
import static com.ec.gxt_mem.server.ShopMethods.fmt;
import static com.ec.gxt_mem.server.ShopMethods.moneyOrZero;
import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 钱包：余额明细、充值、提现、银行卡、收银台支付、头像与资料。
 * 余额在 users 的 refBalance（现金，可提现）与 notRefBalance（购物金）；每次变动记一条 balanceDetails。
 * 第三方支付（快捷 / 超级快汇 / 一卡付的网页、微信、支付宝）只回答 App 调起支付所需的内容，
 * 订单保持未付：替身的支付 SDK 从不付款。
 */
public class WalletMethods {

    private static final String NOT_LOGGED_IN = "请先登录";
    /** 替身的支付网页（StubServer 对非 /app/ 路径回一小段 HTML） */
    private static final String PAY_PAGE = "http://api.example:8080/pay/";
    /** 上传的图片（StubServer 对其路径回上传的内容） */
    private static final String UPLOAD_DIR = "http://server.example:8080/upload/";

    static void register() {
        StubServer.register("refBalanceChangeDetail", p -> balanceDetail(p, "YES"));
        StubServer.register("notRefBalanceChangeDetail", p -> balanceDetail(p, "NO"));
        StubServer.register("withdrawDepositDetail", WalletMethods::withdrawDepositDetail);
        StubServer.register("queryMemberRechargeActivity", WalletMethods::queryMemberRechargeActivity);
        StubServer.register("gotoRecharge", WalletMethods::gotoRecharge);
        StubServer.register("chooseCard", WalletMethods::chooseCard);
        StubServer.register("withdrawalToCard", WalletMethods::withdrawalToCard);
        StubServer.register("deleteUserBankInfo", WalletMethods::deleteUserBankInfo);
        StubServer.register("saveBankCard", WalletMethods::saveBankCard);
        StubServer.register("branchBankList", WalletMethods::branchBankList);
        StubServer.register("gotoPay", WalletMethods::gotoPay);
        StubServer.register("shopOrScanPay", WalletMethods::shopOrScanPay);
        StubServer.register("imagesUpload", WalletMethods::imagesUpload);
        StubServer.register("updateUserInfo", WalletMethods::updateUserInfo);
    }

    private static Store store() {
        return StubServer.store();
    }

    /** 金额：解析失败或为空时 null */
    private static BigDecimal money(String s) {
        if (empty(s)) {
            return null;
        }
        try {
            return new BigDecimal(s.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 记一条余额变动：ref "YES" 为现金余额，"NO" 为购物金 */
    private static void addBalanceDetail(JsonObject user, String ref, String mode, BigDecimal change) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", str(user, "userId"));
        d.addProperty("refBalance", ref);
        d.addProperty("waterNo", "W" + System.currentTimeMillis() + store().list("balanceDetails").size());
        d.addProperty("changeMode", mode);
        d.addProperty("changeTime", now());
        d.addProperty("changeAmount", (change.signum() >= 0 ? "+" : "") + fmt(change));
        store().list("balanceDetails").add(d);
    }

    /** 按时间倒序（同一时刻的后记的在前） */
    private static void newestFirst(List<JsonObject> rows, String timeField) {
        Collections.reverse(rows);
        rows.sort(StubServer.newest(timeField));
    }

    // 余额明细（Money1 现金 / Money2 购物金）：pageNumber、pageSize；回 balanceChangeDetail、totalPages
    static Object balanceDetail(Map<String, String> p, String ref) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject d : store().where("balanceDetails", "userId", str(user, "userId"))) {
            if (ref.equals(str(d, "refBalance"))) {
                all.add(d);
            }
        }
        newestFirst(all, "changeTime");
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject d : StubServer.page(all, p)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("changeMode", str(d, "changeMode"));
            m.put("waterNo", str(d, "waterNo"));
            m.put("changeTime", str(d, "changeTime"));
            m.put("changeAmount", str(d, "changeAmount"));
            list.add(m);
        }
        Map<String, Object> m = ok();
        m.put("memberID", str(user, "userId"));
        m.put("refBalance", str(user, "YES".equals(ref) ? "refBalance" : "notRefBalance"));
        m.put("balanceChangeDetail", list);
        m.put("totalPages", StubServer.totalPages(all, p));
        return m;
    }

    private static String withdrawStatus(String status) {
        if ("SUCCESS".equals(status)) {
            return "提现成功";
        }
        if ("FAIL".equals(status)) {
            return "提现失败";
        }
        return "处理中";
    }

    // 提现明细（Money3）：pageNumber、pageSize；回 balanceChangeDetail（payTime、amount、status 中文）、totalPages
    static Object withdrawDepositDetail(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> all = new ArrayList<>(store().where("withdrawals", "userId", str(user, "userId")));
        newestFirst(all, "payTime");
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject w : StubServer.page(all, p)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("payTime", str(w, "payTime"));
            m.put("amount", str(w, "amount"));
            m.put("status", withdrawStatus(str(w, "status")));
            list.add(m);
        }
        Map<String, Object> m = ok();
        m.put("balanceChangeDetail", list);
        m.put("totalPages", StubServer.totalPages(all, p));
        return m;
    }

    /** 该用户已付款的、按该规则的充值次数 */
    private static int paidRechargeTimes(JsonObject user, String ruleId) {
        int n = 0;
        for (JsonObject r : store().where("rechargeOrders", "userId", str(user, "userId"))) {
            if ("YES".equals(str(r, "isPayed")) && (ruleId == null || ruleId.equals(str(r, "rechargeRuleId")))) {
                n++;
            }
        }
        return n;
    }

    /** 规则对该用户是否还可用：规则有效，且付款次数未到上限 */
    private static boolean ruleAvailable(JsonObject rule, JsonObject user) {
        if (!"YES".equals(str(rule, "isAvailable")) && !"1".equals(str(rule, "isAvailable"))) {
            return false;
        }
        String max = str(rule, "maxRechargeTimes");
        try {
            return empty(max) || paidRechargeTimes(user, str(rule, "rechargeRuleId")) < Integer.parseInt(max);
        } catch (NumberFormatException e) {
            return true;
        }
    }

    // 活动充值规则（Recharge_2）：回 rechargesRuleDetail（isAvailable "1"/"0"）、totalRechargeRules
    static Object queryMemberRechargeActivity(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject rule : store().list("recharges")) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("rechargeRuleId", str(rule, "rechargeRuleId"));
            m.put("rechargeAmount", str(rule, "rechargeAmount"));
            m.put("giftAmount", str(rule, "giftAmount"));
            m.put("ruleExplain", str(rule, "ruleExplain"));
            m.put("maxRechargeTimes", str(rule, "maxRechargeTimes"));
            m.put("isAvailable", ruleAvailable(rule, user) ? "1" : "0");
            list.add(m);
        }
        Map<String, Object> m = ok();
        m.put("memberID", str(user, "userId"));
        m.put("rechargesRuleDetail", list);
        m.put("totalRechargeRules", String.valueOf(paidRechargeTimes(user, null)));
        return m;
    }

    /**
     * 第三方支付的回答：网页支付回 url，微信回 info 里的预支付参数，支付宝回 info.orderStr；
     * payWay 不认识时 null
     */
    private static Map<String, Object> thirdPartyPay(String payWay, String orderNo, BigDecimal amount, Map<String, Object> info) {
        Map<String, Object> m = ok();
        String way = empty(payWay) ? "YI_SHOU_FU" : payWay;
        switch (way) {
            case "YI_SHOU_FU":
            case "PAYMENT_TYPE_SUPER":
            case "ONE_CARD_PAY_APP":
                m.put("message", "请在支付页面完成付款");
                m.put("url", PAY_PAGE + way.toLowerCase() + "?orderNo=" + orderNo + "&amount=" + fmt(amount));
                break;
            // WeChat checks a pay request's sign against the merchant's key, so these fixed ids
            // and a sign that is only the hash of order number and amount let the app build a
            // PayReq, but not one WeChat would accept as a payment.
            case "WECHATS_APP":
                m.put("message", "正在调起微信支付");
                info.put("appid", "YOUR_WECHAT_APP_ID");
                info.put("partnerid", "1900000109");
                info.put("prepayid", "wx" + orderNo);
                info.put("noncestr", Long.toHexString(System.nanoTime()));
                info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                info.put("sign", Integer.toHexString((orderNo + fmt(amount)).hashCode()).toUpperCase());
                break;
            // Alipay's app SDK needs a signed order string; this one has no sign and a fixed
            // app_id, so it only carries the order number and amount for the app to pass on.
            case "ALIPAY_APP":
                m.put("message", "正在调起支付宝");
                info.put("orderStr", "app_id=2016000000000000&out_trade_no=" + orderNo
                        + "&total_amount=" + fmt(amount) + "&subject=gxt_mem");
                break;
            default:
                return null;
        }
        m.put("info", info);
        return m;
    }

    // 充值（RechargePayActivity）：rechargeAmount、rechargeType（NORMAL / ACTIVITY）、rechargeRuleId、giftAmount、payWay；
    // 记一张未付款的充值单，回调起支付所需（url 或 info）
    static Object gotoRecharge(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        if (empty(p.get("payWay"))) {
            return fail("请选择支付方式");
        }
        BigDecimal amount = money(p.get("rechargeAmount"));
        BigDecimal gift = BigDecimal.ZERO;
        String ruleId = "";
        String type = empty(p.get("rechargeType")) ? "NORMAL" : p.get("rechargeType");
        if ("ACTIVITY".equals(type)) {
            JsonObject rule = store().find("recharges", "rechargeRuleId", p.get("rechargeRuleId"));
            if (rule == null) {
                return fail("充值活动不存在");
            }
            if (!ruleAvailable(rule, user)) {
                return fail("该充值活动已达参与次数上限");
            }
            amount = money(str(rule, "rechargeAmount"));
            gift = moneyOrZero(str(rule, "giftAmount"));
            ruleId = str(rule, "rechargeRuleId");
        }
        if (amount == null || amount.signum() <= 0) {
            return fail("充值金额有误");
        }
        String id = store().nextId("rechargeOrders", "id");
        String orderNo = "R" + System.currentTimeMillis() + id;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", id);
        info.put("totalAmount", fmt(amount));
        info.put("payAmount", fmt(amount));
        Map<String, Object> m = thirdPartyPay(p.get("payWay"), orderNo, amount, info);
        if (m == null) {
            return fail("不支持的支付方式");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("orderNo", orderNo);
        r.addProperty("userId", str(user, "userId"));
        r.addProperty("rechargeType", type);
        r.addProperty("rechargeRuleId", ruleId);
        r.addProperty("rechargeAmount", fmt(amount));
        r.addProperty("giftAmount", fmt(gift));
        r.addProperty("payWay", p.get("payWay"));
        r.addProperty("isPayed", "NO");
        r.addProperty("createTime", now());
        store().list("rechargeOrders").add(r);
        return m;
    }

    // 银行卡（Tixian / MyBankCard / AddBankCard）：回 userBankInfoList（本人的卡）与 bankConfigInfoList（可选银行）
    static Object chooseCard(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<Map<String, String>> cards = new ArrayList<>();
        List<JsonObject> mine = new ArrayList<>(store().where("bankCards", "userId", str(user, "userId")));
        // 新加的卡在前（与 MyBankCard 把新卡插到第一位一致）
        Collections.reverse(mine);
        for (JsonObject c : mine) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", str(c, "id"));
            m.put("banKName", str(c, "banKName"));
            m.put("bankCardNo", str(c, "bankCardNo"));
            m.put("bankType", str(c, "bankType"));
            cards.add(m);
        }
        List<Map<String, String>> banks = new ArrayList<>();
        for (JsonObject b : store().list("banks")) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("bankName", str(b, "bankName"));
            m.put("bankCode", str(b, "bankCode"));
            m.put("logoUrl", str(b, "logoUrl"));
            banks.add(m);
        }
        Map<String, Object> m = ok();
        m.put("userBankInfoList", cards);
        m.put("bankConfigInfoList", banks);
        return m;
    }

    /** 本人名下 id 的银行卡，没有则 null */
    private static JsonObject myCard(JsonObject user, String id) {
        JsonObject card = store().find("bankCards", "id", id);
        return card != null && str(user, "userId").equals(str(card, "userId")) ? card : null;
    }

    // 提现到银行卡（Tixian）：id（卡）、withdrawalsMoney；从现金余额扣除，记提现记录（处理中）与余额明细
    static Object withdrawalToCard(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject card = myCard(user, p.get("id"));
        if (card == null) {
            return fail("请先选择银行卡");
        }
        BigDecimal amount = money(p.get("withdrawalsMoney"));
        if (amount == null || amount.signum() <= 0) {
            return fail("提现金额有误");
        }
        BigDecimal balance = moneyOrZero(str(user, "refBalance"));
        if (amount.compareTo(balance) > 0) {
            return fail("提现金额超出可提现金额");
        }
        user.addProperty("refBalance", fmt(balance.subtract(amount)));
        JsonObject w = new JsonObject();
        w.addProperty("userId", str(user, "userId"));
        w.addProperty("cardId", str(card, "id"));
        w.addProperty("bankCardNo", str(card, "bankCardNo"));
        w.addProperty("payTime", now());
        w.addProperty("amount", fmt(amount));
        w.addProperty("status", "APPLY");
        store().list("withdrawals").add(w);
        addBalanceDetail(user, "YES", "提现", amount.negate());
        Map<String, Object> m = ok();
        m.put("message", "提现申请已提交");
        return m;
    }

    // 删除银行卡（MyBankCard）：id
    static Object deleteUserBankInfo(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject card = myCard(user, p.get("id"));
        if (card == null) {
            return fail("银行卡不存在");
        }
        store().list("bankCards").remove(card);
        Map<String, Object> m = ok();
        m.put("message", "删除成功");
        return m;
    }

    // 绑定银行卡（AddBankCard）：bankCardNo、bankType（银行代码）、bankKey（支行联行号）、bankProvince、bankCity、bankAddress；回新卡 id
    static Object saveBankCard(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String no = p.get("bankCardNo") == null ? "" : p.get("bankCardNo").replace(" ", "");
        if (!no.matches("^[0-9]{16,19}$")) {
            return fail("银行卡长度有误");
        }
        JsonObject bank = store().find("banks", "bankCode", p.get("bankType"));
        if (bank == null) {
            return fail("请选择银行");
        }
        JsonObject branch = store().find("bankBranches", "bankLasalle", p.get("bankKey"));
        if (branch == null || !str(bank, "bankCode").equals(str(branch, "bankCode"))) {
            return fail("请选择开户行支行");
        }
        for (JsonObject c : store().where("bankCards", "userId", str(user, "userId"))) {
            if (no.equals(str(c, "bankCardNo"))) {
                return fail("该银行卡已绑定");
            }
        }
        JsonObject c = new JsonObject();
        String id = store().nextId("bankCards", "id");
        c.addProperty("id", id);
        c.addProperty("userId", str(user, "userId"));
        c.addProperty("bankCode", str(bank, "bankCode"));
        c.addProperty("banKName", str(bank, "bankName"));
        c.addProperty("bankCardNo", no);
        c.addProperty("bankType", "DEBIT");
        c.addProperty("bankKey", str(branch, "bankLasalle"));
        c.addProperty("bankProvince", p.get("bankProvince"));
        c.addProperty("bankCity", p.get("bankCity"));
        c.addProperty("bankAddress", str(branch, "branchName"));
        store().list("bankCards").add(c);
        Map<String, Object> m = ok();
        m.put("message", "银行卡添加成功");
        m.put("id", id);
        return m;
    }

    // 支行列表（ChoiceBankAddress）：cityName、bankType（银行代码）、branchName（名称包含，可空）；回 branchList
    static Object branchBankList(Map<String, String> p) {
        String city = p.get("cityName");
        String key = p.get("branchName");
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject b : store().list("bankBranches")) {
            if (!empty(p.get("bankType")) && !p.get("bankType").equals(str(b, "bankCode"))) {
                continue;
            }
            if (!empty(city) && !city.trim().equals(str(b, "cityName"))) {
                continue;
            }
            if (!empty(key) && !String.valueOf(str(b, "branchName")).contains(key.trim())) {
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("bankLasalle", str(b, "bankLasalle"));
            m.put("branchName", str(b, "branchName"));
            list.add(m);
        }
        Map<String, Object> m = ok();
        m.put("branchList", list);
        return m;
    }

    /** 余额支付前的检查：支付密码（加密送来）与余额；通过时 null，否则失败的回答 */
    private static Map<String, Object> checkBalancePay(JsonObject user, String encryptedPwd, BigDecimal amount) {
        if (empty(str(user, "payPassword"))) {
            return fail("请先设置支付密码");
        }
        if (empty(encryptedPwd)) {
            return fail("请输入支付密码");
        }
        String pwd = AccountMethods.decrypt(encryptedPwd);
        if (pwd == null || !pwd.equals(str(user, "payPassword"))) {
            return fail("支付密码错误");
        }
        BigDecimal total = moneyOrZero(str(user, "refBalance")).add(moneyOrZero(str(user, "notRefBalance")));
        if (amount.compareTo(total) > 0) {
            return fail("余额不足");
        }
        return null;
    }

    /** 从余额扣款：先用购物金，再用现金余额，各记一条明细 */
    private static void payByBalance(JsonObject user, BigDecimal amount) {
        BigDecimal notRef = moneyOrZero(str(user, "notRefBalance"));
        BigDecimal fromNotRef = notRef.min(amount);
        BigDecimal fromRef = amount.subtract(fromNotRef);
        if (fromNotRef.signum() > 0) {
            user.addProperty("notRefBalance", fmt(notRef.subtract(fromNotRef)));
            addBalanceDetail(user, "NO", "消费", fromNotRef.negate());
        }
        if (fromRef.signum() > 0) {
            user.addProperty("refBalance", fmt(moneyOrZero(str(user, "refBalance")).subtract(fromRef)));
            addBalanceDetail(user, "YES", "消费", fromRef.negate());
        }
    }

    /** 订单记为已付并有券码：到店付款即完成，其它待商家处理、可退款 */
    private static void markPaid(JsonObject order, String payWay) {
        order.addProperty("isPayed", "YES");
        order.addProperty("payedTime", now());
        order.addProperty("payWay", payWay);
        InfoMethods.qrCode(order);
        if ("PAY_TO_SHOP".equals(str(order, "orderType"))) {
            order.addProperty("orderStatus", "JYC");
            order.addProperty("workflowStatus", "CONFIRMATION_OF_RECEIPT");
        } else {
            order.addProperty("orderStatus", "YFK");
            order.addProperty("workflowStatus", "WAIT_SELLER_SHIP");
            order.addProperty("canRefund", "YES");
        }
    }

    // 支付订单（CheckstandActivity / PayActivity）：ids（逗号分隔）、payWay、payPwd（加密，余额支付时）。
    // 余额支付：验密码与余额、扣款、订单记为已付；其它方式回调起支付所需，订单不变
    static Object gotoPay(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> orders = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String id : String.valueOf(p.get("ids")).split(",")) {
            if (empty(id) || "null".equals(id)) {
                continue;
            }
            JsonObject o = store().find("orders", "id", id.trim());
            if (o == null || !str(user, "userId").equals(str(o, "userId"))) {
                return fail("订单不存在");
            }
            if ("YES".equals(str(o, "isPayed"))) {
                return fail("订单已支付");
            }
            orders.add(o);
            total = total.add(moneyOrZero(str(o, "payAmount")));
        }
        if (orders.isEmpty()) {
            return fail("请选择要支付的订单");
        }
        String payWay = p.get("payWay");
        if ("BALANCE_PAYMENT".equals(payWay)) {
            Map<String, Object> refused = checkBalancePay(user, p.get("payPwd"), total);
            if (refused != null) {
                return refused;
            }
            payByBalance(user, total);
            for (JsonObject o : orders) {
                markPaid(o, payWay);
            }
            Map<String, Object> m = ok();
            m.put("message", "支付成功");
            m.put("payAmount", fmt(total));
            return m;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", str(orders.get(0), "id"));
        info.put("payAmount", fmt(total));
        Map<String, Object> m = thirdPartyPay(payWay, "P" + str(orders.get(0), "id") + "_" + orders.size(), total, info);
        if (m == null) {
            return fail("不支持的支付方式");
        }
        m.put("payAmount", fmt(total));
        return m;
    }

    // 到店付款 / 扫码付款（CheckstandActivity、ToShopPayActivity）：
    //   payType PAY_TO_SHOP：supplierId、amount（消费金额）、userPoint（抵扣积分，100 分抵 1 元）、gainMoneyTradesId（优惠券）；
    //   payType O2O：productId、counts；
    //   payWay（BALANCE_PAYMENT 时带 payPwd），不带 payWay 时只能是应付为 0 的单。
    // 生成 orders 里的一张单；应付为 0 或余额支付成功即记为已付（扣积分、用掉优惠券），其它方式回调起支付所需，单子未付
    static Object shopOrScanPay(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String payType = p.get("payType");
        JsonObject order = new JsonObject();
        BigDecimal payAmount;
        int points = 0;
        JsonObject coupon = null;
        if ("PAY_TO_SHOP".equals(payType)) {
            JsonObject shop = store().find("shops", "supplierId", p.get("supplierId"));
            if (shop == null) {
                return fail("商家不存在");
            }
            if ("NO".equals(str(shop, "toShop"))) {
                return fail("该商家暂不支持到店付款");
            }
            BigDecimal amount = money(p.get("amount"));
            if (amount == null || amount.signum() <= 0) {
                return fail("请输入消费金额");
            }
            BigDecimal discounted = amount;
            BigDecimal rate = money(str(shop, "toShopDiscount"));
            if (rate != null && rate.signum() > 0 && rate.compareTo(BigDecimal.TEN) < 0) {
                discounted = amount.multiply(rate).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
            }
            BigDecimal off = BigDecimal.ZERO;
            if (!empty(p.get("gainMoneyTradesId"))) {
                coupon = store().find("gifts", "giftTradeId", p.get("gainMoneyTradesId").trim());
                if (coupon == null || !str(user, "userId").equals(str(coupon, "userId"))
                        || !"NORMAL".equals(str(coupon, "status"))) {
                    return fail("优惠券不可用");
                }
                if (amount.compareTo(moneyOrZero(str(coupon, "useAmount"))) < 0) {
                    return fail("未达到优惠券的使用金额");
                }
                off = money(str(coupon, "usedAmount")) != null ? money(str(coupon, "usedAmount")) : moneyOrZero(str(coupon, "amount"));
            }
            if (!empty(p.get("userPoint"))) {
                try {
                    points = Integer.parseInt(p.get("userPoint").trim());
                } catch (NumberFormatException e) {
                    return fail("积分有误");
                }
                if (points > 0 && points < 100) {
                    return fail("积分兑换100分起,请重新输入");
                }
                if (points > (int) moneyOrZero(str(user, "userIntegral")).doubleValue()) {
                    return fail("积分不足");
                }
            }
            BigDecimal pointMoney = new BigDecimal(points).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            if (pointMoney.compareTo(discounted.subtract(off).max(BigDecimal.ZERO)) > 0) {
                return fail("抵扣积分超出应付金额");
            }
            payAmount = discounted.subtract(off).subtract(pointMoney).max(BigDecimal.ZERO);
            order.addProperty("orderType", "PAY_TO_SHOP");
            order.addProperty("productName", "到店付款");
            order.addProperty("picPath", str(shop, "merchantPicPath1"));
            order.addProperty("supplierId", str(shop, "supplierId"));
            order.addProperty("supplierName", str(shop, "storeName"));
            order.addProperty("supplierTel", str(shop, "mobile"));
            order.addProperty("price", fmt(amount));
            order.addProperty("quantity", "1");
            order.addProperty("totalAmount", fmt(amount));
            order.addProperty("payAmount", fmt(payAmount));
            order.addProperty("preferentialAmount", fmt(amount.subtract(payAmount)));
            order.addProperty("userPoint", String.valueOf(points));
            order.addProperty("userPointAmount", fmt(pointMoney));
            order.addProperty("gainMoney", fmt(off.min(discounted)));
            order.addProperty("gainMoneyTradesId", coupon == null ? "" : str(coupon, "giftTradeId"));
        } else if ("O2O".equals(payType)) {
            JsonObject goods = store().find("goods", "productId", p.get("productId"));
            if (goods == null || "OFF".equals(str(goods, "productStatus"))) {
                return fail("商品不存在或已下架");
            }
            int counts;
            try {
                counts = empty(p.get("counts")) ? 1 : Integer.parseInt(p.get("counts").trim());
            } catch (NumberFormatException e) {
                return fail("购买数量有误");
            }
            if (counts <= 0) {
                return fail("购买数量有误");
            }
            JsonObject shop = store().find("shops", "supplierId", str(goods, "supplierId"));
            BigDecimal price = moneyOrZero(str(goods, "price1"));
            payAmount = price.multiply(new BigDecimal(counts));
            order.addProperty("orderType", "O2O");
            order.addProperty("productId", str(goods, "productId"));
            order.addProperty("productName", str(goods, "productName"));
            order.addProperty("productStyle", "");
            order.addProperty("picPath", str(goods, "smallPicPath"));
            order.addProperty("supplierId", str(goods, "supplierId"));
            order.addProperty("supplierName", shop == null ? "" : str(shop, "storeName"));
            order.addProperty("supplierTel", shop == null ? "" : str(shop, "mobile"));
            order.addProperty("price", fmt(price));
            order.addProperty("quantity", String.valueOf(counts));
            order.addProperty("postFee", "0.00");
            order.addProperty("totalAmount", fmt(payAmount));
            order.addProperty("payAmount", fmt(payAmount));
            order.addProperty("takeWays", "TO_SHOP");
        } else {
            return fail("不支持的付款类型");
        }
        String payWay = p.get("payWay");
        boolean payNow = payAmount.signum() == 0 || "BALANCE_PAYMENT".equals(payWay);
        if (payAmount.signum() > 0 && empty(payWay)) {
            return fail("请选择支付方式");
        }
        if (payAmount.signum() > 0 && "BALANCE_PAYMENT".equals(payWay)) {
            Map<String, Object> refused = checkBalancePay(user, p.get("payPwd"), payAmount);
            if (refused != null) {
                return refused;
            }
        }
        String id = store().nextId("orders", "id");
        order.addProperty("id", id);
        order.addProperty("userId", str(user, "userId"));
        order.addProperty("orderStatus", "WFK");
        order.addProperty("workflowStatus", "WAIT_BUYER_PAY");
        order.addProperty("isPayed", "NO");
        order.addProperty("refundStatus", "");
        order.addProperty("canRefund", "NO");
        order.addProperty("createTime", now());
        order.addProperty("payedTime", "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", id);
        info.put("totalAmount", str(order, "totalAmount"));
        info.put("payAmount", fmt(payAmount));
        Map<String, Object> m;
        if (payNow) {
            if (payAmount.signum() > 0) {
                payByBalance(user, payAmount);
            }
            usePointsAndCoupon(user, points, coupon, str(order, "productName"));
            markPaid(order, empty(payWay) ? "NONE" : payWay);
            info.put("isPayed", "YES");
            m = ok();
            m.put("message", "支付成功");
            m.put("info", info);
        } else {
            info.put("isPayed", "NO");
            m = thirdPartyPay(payWay, "S" + id, payAmount, info);
            if (m == null) {
                return fail("不支持的支付方式");
            }
        }
        store().list("orders").add(order);
        m.put("payAmount", fmt(payAmount));
        m.put("totalAmount", str(order, "totalAmount"));
        return m;
    }

    /** 付款成功后扣掉抵扣的积分、用掉优惠券 */
    private static void usePointsAndCoupon(JsonObject user, int points, JsonObject coupon, String reason) {
        if (points > 0) {
            int left = (int) moneyOrZero(str(user, "userIntegral")).doubleValue() - points;
            user.addProperty("userIntegral", String.valueOf(left));
            JsonObject r = new JsonObject();
            r.addProperty("userId", str(user, "userId"));
            r.addProperty("pointValue", "-" + points);
            r.addProperty("pointsType", "REDUCE");
            r.addProperty("pointReason", reason + "抵扣");
            r.addProperty("addTime", now());
            store().list("points").add(r);
        }
        if (coupon != null) {
            coupon.addProperty("status", "USED");
            coupon.addProperty("rawUpdateTime", now());
        }
    }

    // 上传图片（DialogAvatarWait / DialogImageUpload）：multipart 的 file1（文件名与 file1Base64 的内容）；记下图片，回 serverPath
    static Object imagesUpload(Map<String, String> p) {
        String name = p.get("file1");
        if (empty(name)) {
            return fail("请选择图片");
        }
        name = name.trim().replaceAll("[^A-Za-z0-9._-]", "_");
        String lower = name.toLowerCase();
        if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg") && !lower.endsWith(".png") && !lower.endsWith(".gif")) {
            name = name + ".jpg";
        }
        String id = store().nextId("images", "id");
        String path = UPLOAD_DIR + id + "_" + name;
        JsonObject user = store().currentUser(p);
        JsonObject img = new JsonObject();
        img.addProperty("id", id);
        img.addProperty("userId", user == null ? "" : str(user, "userId"));
        img.addProperty("name", name);
        img.addProperty("serverPath", path);
        img.addProperty("data", p.get("file1Base64"));
        img.addProperty("addTime", now());
        store().list("images").add(img);
        Map<String, Object> m = ok();
        m.put("message", "上传成功");
        m.put("serverPath", path);
        m.put("name", name);
        return m;
    }

    /** 上传到该地址的图片内容；不是上传的图片时 null */
    static byte[] uploaded(String url) {
        JsonObject img = store().find("images", "serverPath", url);
        return img == null || str(img, "data") == null ? null : Base64.getDecoder().decode(str(img, "data"));
    }

    // 修改会员资料（DialogAvatarWait 的头像 userCustomType2、MailActivity 的 mail，也收 realName）：只改送来的字段
    static Object updateUserInfo(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String avatar = p.get("userCustomType2");
        String mail = p.get("mail");
        String realName = p.get("realName");
        if (avatar == null && mail == null && realName == null) {
            return fail("没有要修改的资料");
        }
        if (avatar != null && empty(avatar)) {
            return fail("头像上传失败");
        }
        if (mail != null) {
            mail = mail.trim();
            if (!mail.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                return fail("邮箱格式不正确");
            }
            for (JsonObject other : store().where("users", "mail", mail)) {
                if (other != user && "YES".equals(str(other, "mailBinding"))) {
                    return fail("该邮箱已被其他账号绑定");
                }
            }
        }
        if (realName != null && empty(realName)) {
            return fail("请输入真实姓名");
        }
        if (avatar != null) {
            user.addProperty("userCustomType2", avatar.trim());
        }
        if (mail != null) {
            user.addProperty("mail", mail);
            user.addProperty("mailBinding", "YES");
        }
        if (realName != null) {
            user.addProperty("realName", realName.trim());
        }
        Map<String, Object> m = ok();
        m.put("message", "修改成功");
        return m;
    }
}
