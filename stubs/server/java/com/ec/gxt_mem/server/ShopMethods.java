package com.ec.gxt_mem.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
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
 * 商品与店铺详情、收藏、购物车、下单。
 * 购物车 cart：每行 userId、productId、quantity、productStyle、choose（YES 为结算时选中，缺省选中）。
 * 收藏 collects：type=PRODUCT 带 productId，type=SUPPLIER 带 supplierId（商家与酒店）。
 * 商城下单分两步：confirmOrder / buyNow 按商品与数量算出确认页（按景区分组、邮费、合计、收货地址）并发一个 token；
 * confirmOrderB2c 凭 token 为每件商品生成一张未付的 B2C 订单，扣下优惠券与积分，把买下的商品移出购物车。
 */
public class ShopMethods {

    static void register() {
        StubServer.register("productDetail", ShopMethods::productDetail);
        StubServer.register("supplierInfo", ShopMethods::supplierInfo);
        StubServer.register("collect", ShopMethods::collect);
        StubServer.register("deletCollect", ShopMethods::deletCollect);
        StubServer.register("shoppingCarUpdate", ShopMethods::shoppingCarUpdate);
        StubServer.register("refreshShoppingCar", ShopMethods::refreshShoppingCar);
        StubServer.register("shoppingCarDel", ShopMethods::shoppingCarDel);
        StubServer.register("confirmOrder", ShopMethods::confirmOrder);
        StubServer.register("buyNow", ShopMethods::buyNow);
        StubServer.register("confirmOrderB2c", ShopMethods::confirmOrderB2c);
    }

    private static Store store() {
        return StubServer.store();
    }

    // ---- 数字 ----

