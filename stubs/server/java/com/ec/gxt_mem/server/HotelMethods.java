/*
 * Registers the stub server's hotel methods: room-type filters, a user's viewed hotels, a check of
 * free rooms and price, and booking. The check and the booking both start with booking(), which
 * validates the room, its listing, the dates, the count and the free rooms in that order, and
 * returns the first failure as a ready answer. For example, leftNum 5 with 2 rooms held on one
 * night of a two-night stay leaves 3. A booking then builds an unpaid hotel order, spends the
 * points and coupon, and adds the order to the store.
 */
package com.ec.gxt_mem.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ec.gxt_mem.server.AccountMethods.NOT_LOGGED_IN;
import static com.ec.gxt_mem.server.AccountMethods.empty;
import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 酒店：房型、浏览记录、余房检查、预订。
 * 房间（goods 里 saleTypeHotels=YES 的记录）的 leftNum 是每晚可售的间数；某晚已被未取消、未关闭的酒店订单
 * （orders 里 orderType=HOTELS，beginDate ≤ 该晚 < endDate）占去的间数从中扣掉，各晚取最少者为余房。
 */
public class HotelMethods {

    /** 订单已取消或关闭（不再占房） */
    static boolean closed(JsonObject o) {
        return "YQX".equals(str(o, "orderStatus")) || "YGB".equals(str(o, "orderStatus"))
                || "ORDER_COLSE".equals(str(o, "workflowStatus"));
    }

    static void register() {
        StubServer.register("hotelRoomType", HotelMethods::hotelRoomType);
        StubServer.register("hotelHistoryList", HotelMethods::hotelHistoryList);
        StubServer.register("hotelOrderNumCheck", HotelMethods::hotelOrderNumCheck);
        StubServer.register("confirmOrderSub", HotelMethods::confirmOrderSub);
    }

    private static Store store() {
        return StubServer.store();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** yyyy-MM-dd 的日期，解不开为 null */
    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (Exception e) {
            return null;
        }
    }

    static long nights(LocalDate begin, LocalDate end) {
        return ChronoUnit.DAYS.between(begin, end);
    }

    /** 房间在 [begin, end) 每晚都还能订的间数 */
    static int roomsLeft(JsonObject room, LocalDate begin, LocalDate end) {
        int perNight = ShopMethods.intOf(str(room, "leftNum"));
        int left = perNight;
        for (LocalDate night = begin; night.isBefore(end); night = night.plusDays(1)) {
            int booked = 0;
            for (JsonObject o : store().where("orders", "productId", str(room, "productId"))) {
                if (!"HOTELS".equals(str(o, "orderType")) || closed(o)) {
                    continue;
                }
                LocalDate in = date(String.valueOf(str(o, "beginDate")));
                LocalDate out = date(String.valueOf(str(o, "endDate")));
                if (in != null && out != null && !night.isBefore(in) && night.isBefore(out)) {
                    booked += ShopMethods.intOf(str(o, "quantity"));
                }
            }
            left = Math.min(left, perNight - booked);
        }
        return Math.max(0, left);
    }

    /** 记下当前用户看过这家酒店（同一家只留最近一次） */
    static void recordView(JsonObject user, JsonObject shop) {
        List<JsonObject> rows = store().list("hotelHistory");
        rows.removeIf(r -> str(user, "userId").equals(str(r, "userId"))
                && str(shop, "supplierId").equals(str(r, "supplierId")));
        JsonObject r = new JsonObject();
        r.addProperty("userId", str(user, "userId"));
        r.addProperty("supplierId", str(shop, "supplierId"));
        r.addProperty("viewTime", now());
        rows.add(0, r);
    }