    /** 整数（"2"、"2.0"、2 都行），解不开为 0 */
    static int intOf(String s) {
        try {
            return (int) Double.parseDouble(s.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static BigDecimal moneyOrZero(String s) {
        try {
            return new BigDecimal(s.replace(",", "").trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    static String fmt(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 逗号分隔的参数（可带结尾逗号），去掉空项 */
    private static List<String> items(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty() && !"null".equals(part.trim())) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    // ---- 收藏 ----

    /** 当前用户对商品（type=PRODUCT）或商家（type=SUPPLIER）的收藏，没有则 null */
    static JsonObject collectOf(JsonObject user, String type, String field, String id) {
        if (user == null || empty(id)) {
            return null;
        }
        for (JsonObject c : store().where("collects", "userId", str(user, "userId"))) {
            if (type.equals(str(c, "type")) && id.equals(str(c, field))) {
                return c;
            }
        }
        return null;
    }

    // 收藏（商品、商家、酒店详情与商品列表）：productId 或 supplierId；记进 collects
    static Object collect(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String type, field, id;
        if (!empty(p.get("productId"))) {
            type = "PRODUCT";
            field = "productId";
            id = p.get("productId").trim();
            if (store().find("goods", "productId", id) == null) {
                return fail("商品不存在");
            }
        } else if (!empty(p.get("supplierId"))) {
            type = "SUPPLIER";
            field = "supplierId";
            id = p.get("supplierId").trim();
            if (store().find("shops", "supplierId", id) == null) {
                return fail("商家不存在");
            }
        } else {
            return fail("请选择要收藏的商品或商家");
        }
        Map<String, Object> m = ok();
        if (collectOf(user, type, field, id) != null) {
            m.put("message", "已收藏");
            return m;
        }
        JsonObject c = new JsonObject();
        c.addProperty("collectId", store().nextId("collects", "collectId"));
        c.addProperty("userId", str(user, "userId"));
        c.addProperty("type", type);
        c.addProperty(field, id);
        c.addProperty("addTime", HotelMethods.now());
        store().list("collects").add(c);
        m.put("message", "收藏成功");
        return m;
    }

    // 取消收藏（详情页、收藏列表）：productId 或 supplierId；从 collects 删去
    static Object deletCollect(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject c;
        if (!empty(p.get("productId"))) {
            c = collectOf(user, "PRODUCT", "productId", p.get("productId").trim());
        } else if (!empty(p.get("supplierId"))) {
            c = collectOf(user, "SUPPLIER", "supplierId", p.get("supplierId").trim());
        } else {
            return fail("请选择要取消收藏的商品或商家");
        }
        if (c == null) {
            return fail("尚未收藏");
        }
        store().list("collects").remove(c);
        Map<String, Object> m = ok();
        m.put("message", "已取消收藏");
        return m;
    }

    // ---- 详情 ----

    /** 商品的评价条数与平均分（comments 表） */
    private static void putComments(JsonObject v, String productId) {
        List<JsonObject> comments = store().where("comments", "productId", productId);
        double sum = 0;
        for (JsonObject c : comments) {
            sum += moneyOrZero(str(c, "score")).doubleValue();
        }
        String avg = comments.isEmpty() ? "0" : String.format("%.1f", sum / comments.size());
        v.addProperty("commentCount", String.valueOf(comments.size()));
        v.addProperty("commentAvgScore", avg);
        v.addProperty("reviewAverage", avg);
    }

    /** 入住与离店日期（缺省今天入住一晚） */
    private static LocalDate[] stay(Map<String, String> p) {
        LocalDate begin = HotelMethods.date(String.valueOf(p.get("beginDate")));
        LocalDate end = HotelMethods.date(String.valueOf(p.get("endDate")));
        if (begin == null) {
            begin = LocalDate.now();
        }
        if (end == null || !end.isAfter(begin)) {
            end = begin.plusDays(1);
        }
        return new LocalDate[]{begin, end};
    }

    // 商品详情（GoodsDetailActivity、GoodsDetailO2OActivity、GoodsDetailHotelActivity、EatDishesDetailActivity）：
    // productId，房间另带 beginDate、endDate。回 info：商品字段加店铺的 storeName、address、mobile、scenicName、spendPer，
    // 图片 productImg / imgList，评价数 commentCount，isCollected（1 已收藏），邮费 deliveryList；
    // 房间另回 roomList（按普通房 roomType=NORMAL 售卖，这几晚的余房 leftNum）与 days、sumExecPrice（晚数×单价）、sumMarketPrice
    static Object productDetail(Map<String, String> p) {
        JsonObject goods = store().find("goods", "productId", p.get("productId"));
        if (goods == null) {
            return fail("商品不存在");
        }
        JsonObject shop = store().find("shops", "supplierId", str(goods, "supplierId"));
        JsonObject user = store().currentUser(p);
        JsonObject info = goods.deepCopy();
        if (shop != null) {
            for (String f : new String[]{"storeName", "address", "mobile", "scenicName", "merchantType", "spendPer"}) {
                info.addProperty(f, str(shop, f));
            }
            info.addProperty("nickName", str(shop, "storeName"));
        }
        putComments(info, str(goods, "productId"));
        info.addProperty("isCollected", collectOf(user, "PRODUCT", "productId", str(goods, "productId")) != null ? "1" : "0");
        if (!info.has("imgList") && info.has("productImg")) {
            info.add("imgList", info.get("productImg").deepCopy());
        }
        Map<String, Object> m = ok();
        if ("YES".equals(str(goods, "saleTypeB2c")) && !empty(str(goods, "postFee"))) {
            JsonArray delivery = new JsonArray();
            JsonObject normal = new JsonObject();
            normal.addProperty("postArea", "NORMAL");
            normal.addProperty("express", fmt(moneyOrZero(str(goods, "postFee"))));
            delivery.add(normal);
            info.add("deliveryList", delivery);
        }
        if ("YES".equals(str(goods, "saleTypeHotels"))) {
            LocalDate[] stay = stay(p);
            long nights = HotelMethods.nights(stay[0], stay[1]);
            BigDecimal price = moneyOrZero(str(goods, "price1"));
            JsonArray rooms = new JsonArray();
            JsonObject room = new JsonObject();
            room.addProperty("name", "普通房");
            room.addProperty("roomType", "NORMAL");
            room.addProperty("price", fmt(price));
            room.addProperty("leftNum", String.valueOf(HotelMethods.roomsLeft(goods, stay[0], stay[1])));
            rooms.add(room);
            info.add("roomList", rooms);
            m.put("days", String.valueOf(nights));
            m.put("sumExecPrice", fmt(price.multiply(new BigDecimal(nights))));
            m.put("sumMarketPrice", fmt(moneyOrZero(str(goods, "marketPrice")).multiply(new BigDecimal(nights))));
        }
        m.put("info", info);
        return m;
    }

    // 商家 / 酒店详情（ShopDetailActivity、ShopDetailHotelActivity）：supplierId、pageSize、pageNumber，
    // 酒店另带 beginDate、endDate。回 info：店铺字段（类型、等级与距离同列表）、productCount、isCollected、producList（在售商品或房间的一页；
    // 房间带这几晚的余房 leftNum 与每晚价 execPrice）；totalpage。登录用户看酒店时记进浏览记录
    static Object supplierInfo(Map<String, String> p) {
        JsonObject shop = store().find("shops", "supplierId", p.get("supplierId"));
        if (shop == null) {
            return fail("商家不存在");
        }
        JsonObject user = store().currentUser(p);
        boolean hotel = "HOTELS".equals(str(shop, "merchantType"));
        if (hotel && user != null) {
            HotelMethods.recordView(user, shop);
        }
        LocalDate[] stay = stay(p);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : store().where("goods", "supplierId", str(shop, "supplierId"))) {
            if (!"ON".equals(str(g, "productStatus"))) {
                continue;
            }
            JsonObject v = g.deepCopy();
            putComments(v, str(g, "productId"));
            v.addProperty("isCollected", collectOf(user, "PRODUCT", "productId", str(g, "productId")) != null ? "1" : "0");
            v.addProperty("execPrice", fmt(moneyOrZero(str(g, "price1"))));
            v.addProperty("avgExecPrice", fmt(moneyOrZero(str(g, "price1"))));
            if ("YES".equals(str(g, "saleTypeHotels"))) {
                v.addProperty("leftNum", HotelMethods.roomsLeft(g, stay[0], stay[1]));
            } else {
                v.remove("leftNum");
            }
            all.add(v);
        }
        JsonObject info = shop.deepCopy();
        ListMethods.putNames(info, shop);
        info.addProperty("productCount", all.size());
        info.addProperty("isCollected", collectOf(user, "SUPPLIER", "supplierId", str(shop, "supplierId")) != null ? "1" : "0");
        JsonArray page = new JsonArray();
        for (JsonObject v : StubServer.page(all, p)) {
            page.add(v);
        }
        info.add("producList", page);
        Map<String, Object> m = ok();
        m.put("info", info);
        m.put("totalpage", StubServer.totalPages(all, p));
        return m;
    }

    // ---- 购物车 ----

    private static JsonObject cartRow(JsonObject user, String productId) {
        for (JsonObject r : store().where("cart", "userId", str(user, "userId"))) {
            if (productId.equals(str(r, "productId"))) {
                return r;
            }
        }
        return null;
    }

    /** App 读的购物车条目（CartItem）：name、image、price、quantity、totalAmount、productStatus、wareCount… */
    private static Map<String, Object> cartItem(JsonObject goods, int quantity, String style) {
        BigDecimal price = moneyOrZero(str(goods, "price1"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productId", str(goods, "productId"));
        m.put("name", str(goods, "productName"));
        m.put("image", str(goods, "smallPicPath"));
        m.put("price", fmt(price));
        m.put("quantity", quantity);
        m.put("totalAmount", fmt(price.multiply(new BigDecimal(quantity))));
        m.put("productStyle", style == null ? "" : style);
        m.put("productStatus", str(goods, "productStatus"));
        m.put("wareCount", intOf(str(goods, "wareCount")));
        return m;
    }

    /** 每件商品的邮费（按件数不变，一行收一次） */
    private static BigDecimal postFee(JsonObject goods) {
        return moneyOrZero(str(goods, "postFee"));
    }

    // 加入 / 修改购物车（GoodsDetailO2OActivity、ShoppingCartActivity、ShoppingCartEditActivity）：
    // productId、operType（add 加上 count 件；update 改成 count 件，0 为移出；choose 按 choose=YES/NO 选中与否）、count
    static Object shoppingCarUpdate(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String productId = empty(p.get("productId")) ? "" : p.get("productId").trim();
        JsonObject goods = store().find("goods", "productId", productId);
        if (goods == null) {
            return fail("商品不存在");
        }
        String op = empty(p.get("operType")) ? "add" : p.get("operType").trim();
        JsonObject row = cartRow(user, productId);
        Map<String, Object> m = ok();
        if ("choose".equals(op)) {
            if (row == null) {
                return fail("购物车里没有该商品");
            }
            row.addProperty("choose", "NO".equals(p.get("choose")) ? "NO" : "YES");
            return m;
        }
        int count = empty(p.get("count")) && "add".equals(op) ? 1 : intOf(p.get("count"));
        if (count < 0 || (count == 0 && !"update".equals(op))) {
            return fail("购买数量有误");
        }
        int quantity;
        if ("add".equals(op)) {
            quantity = (row == null ? 0 : intOf(str(row, "quantity"))) + count;
        } else if ("update".equals(op)) {
            if (row == null) {
                return fail("购物车里没有该商品");
            }
            quantity = count;
        } else {
            return fail("不支持的操作");
        }
        if (quantity == 0) {
            store().list("cart").remove(row);
            m.put("message", "已移出购物车");
            return m;
        }
        if (!"ON".equals(str(goods, "productStatus"))) {
            return fail("商品已下架");
        }
        int stock = intOf(str(goods, "wareCount"));
        if (quantity > stock) {
            return fail("库存不足，当前库存为" + stock);
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", str(user, "userId"));
            row.addProperty("productId", productId);
            row.addProperty("productStyle", "");
            row.addProperty("choose", "YES");
            store().list("cart").add(row);
        }
        row.addProperty("quantity", quantity);
        m.put("message", "add".equals(op) ? "已加入购物车" : "修改成功");
        return m;
    }

    // 购物车（ShoppingCartActivity、ShoppingCartEditActivity、GoodsDetailO2OActivity、GoodsListO2OActivity）：
    // pageSize、pageNumber（不带时整个购物车）；回 list（CartItem）、totalpage、
    // selectList / selectTotalAmount / totalPostFee（选中且可买的商品、其金额加邮费、邮费）
    static Object refreshShoppingCar(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, Object>> selected = new ArrayList<>();
        BigDecimal goodsSum = BigDecimal.ZERO;
        BigDecimal postSum = BigDecimal.ZERO;
        for (JsonObject r : store().where("cart", "userId", str(user, "userId"))) {
            JsonObject goods = store().find("goods", "productId", str(r, "productId"));
            if (goods == null) {
                continue;
            }
            int quantity = intOf(str(r, "quantity"));
            Map<String, Object> item = cartItem(goods, quantity, str(r, "productStyle"));
            all.add(item);
            if (!"NO".equals(str(r, "choose")) && "ON".equals(str(goods, "productStatus"))
                    && quantity <= intOf(str(goods, "wareCount"))) {
                selected.add(item);
                goodsSum = goodsSum.add(moneyOrZero((String) item.get("totalAmount")));
                postSum = postSum.add(postFee(goods));
            }
        }
        Map<String, Object> m = ok();
        if (empty(p.get("pageSize"))) {
            m.put("list", all);
            m.put("totalpage", all.isEmpty() ? 0 : 1);
        } else {
            m.put("list", new ArrayList<>(StubServer.page(all, p)));
            m.put("totalpage", StubServer.totalPages(all, p));
        }
        m.put("selectList", selected);
        m.put("totalPostFee", fmt(postSum));
        m.put("selectTotalAmount", fmt(goodsSum.add(postSum)));
        return m;
    }

    // 删除购物车商品（ShoppingCartEditActivity）：productIds（逗号分隔）
    static Object shoppingCarDel(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<String> ids = items(p.get("productIds"));
        if (ids.isEmpty()) {
            return fail("请选择要删除的商品");
        }
        int removed = 0;
        for (String id : ids) {
            JsonObject row = cartRow(user, id);
            if (row != null) {
                store().list("cart").remove(row);
                removed++;
            }
        }
        if (removed == 0) {
            return fail("购物车里没有这些商品");
        }
        Map<String, Object> m = ok();
        m.put("message", "删除成功");
        return m;
    }

    // ---- 商城下单 ----

    /** 下单的商品与件数；有错时 error 为失败的回答 */
    private static class Lines {
        List<JsonObject> goods = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        Map<String, Object> error;
    }

    private static Lines lines(Map<String, String> p) {
        Lines l = new Lines();
        List<String> ids = items(p.get("productIds"));
        List<String> counts = items(p.get("counts"));
        if (ids.isEmpty()) {
            l.error = fail("请选择要购买的商品");
            return l;
        }
        if (counts.size() != ids.size()) {
            l.error = fail("购买数量有误");
            return l;
        }
        for (int i = 0; i < ids.size(); i++) {
            JsonObject g = store().find("goods", "productId", ids.get(i));
            int n = intOf(counts.get(i));
            if (g == null || !"ON".equals(str(g, "productStatus"))) {
                l.error = fail("商品不存在或已下架");
                return l;
            }
            if (n <= 0) {
                l.error = fail("购买数量有误");
                return l;
            }
            if (n > intOf(str(g, "wareCount"))) {
                l.error = fail(str(g, "productName") + "库存不足，当前库存为" + intOf(str(g, "wareCount")));
                return l;
            }
            l.goods.add(g);
            l.counts.add(n);
        }
        return l;
    }

    /** 确认页：按景区分组的商品、邮费、合计（含邮费）、收货地址与 token */
    private static Object preview(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        Lines l = lines(p);
        if (l.error != null) {
            return l.error;
        }
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        List<Map<String, Object>> flat = new ArrayList<>();
        BigDecimal goodsSum = BigDecimal.ZERO;
        BigDecimal postSum = BigDecimal.ZERO;
        for (int i = 0; i < l.goods.size(); i++) {
            JsonObject g = l.goods.get(i);
            JsonObject shop = store().find("shops", "supplierId", str(g, "supplierId"));
            String scenic = shop == null ? "" : String.valueOf(str(shop, "scenicName"));
            Map<String, Object> group = groups.get(scenic);
            if (group == null) {
                group = new LinkedHashMap<>();
                group.put("scenicName", scenic);
                group.put("scenicPostFee", "0.00");
                group.put("list", new ArrayList<Map<String, Object>>());
                groups.put(scenic, group);
            }
            JsonObject row = cartRow(user, str(g, "productId"));
            Map<String, Object> item = cartItem(g, l.counts.get(i), row == null ? "" : str(row, "productStyle"));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> groupList = (List<Map<String, Object>>) group.get("list");
            groupList.add(item);
            flat.add(item);
            group.put("scenicPostFee", fmt(moneyOrZero((String) group.get("scenicPostFee")).add(postFee(g))));
            goodsSum = goodsSum.add(moneyOrZero((String) item.get("totalAmount")));
            postSum = postSum.add(postFee(g));
        }
        List<JsonObject> addresses = new ArrayList<>();
        for (JsonObject a : store().where("addresses", "userId", str(user, "userId"))) {
            JsonObject v = a.deepCopy();
            v.remove("userId");
            if ("Y".equals(str(a, "defaultAddress"))) {
                addresses.add(0, v);
            } else {
                addresses.add(v);
            }
        }
        String token = newToken(user);
        Map<String, Object> m = ok();
        m.put("token", token);
        m.put("list", flat);
        m.put("scenicList", new ArrayList<>(groups.values()));
        m.put("totalPostFee", fmt(postSum));
        m.put("selectTotalAmount", fmt(goodsSum.add(postSum)));
        m.put("listAddresses", addresses);
        return m;
    }

    // 确认订单页（OrderComfO2OAty、OrderComfO2OAty2）：productIds、counts（逗号分隔、一一对应）、payType=B2C、addressId（可无）；
    // 回 token、scenicList（按景区分组的商品与该组邮费）、list、totalPostFee、selectTotalAmount（商品金额加邮费）、listAddresses
    static Object confirmOrder(Map<String, String> p) {
        return preview(p);
    }

    // 立即购买的确认页（OrderComfO2OAty2）：productIds、counts、activityId、addressId；回答同 confirmOrder
    static Object buyNow(Map<String, String> p) {
        return preview(p);
    }

    /** 优惠券与积分的抵扣；有错时 error 为失败的回答 */
    static class Discount {
        JsonObject coupon;
        BigDecimal couponMoney = BigDecimal.ZERO;
        int points;
        BigDecimal pointMoney = BigDecimal.ZERO;
        Map<String, Object> error;

        BigDecimal total() {
            return couponMoney.add(pointMoney);
        }
    }

    /** 发给本人的一次性下单令牌（确认订单时发，提交订单时用掉） */
    static String newToken(JsonObject user) {
        String token = "T" + store().nextId("orderTokens", "seq");
        JsonObject t = new JsonObject();
        t.addProperty("seq", token.substring(1));
        t.addProperty("token", token);
        t.addProperty("userId", str(user, "userId"));
        t.addProperty("used", "NO");
        store().list("orderTokens").add(t);
        return token;
    }

    /** 本人还没用掉的令牌，没有为 null */
    static JsonObject unusedToken(JsonObject user, String token) {
        JsonObject found = null;
        for (JsonObject t : store().where("orderTokens", "token", token)) {
            if (str(user, "userId").equals(str(t, "userId")) && !"YES".equals(str(t, "used"))) {
                found = t;
            }
        }
        return found;
    }

    /**
     * 订单金额 amount 上的抵扣：gainMoneyTradesId（本人未用、在有效期内、达到使用金额 useAmount、适用于这些商品的券，
     * 抵 usedAmount，同 queryGiftCanUse 与 App 显示的券）、userPoint（100 分起、不超过持有的积分、100 分抵 1 元、不超过券后金额）
     */
    static Discount discount(JsonObject user, Map<String, String> p, BigDecimal amount, String[] productIds) {
        Discount d = new Discount();
        String couponId = p.get("gainMoneyTradesId");
        if (!empty(couponId) && !"null".equals(couponId)) {
            JsonObject c = store().find("gifts", "giftTradeId", couponId.trim());
            String today = LocalDate.now().toString();
            if (c == null || !str(user, "userId").equals(str(c, "userId")) || !"NORMAL".equals(str(c, "status"))
                    || (str(c, "startDate") != null && str(c, "startDate").compareTo(today) > 0)
                    || (str(c, "endDate") != null && str(c, "endDate").substring(0, Math.min(10, str(c, "endDate").length())).compareTo(today) < 0)) {
                d.error = fail("优惠券不可用");
                return d;
            }
            String useType = str(c, "useType");
            if ("PRODUCT".equals(useType) || "SUPPLIER".equals(useType)) {
                boolean fits = false;
                for (String id : productIds) {
                    JsonObject g = store().find("goods", "productId", id);
                    fits |= "PRODUCT".equals(useType) ? id.equals(str(c, "productId"))
                            : g != null && String.valueOf(str(c, "supplierId")).equals(str(g, "supplierId"));
                }
                if (!fits) {
                    d.error = fail("优惠券不适用于这些商品");
                    return d;
                }
            }
            if (amount.compareTo(moneyOrZero(str(c, "useAmount"))) < 0) {
                d.error = fail("未达到优惠券的使用金额");
                return d;
            }
            d.coupon = c;
            d.couponMoney = moneyOrZero(empty(str(c, "usedAmount")) ? str(c, "amount") : str(c, "usedAmount")).min(amount);
        }
        String point = p.get("userPoint");
        if (!empty(point) && !"null".equals(point)) {
            d.points = intOf(point);
            if (d.points > 0 && d.points < 100) {
                d.error = fail("积分兑换100分起,请重新输入");
                return d;
            }
            if (d.points > intOf(str(user, "userIntegral"))) {
                d.error = fail("积分不足");
                return d;
            }
            d.pointMoney = new BigDecimal(d.points).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            if (d.pointMoney.compareTo(amount.subtract(d.couponMoney)) > 0) {
                d.error = fail("抵扣积分超出应付金额");
                return d;
            }
        }
        return d;
    }

    /** 下单时扣下积分（记一条积分明细）、用掉优惠券 */
    static void useDiscount(JsonObject user, Discount d, String reason) {
        if (d.points > 0) {
            user.addProperty("userIntegral", String.valueOf(intOf(str(user, "userIntegral")) - d.points));
            JsonObject r = new JsonObject();
            r.addProperty("userId", str(user, "userId"));
            r.addProperty("pointValue", "-" + d.points);
            r.addProperty("pointsType", "REDUCE");
            r.addProperty("pointReason", reason + "抵扣");
            r.addProperty("addTime", HotelMethods.now());
            store().list("points").add(r);
        }
        if (d.coupon != null) {
            d.coupon.addProperty("status", "USED");
            d.coupon.addProperty("rawUpdateTime", HotelMethods.now());
        }
    }

    /** 应付为 0 的订单下单即算已付，并有券码 */
    static void markPaidWithoutMoney(JsonObject order) {
        order.addProperty("isPayed", "YES");
        order.addProperty("payedTime", HotelMethods.now());
        order.addProperty("payWay", "NONE");
        InfoMethods.qrCode(order);
        order.addProperty("orderStatus", "YFK");
        order.addProperty("workflowStatus", "WAIT_SELLER_SHIP");
        order.addProperty("canRefund", "YES");
    }

    // 提交商城订单（OrderComfO2OAty、OrderComfO2OAty2、OrderConfirmActivity）：id（收货地址）、token（确认页发的）、
    // productIds、counts、userPoint、gainMoneyTradesId、payType=B2C、buyNow=YES（立即购买，不动购物车）。
    // 每件商品一张未付的 B2C 订单（金额 = 单价×件数 + 邮费），抵扣依次摊到各单，积分与券当即扣下，商品库存扣下，
    // 买下的商品移出购物车；合计应付为 0 时订单即为已付。回 orderList、payAmount、totalAmount、preferentialAmount、canUseOneCardPay
    static Object confirmOrderB2c(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject address = store().find("addresses", "id", p.get("id"));
        if (address == null || !str(user, "userId").equals(str(address, "userId"))) {
            return fail("请选择收货地址");
        }
        JsonObject token = unusedToken(user, p.get("token"));
        if (token == null) {
            return fail("订单已提交或已过期，请重新确认订单");
        }
        Lines l = lines(p);
        if (l.error != null) {
            return l.error;
        }
        BigDecimal total = BigDecimal.ZERO;
        List<BigDecimal> amounts = new ArrayList<>();
        String[] ids = new String[l.goods.size()];
        for (int i = 0; i < l.goods.size(); i++) {
            JsonObject g = l.goods.get(i);
            BigDecimal a = moneyOrZero(str(g, "price1")).multiply(new BigDecimal(l.counts.get(i))).add(postFee(g));
            amounts.add(a);
            total = total.add(a);
            ids[i] = str(g, "productId");
        }
        Discount d = discount(user, p, total, ids);
        if (d.error != null) {
            return d.error;
        }
        token.addProperty("used", "YES");
        String drawerAddress = String.valueOf(str(address, "province")) + str(address, "city") + str(address, "detailAddress");
        BigDecimal couponLeft = d.couponMoney;
        BigDecimal pointLeft = d.pointMoney;
        boolean oneCard = true;
        List<JsonObject> orders = new ArrayList<>();
        for (int i = 0; i < l.goods.size(); i++) {
            JsonObject g = l.goods.get(i);
            JsonObject shop = store().find("shops", "supplierId", str(g, "supplierId"));
            oneCard &= shop != null && "YES".equals(str(shop, "canUseOneCardPay"));
            BigDecimal a = amounts.get(i);
            BigDecimal byCoupon = couponLeft.min(a);
            couponLeft = couponLeft.subtract(byCoupon);
            BigDecimal byPoints = pointLeft.min(a.subtract(byCoupon));
            pointLeft = pointLeft.subtract(byPoints);
            int n = l.counts.get(i);
            JsonObject row = cartRow(user, str(g, "productId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", store().nextId("orders", "id"));
            o.addProperty("userId", str(user, "userId"));
            o.addProperty("orderType", "B2C");
            o.addProperty("orderStatus", "WFK");
            o.addProperty("workflowStatus", "WAIT_BUYER_PAY");
            o.addProperty("isPayed", "NO");
            o.addProperty("productId", str(g, "productId"));
            o.addProperty("productName", str(g, "productName"));
            o.addProperty("productStyle", row == null ? "" : String.valueOf(str(row, "productStyle")));
            o.addProperty("picPath", str(g, "smallPicPath"));
            o.addProperty("supplierId", str(g, "supplierId"));
            o.addProperty("supplierName", shop == null ? "" : str(shop, "storeName"));
            o.addProperty("supplierTel", shop == null ? "" : str(shop, "mobile"));
            o.addProperty("price", fmt(moneyOrZero(str(g, "price1"))));
            o.addProperty("quantity", String.valueOf(n));
            o.addProperty("postFee", fmt(postFee(g)));
            o.addProperty("totalAmount", fmt(a));
            o.addProperty("preferentialAmount", fmt(byCoupon.add(byPoints)));
            o.addProperty("payAmount", fmt(a.subtract(byCoupon).subtract(byPoints)));
            o.addProperty("userPoint", byPoints.signum() > 0 ? String.valueOf(byPoints.multiply(new BigDecimal(100)).intValue()) : "0");
            o.addProperty("userPointAmount", fmt(byPoints));
            o.addProperty("gainMoney", fmt(byCoupon));
            o.addProperty("gainMoneyTradesId", d.coupon != null && byCoupon.signum() > 0 ? str(d.coupon, "giftTradeId") : "");
            o.addProperty("drawerName", str(address, "drawerName"));
            o.addProperty("drawerNumber", str(address, "mobileNumber"));
            o.addProperty("address", drawerAddress);
            o.addProperty("zipCode", str(address, "zipCode"));
            o.addProperty("refundStatus", "");
            o.addProperty("canRefund", "NO");
            o.addProperty("createTime", HotelMethods.now());
            o.addProperty("payedTime", "");
            store().list("orders").add(o);
            orders.add(o);
            g.addProperty("wareCount", String.valueOf(intOf(str(g, "wareCount")) - n));
            if (row != null && !"YES".equals(p.get("buyNow"))) {
                store().list("cart").remove(row);
            }
        }
        useDiscount(user, d, orders.size() == 1 ? str(orders.get(0), "productName") : "商城订单");
        BigDecimal pay = total.subtract(d.total());
        if (pay.signum() <= 0) {
            for (JsonObject o : orders) {
                markPaidWithoutMoney(o);
            }
        }
        Map<String, Object> m = ok();
        m.put("message", "生成订单成功");
        m.put("orderList", orders);
        m.put("payAmount", fmt(pay));
        m.put("totalAmount", fmt(total));
        m.put("preferentialAmount", fmt(d.total()));
        m.put("canUseOneCardPay", oneCard ? "YES" : "NO");
        return m;
    }
}