    // 房型筛选项（HotelListAty、HouseAty）：无参数；回 mapList（code、name）
    static Object hotelRoomType(Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject t : store().list("roomTypes")) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("code", str(t, "code"));
            m.put("name", str(t, "name"));
            list.add(m);
        }
        Map<String, Object> m = ok();
        m.put("mapList", list);
        return m;
    }

    // 浏览过的酒店（HotelCollectAty）：shopGrade、productType、排序参数（同收藏的酒店）、pageSize、pageNumber；
    // 当前用户看过的酒店，不排序时最近看的在前；回 list（与酒店列表同样的条目，加 viewTime）、totalpage
    static Object hotelHistoryList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> shops = new ArrayList<>();
        Map<String, String> viewTimes = new LinkedHashMap<>();
        for (JsonObject r : store().where("hotelHistory", "userId", str(user, "userId"))) {
            JsonObject shop = store().find("shops", "supplierId", str(r, "supplierId"));
            if (shop != null) {
                shops.add(shop);
                viewTimes.put(str(r, "supplierId"), str(r, "viewTime"));
            }
        }
        shops = ListMethods.hotels(shops, p);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject shop : StubServer.page(shops, p)) {
            JsonObject v = ListMethods.shopItem(shop, p);
            v.addProperty("viewTime", viewTimes.get(str(shop, "supplierId")));
            items.add(v);
        }
        Map<String, Object> m = ok();
        m.put("list", items);
        m.put("totalpage", StubServer.totalPages(shops, p));
        return m;
    }

    /** 预订参数里的房间、日期与间数；有错时 error 为失败的回答 */
    private static class Booking {
        JsonObject room;
        LocalDate begin, end;
        long nights;
        int count;
        int left;
        Map<String, Object> error;
    }

    private static Booking booking(Map<String, String> p, String countParam) {
        Booking b = new Booking();
        b.room = store().find("goods", "productId", p.get("productId"));
        if (b.room == null || !"YES".equals(str(b.room, "saleTypeHotels"))) {
            b.error = fail("房间不存在");
            return b;
        }
        if (!"ON".equals(str(b.room, "productStatus"))) {
            b.error = fail("该房型已下架");
            return b;
        }
        b.begin = date(String.valueOf(p.get("beginDate")));
        b.end = date(String.valueOf(p.get("endDate")));
        if (b.begin == null || b.end == null) {
            b.error = fail("请选择入住和离店日期");
            return b;
        }
        b.nights = nights(b.begin, b.end);
        if (b.nights <= 0) {
            b.error = fail("离店日期须晚于入住日期");
            return b;
        }
        if (b.begin.isBefore(LocalDate.now())) {
            b.error = fail("入住日期不能早于今天");
            return b;
        }
        b.count = ShopMethods.intOf(p.get(countParam));
        if (b.count <= 0) {
            b.error = fail("请选择预订间数");
            return b;
        }
        b.left = roomsLeft(b.room, b.begin, b.end);
        if (b.left <= 0) {
            b.error = fail("该房型已满房");
        } else if (b.count > b.left) {
            b.error = fail("该房型最多可预订" + b.left + "间");
        }
        return b;
    }

    // 余房与房费（OrderConfirmHotelActivity）：productId、checkNum（间数）、beginDate、endDate、roomType；
    // 回 execPrice（每晚单价）、avgExecPrice、sumExecPrice（晚数×间数×单价）、sumMarketPrice、maxHotelNum（这几晚还剩的间数）
    static Object hotelOrderNumCheck(Map<String, String> p) {
        Booking b = booking(p, "checkNum");
        if (b.error != null) {
            return b.error;
        }
        BigDecimal price = ShopMethods.moneyOrZero(str(b.room, "price1"));
        BigDecimal market = ShopMethods.moneyOrZero(str(b.room, "marketPrice"));
        BigDecimal times = new BigDecimal(b.nights * b.count);
        Map<String, Object> m = ok();
        m.put("execPrice", ShopMethods.fmt(price));
        m.put("avgExecPrice", ShopMethods.fmt(price));
        m.put("sumExecPrice", ShopMethods.fmt(price.multiply(times)));
        m.put("sumMarketPrice", ShopMethods.fmt(market.multiply(times)));
        m.put("maxHotelNum", b.left);
        return m;
    }

    // 预订酒店（OrderConfirmHotelActivity）：productId、counts（间数）、beginDate、endDate、specialExplain（最晚到店）、
    // roomType（售卖方式，普通房 NORMAL）、userPoint（抵扣积分）、gainMoneyTradesId（优惠券）、payType=HOTELS。
    // 生成一张未付的酒店订单：总价 = 晚数 × 间数 × 单价，减去优惠券与积分（100 分抵 1 元）为应付，积分与券当即扣下；
    // 应付为 0 时订单即为已付。回 info（订单）、payAmount、totalAmount、canUseOneCardPay
    static Object confirmOrderSub(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        Booking b = booking(p, "counts");
        if (b.error != null) {
            return b.error;
        }
        BigDecimal price = ShopMethods.moneyOrZero(str(b.room, "price1"));
        BigDecimal total = price.multiply(new BigDecimal(b.nights * b.count));
        ShopMethods.Discount d = ShopMethods.discount(user, p, total, new String[]{str(b.room, "productId")});
        if (d.error != null) {
            return d.error;
        }
        JsonObject shop = store().find("shops", "supplierId", str(b.room, "supplierId"));
        JsonObject order = new JsonObject();
        order.addProperty("id", store().nextId("orders", "id"));
        order.addProperty("userId", str(user, "userId"));
        order.addProperty("orderType", "HOTELS");
        order.addProperty("orderStatus", "WFK");
        order.addProperty("workflowStatus", "WAIT_BUYER_PAY");
        order.addProperty("isPayed", "NO");
        order.addProperty("productId", str(b.room, "productId"));
        order.addProperty("productName", str(b.room, "productName"));
        order.addProperty("roomType", empty(p.get("roomType")) || "null".equals(p.get("roomType"))
                ? "NORMAL" : p.get("roomType").trim());
        order.addProperty("picPath", str(b.room, "smallPicPath"));
        order.addProperty("supplierId", str(b.room, "supplierId"));
        order.addProperty("supplierName", shop == null ? "" : str(shop, "storeName"));
        order.addProperty("supplierTel", shop == null ? "" : str(shop, "mobile"));
        order.addProperty("supplierAddress", shop == null ? "" : str(shop, "address"));
        order.addProperty("price", ShopMethods.fmt(price));
        order.addProperty("quantity", String.valueOf(b.count));
        order.addProperty("days", String.valueOf(b.nights));
        order.addProperty("beginDate", b.begin.toString());
        order.addProperty("endDate", b.end.toString());
        order.addProperty("specialExplain", empty(p.get("specialExplain")) ? "" : p.get("specialExplain").trim());
        order.addProperty("totalAmount", ShopMethods.fmt(total));
        order.addProperty("preferentialAmount", ShopMethods.fmt(d.total()));
        order.addProperty("payAmount", ShopMethods.fmt(total.subtract(d.total())));
        order.addProperty("userPoint", String.valueOf(d.points));
        order.addProperty("userPointAmount", ShopMethods.fmt(d.pointMoney));
        order.addProperty("gainMoney", ShopMethods.fmt(d.couponMoney));
        order.addProperty("gainMoneyTradesId", d.coupon == null ? "" : str(d.coupon, "giftTradeId"));
        order.addProperty("drawerName", str(user, "realName"));
        order.addProperty("drawerNumber", str(user, "mobile"));
        order.addProperty("refundStatus", "");
        order.addProperty("canRefund", "NO");
        order.addProperty("createTime", now());
        order.addProperty("payedTime", "");
        ShopMethods.useDiscount(user, d, str(b.room, "productName"));
        if (total.subtract(d.total()).signum() <= 0) {
            ShopMethods.markPaidWithoutMoney(order);
        }
        store().list("orders").add(order);
        Map<String, Object> m = ok();
        m.put("message", "生成订单成功");
        m.put("info", order);
        m.put("payAmount", str(order, "payAmount"));
        m.put("totalAmount", str(order, "totalAmount"));
        m.put("preferentialAmount", str(order, "preferentialAmount"));
        m.put("canUseOneCardPay", shop == null ? "NO" : String.valueOf(str(shop, "canUseOneCardPay")));
        return m;
    }
}
