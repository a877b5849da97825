/*
 * Answers meal-ordering requests from the in-memory store: register maps request names to handlers
 * that read the parameter map and return a map built with ok or fail. setDiningAddress stores the
 * user's choice in diningChoices, and a forced change of address empties that user's mealCart rows
 * first. The restaurant list and menu use the chosen address for scenic-area filtering and
 * distances. cartByShop groups cart rows by restaurant with dish money, delivery fee and service
 * fee, and the cart, confirm-page and order handlers build on it. confirmOrderMeal only proceeds
 * with an unused token and turns cart rows into ORDER_MEAL orders.
 */
package com.ec.gxt_mem.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ec.gxt_mem.server.ShopMethods.fmt;
import static com.ec.gxt_mem.server.ShopMethods.intOf;
import static com.ec.gxt_mem.server.ShopMethods.moneyOrZero;
import static com.ec.gxt_mem.server.Store.str;
import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;

/**
 * 订餐：就餐地址、餐厅、菜单、餐车、下单。
 * 就餐地址在 diningAddresses（可送餐的地点，supplierId 为键，带景区与经纬度），用户选定的在 diningChoices；
 * 餐厅是 shops 里 merchantType=FOOD 的店（diningRunState 营业状态、deliveryTimeRangeBegin/End 配送时段、
 * lowestHandselAmount 起送价、deliveryFee 配送费、diningSupplier=NO 时按 serviceChargeRate% 收服务费、
 * deliveryRange 配送半径米），菜是 goods 里 saleTypeOrderMeal=YES 的商品（mealCategory 分类）；
 * 餐车在 mealCart（每用户每道菜一行，按餐厅分组）；下单得到 orders 里 ORDER_MEAL 的行（一道菜一行，同批 batchNo）。
 */
public class EatMethods {

    private static final String NOT_LOGGED_IN = "请先登录";
    private static final String EMPTY_CART = "餐车是空的，请先点菜";
    private static final String NO_ADDRESS = "请先选择就餐地址";
    /** 菜单分类的先后 */
    private static final List<String> CATEGORIES = Arrays.asList("招牌菜", "热菜", "凉菜", "主食", "汤羹", "甜品", "饮品");

    static void register() {
        StubServer.register("searchAddressesList", EatMethods::searchAddressesList);
        StubServer.register("setDiningAddress", EatMethods::setDiningAddress);
        StubServer.register("orderMealSupplierList", EatMethods::orderMealSupplierList);
        StubServer.register("orderMealSupplierInfo", EatMethods::orderMealSupplierInfo);
        StubServer.register("orderMealShoppingCarUpdate", EatMethods::orderMealShoppingCarUpdate);
        StubServer.register("refreshOrderMealShoppingCar", EatMethods::refreshOrderMealShoppingCar);
        StubServer.register("confirmOrderMealOrder", EatMethods::confirmOrderMealOrder);
        StubServer.register("confirmOrderMeal", EatMethods::confirmOrderMeal);
        StubServer.register("systemParam", EatMethods::systemParam);
    }

    private static Store store() {
        return StubServer.store();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s.trim());
    }

    // ---- 地点与距离 ----

    /** 两点间的距离（米）；任一点没有经纬度（或为 0,0）时 -1 */
    static double distance(String lat1, String lon1, String lat2, String lon2) {
        double a1, o1, a2, o2;
        try {
            a1 = Double.parseDouble(lat1);
            o1 = Double.parseDouble(lon1);
            a2 = Double.parseDouble(lat2);
            o2 = Double.parseDouble(lon2);
        } catch (Exception e) {
            return -1;
        }
        if ((a1 == 0 && o1 == 0) || (a2 == 0 && o2 == 0)) {
            return -1;
        }
        double dLat = Math.toRadians(a2 - a1);
        double dLon = Math.toRadians(o2 - o1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static String meters(double d) {
        return d < 0 ? "" : String.valueOf(Math.round(d));
    }

    /** 用户选定的就餐地址，没有则 null */
    private static JsonObject chosenAddress(JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject choice = store().find("diningChoices", "userId", str(user, "userId"));
        return choice == null ? null : store().find("diningAddresses", "supplierId", str(choice, "supplierId"));
    }

    private static String addressText(JsonObject address) {
        return str(address, "address") + str(address, "storeName");
    }

    /** 订餐的餐厅（美食类商家），不是则 null */
    private static JsonObject restaurant(String supplierId) {
        JsonObject shop = store().find("shops", "supplierId", supplierId);
        return shop != null && "FOOD".equals(str(shop, "merchantType")) ? shop : null;
    }

    /** 现在是否在餐厅的配送时段内（没有时段即全天） */
    static boolean inDeliveryTime(JsonObject shop, LocalTime now) {
        String begin = str(shop, "deliveryTimeRangeBegin");
        String end = str(shop, "deliveryTimeRangeEnd");
        if (empty(begin) || empty(end)) {
            return true;
        }
        String t = now.format(DateTimeFormatter.ofPattern("HH:mm"));
        if (begin.compareTo(end) <= 0) {
            return t.compareTo(begin) >= 0 && t.compareTo(end) <= 0;
        }
        // 跨午夜的时段
        return t.compareTo(begin) >= 0 || t.compareTo(end) <= 0;
    }

    // 就餐地址列表（EatAddressActivity、EatAddressActivity2）：scenicId、longitude、latitude、storeName（搜索）、
    // pageNumber、pageSize。回 list（supplierId、storeName、address、distance 米、isDefault 是否当前用户选定的）、totalpage；
    // 有定位时由近到远
    static Object searchAddressesList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        JsonObject chosen = chosenAddress(user);
        String scenicId = p.get("scenicId");
        String key = p.get("storeName");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : store().list("diningAddresses")) {
            if (!empty(scenicId) && !scenicId.equals(str(a, "scenicId"))) {
                continue;
            }
            if (!empty(key) && !String.valueOf(str(a, "storeName")).contains(key.trim())
                    && !String.valueOf(str(a, "address")).contains(key.trim())) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("supplierId", str(a, "supplierId"));
            v.addProperty("storeName", str(a, "storeName"));
            v.addProperty("address", str(a, "address"));
            v.addProperty("distance", meters(distance(p.get("latitude"), p.get("longitude"),
                    str(a, "latitude"), str(a, "longitude"))));
            v.addProperty("isDefault", chosen != null && str(chosen, "supplierId").equals(str(a, "supplierId")) ? "YES" : "NO");
            all.add(v);
        }
        all.sort((x, y) -> Double.compare(sortKey(str(x, "distance")), sortKey(str(y, "distance"))));
        Map<String, Object> m = ok();
        m.put("totalpage", StubServer.totalPages(all, p));
        m.put("list", StubServer.page(all, p));
        return m;
    }

    /** 按距离排序的键：未知距离排在最后（稳定排序保持原序） */
    private static double sortKey(String meters) {
        return empty(meters) ? Double.MAX_VALUE : Double.parseDouble(meters);
    }

    // 选定就餐地址（EatAddressActivity、EatAddressActivity2）：supplierId、setType。
    // 换到另一个地址而餐车里还有菜时先回 setSuccess 0 与 tipMessage 请用户确认；setType=force 时清空餐车再换。
    // 设好回 setSuccess 1
    static Object setDiningAddress(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            Map<String, Object> m = fail("-1", NOT_LOGGED_IN);
            m.put("setSuccess", -1);
            return m;
        }
        JsonObject address = store().find("diningAddresses", "supplierId", p.get("supplierId"));
        if (address == null) {
            Map<String, Object> m = fail("就餐地址不存在");
            m.put("setSuccess", -1);
            return m;
        }
        String userId = str(user, "userId");
        JsonObject choice = store().find("diningChoices", "userId", userId);
        boolean changing = choice != null && !str(address, "supplierId").equals(str(choice, "supplierId"));
        List<JsonObject> cart = store().where("mealCart", "userId", userId);
        if (changing && !cart.isEmpty()) {
            if (!"force".equals(p.get("setType"))) {
                Map<String, Object> m = ok();
                m.put("setSuccess", 0);
                m.put("tipMessage", "更换就餐地址将清空餐车，是否继续？");
                return m;
            }
            store().list("mealCart").removeAll(cart);
        }
        if (choice == null) {
            choice = new JsonObject();
            choice.addProperty("userId", userId);
            store().list("diningChoices").add(choice);
        }
        choice.addProperty("supplierId", str(address, "supplierId"));
        Map<String, Object> m = ok();
        m.put("message", "就餐地址已设置");
        m.put("setSuccess", 1);
        return m;
    }

    // 餐厅列表（EatShopActivity）：longitude、latitude、supplierName（搜索）、pageNumber、pageSize（另有 merchantState、
    // loadSelf、orderMeal）。列出所选就餐地址所在景区、配送半径内的餐厅，由近到远；回 list（店铺字段、distance 米、
    // flag 是否营业且在配送时段内、currentTime）、totalpage
    static Object orderMealSupplierList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject address = chosenAddress(user);
        if (address == null) {
            return fail(NO_ADDRESS);
        }
        String lat = str(address, "latitude") != null ? str(address, "latitude") : p.get("latitude");
        String lon = str(address, "longitude") != null ? str(address, "longitude") : p.get("longitude");
        String key = p.get("supplierName");
        LocalTime now = LocalTime.now();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject shop : store().list("shops")) {
            if (!"FOOD".equals(str(shop, "merchantType")) || !String.valueOf(str(address, "scenicId")).equals(str(shop, "scenicId"))) {
                continue;
            }
            if (!empty(key) && !String.valueOf(str(shop, "storeName")).contains(key.trim())) {
                continue;
            }
            double d = distance(lat, lon, str(shop, "latitude"), str(shop, "longitude"));
            if (d >= 0 && !empty(str(shop, "deliveryRange")) && d > intOf(str(shop, "deliveryRange"))) {
                continue;
            }
            JsonObject v = new JsonObject();
            for (String f : new String[]{"supplierId", "storeName", "openTime", "closeTime", "lowestHandselAmount",
                    "merchantType", "merchantPicPath1", "deliveryTimeRangeBegin", "deliveryTimeRangeEnd", "reviewProduct",
                    "shopGrade", "scenicName", "diningRunState"}) {
                v.addProperty(f, str(shop, f));
            }
            v.addProperty("distance", meters(d));
            v.addProperty("flag", "Opening".equals(str(shop, "diningRunState")) && inDeliveryTime(shop, now));
            v.addProperty("currentTime", now.format(DateTimeFormatter.ofPattern("HH:mm")));
            all.add(v);
        }
        all.sort((x, y) -> Double.compare(sortKey(str(x, "distance")), sortKey(str(y, "distance"))));
        Map<String, Object> m = ok();
        m.put("totalpage", StubServer.totalPages(all, p));
        m.put("list", StubServer.page(all, p));
        return m;
    }

    /** 餐厅在售的菜，按分类（CATEGORIES 的先后，未知分类在后）再按销量 */
    private static List<JsonObject> menu(String supplierId) {
        List<JsonObject> dishes = new ArrayList<>();
        for (JsonObject g : store().where("goods", "supplierId", supplierId)) {
            if ("YES".equals(str(g, "saleTypeOrderMeal")) && "ON".equals(str(g, "productStatus"))) {
                dishes.add(g);
            }
        }
        dishes.sort((a, b) -> {
            int c = Integer.compare(categoryRank(a), categoryRank(b));
            return c != 0 ? c : Integer.compare(intOf(str(b, "payedCount")), intOf(str(a, "payedCount")));
        });
        return dishes;
    }

    private static String category(JsonObject dish) {
        return empty(str(dish, "mealCategory")) ? "其他" : str(dish, "mealCategory");
    }

    private static int categoryRank(JsonObject dish) {
        int i = CATEGORIES.indexOf(category(dish));
        return i < 0 ? CATEGORIES.size() : i;
    }

    // 餐厅详情与菜单（EatShopDetailActivity）：supplierId、pageNumber、pageSize、orderMeal。
    // 回 info：店铺字段、distance（离所选就餐地址，米）、isCollected（1/0）、totalCount（本人餐车里这家的份数）、
    // imgList、productCount、producList（按分类排好的菜的一页，带 mealCategory、isCollected、bigProductImg）；totalpage
    static Object orderMealSupplierInfo(Map<String, String> p) {
        JsonObject shop = restaurant(p.get("supplierId"));
        if (shop == null) {
            return fail("餐厅不存在");
        }
        JsonObject user = store().currentUser(p);
        String supplierId = str(shop, "supplierId");
        JsonObject info = new JsonObject();
        for (String f : new String[]{"supplierId", "storeName", "address", "mobile", "openTime", "closeTime",
                "deliveryTimeRangeBegin", "deliveryTimeRangeEnd", "reviewAverage", "spendPer", "scenicName",
                "serviceChargeRate", "merchantType", "diningSupplier", "lowestHandselAmount"}) {
            info.addProperty(f, str(shop, f));
        }
        JsonObject address = chosenAddress(user);
        info.addProperty("distance", address == null ? "" : meters(distance(str(address, "latitude"),
                str(address, "longitude"), str(shop, "latitude"), str(shop, "longitude"))));
        info.addProperty("isCollected", ShopMethods.collectOf(user, "SUPPLIER", "supplierId", supplierId) != null ? "1" : "0");
        int inCart = 0;
        if (user != null) {
            for (JsonObject row : store().where("mealCart", "userId", str(user, "userId"))) {
                if (supplierId.equals(str(row, "supplierId"))) {
                    inCart += intOf(str(row, "quantity"));
                }
            }
        }
        info.addProperty("totalCount", String.valueOf(inCart));
        JsonArray imgs = new JsonArray();
        if (shop.get("imgList") != null && shop.get("imgList").isJsonArray()) {
            imgs = shop.getAsJsonArray("imgList").deepCopy();
        } else if (!empty(str(shop, "merchantPicPath1"))) {
            imgs.add(str(shop, "merchantPicPath1"));
        }
        info.add("imgList", imgs);
        List<JsonObject> dishes = menu(supplierId);
        info.addProperty("productCount", dishes.size());
        JsonArray list = new JsonArray();
        for (JsonObject g : StubServer.page(dishes, p)) {
            JsonObject d = g.deepCopy();
            d.addProperty("mealCategory", category(g));
            d.addProperty("isCollected", ShopMethods.collectOf(user, "PRODUCT", "productId", str(g, "productId")) != null ? "1" : "0");
            if (g.get("productImg") != null) {
                d.add("bigProductImg", g.get("productImg").deepCopy());
            }
            list.add(d);
        }
        info.add("producList", list);
        Map<String, Object> m = ok();
        m.put("totalpage", StubServer.totalPages(dishes, p));
        m.put("info", info);
        return m;
    }

    // ---- 餐车 ----

    private static String picOf(JsonObject goods) {
        if (!empty(str(goods, "smallPicPath"))) {
            return str(goods, "smallPicPath");
        }
        JsonElement imgs = goods.get("productImg");
        return imgs != null && imgs.isJsonArray() && imgs.getAsJsonArray().size() > 0
                ? imgs.getAsJsonArray().get(0).getAsString() : "";
    }

    /** 餐车里一家餐厅的菜与费用 */
    static class ShopLines {
        JsonObject shop;
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal dishes = BigDecimal.ZERO;
        BigDecimal deliveryFee = BigDecimal.ZERO;
        BigDecimal serviceFee = BigDecimal.ZERO;

        BigDecimal total() {
            return dishes.add(deliveryFee).add(serviceFee);
        }
    }

    /** 用户餐车（可只取 productIds 里的菜），按餐厅分组算好菜钱、配送费、服务费 */
    private static Map<String, ShopLines> cartByShop(JsonObject user, List<String> productIds) {
        Map<String, ShopLines> shops = new LinkedHashMap<>();
        for (JsonObject row : store().where("mealCart", "userId", str(user, "userId"))) {
            if (productIds != null && !productIds.isEmpty() && !productIds.contains(str(row, "productId"))) {
                continue;
            }
            JsonObject goods = store().find("goods", "productId", str(row, "productId"));
            if (goods == null) {
                continue;
            }
            ShopLines s = shops.computeIfAbsent(str(row, "supplierId"), k -> {
                ShopLines n = new ShopLines();
                n.shop = store().find("shops", "supplierId", k);
                return n;
            });
            s.rows.add(row);
            s.dishes = s.dishes.add(moneyOrZero(str(goods, "price1")).multiply(new BigDecimal(intOf(str(row, "quantity")))));
        }
        for (ShopLines s : shops.values()) {
            if (s.shop == null) {
                continue;
            }
            s.deliveryFee = moneyOrZero(str(s.shop, "deliveryFee"));
            if ("NO".equals(str(s.shop, "diningSupplier"))) {
                s.serviceFee = s.dishes.multiply(moneyOrZero(str(s.shop, "serviceChargeRate")))
                        .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            }
        }
        return shops;
    }

    private static Map<String, Object> dishView(JsonObject row) {
        JsonObject goods = store().find("goods", "productId", str(row, "productId"));
        int n = intOf(str(row, "quantity"));
        BigDecimal price = moneyOrZero(str(goods, "price1"));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("productId", str(goods, "productId"));
        v.put("supplierId", str(goods, "supplierId"));
        v.put("image", picOf(goods));
        v.put("name", str(goods, "productName"));
        v.put("price", fmt(price));
        v.put("quantity", String.valueOf(n));
        v.put("wareCount", str(goods, "wareCount"));
        v.put("totalAmount", fmt(price.multiply(new BigDecimal(n))));
        v.put("totalAmountNoShipment", fmt(price.multiply(new BigDecimal(n))));
        v.put("productStatus", str(goods, "productStatus"));
        v.put("productStyle", "");
        v.put("productTheme", "");
        return v;
    }

    /** 餐车的回答（DealCartDataClass）：totalCount 份数、productCount 菜数、totalPrice 菜钱、totalDeliveryFee、
     * totalServiceAmount、totalAmount 合计，supplierList 按餐厅分组 */
    private static Map<String, Object> cartAnswer(JsonObject user) {
        Map<String, ShopLines> shops = cartByShop(user, null);
        BigDecimal price = BigDecimal.ZERO, delivery = BigDecimal.ZERO, service = BigDecimal.ZERO;
        int count = 0, lines = 0;
        List<Map<String, Object>> supplierList = new ArrayList<>();
        for (ShopLines s : shops.values()) {
            price = price.add(s.dishes);
            delivery = delivery.add(s.deliveryFee);
            service = service.add(s.serviceFee);
            List<Map<String, Object>> products = new ArrayList<>();
            for (JsonObject row : s.rows) {
                products.add(dishView(row));
                count += intOf(str(row, "quantity"));
                lines++;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("supplierId", s.shop == null ? str(s.rows.get(0), "supplierId") : str(s.shop, "supplierId"));
            v.put("supplierName", s.shop == null ? "" : str(s.shop, "storeName"));
            v.put("lowestHandselAmount", fmt(s.shop == null ? BigDecimal.ZERO : moneyOrZero(str(s.shop, "lowestHandselAmount"))));
            v.put("deliveryFee", s.deliveryFee.doubleValue());
            v.put("supplierServiceAmount", s.serviceFee.doubleValue());
            v.put("supplierTotalAmount", fmt(s.dishes));
            v.put("productList", products);
            supplierList.add(v);
        }
        Map<String, Object> m = ok();
        m.put("totalCount", String.valueOf(count));
        m.put("productCount", String.valueOf(lines));
        m.put("totalPrice", fmt(price));
        m.put("totalDeliveryFee", fmt(delivery));
        m.put("totalServiceAmount", fmt(service));
        m.put("totalAmount", fmt(price.add(delivery).add(service)));
        m.put("supplierList", supplierList);
        return m;
    }

    // 改餐车（EatShopDetailActivity、EatPointActivity）：productId、operType（add 加 count 份，缺省 1；update 改成 count 份，
    // 0 即移出）。菜须在售、餐厅须营业、份数不超过库存。回改后的餐车
    static Object orderMealShoppingCarUpdate(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject goods = store().find("goods", "productId", p.get("productId"));
        if (goods == null || !"YES".equals(str(goods, "saleTypeOrderMeal"))) {
            return fail("菜品不存在");
        }
        if (!"ON".equals(str(goods, "productStatus"))) {
            return fail("该菜品已下架");
        }
        JsonObject shop = restaurant(str(goods, "supplierId"));
        if (shop == null || !"Opening".equals(str(shop, "diningRunState"))) {
            return fail("餐厅已歇业");
        }
        String userId = str(user, "userId");
        JsonObject row = null;
        for (JsonObject r : store().where("mealCart", "userId", userId)) {
            if (str(goods, "productId").equals(str(r, "productId"))) {
                row = r;
            }
        }
        int have = row == null ? 0 : intOf(str(row, "quantity"));
        int n;
        if ("add".equals(p.get("operType"))) {
            n = have + (empty(p.get("count")) ? 1 : intOf(p.get("count")));
        } else if ("update".equals(p.get("operType"))) {
            if (empty(p.get("count"))) {
                return fail("请输入份数");
            }
            n = intOf(p.get("count"));
        } else {
            return fail("操作类型错误");
        }
        if (n > have && !empty(str(goods, "wareCount")) && n > intOf(str(goods, "wareCount"))) {
            return fail("库存不足");
        }
        if (n <= 0) {
            if (row != null) {
                store().list("mealCart").remove(row);
            }
        } else if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("supplierId", str(goods, "supplierId"));
            row.addProperty("productId", str(goods, "productId"));
            row.addProperty("quantity", n);
            store().list("mealCart").add(row);
        } else {
            row.addProperty("quantity", n);
        }
        Map<String, Object> m = cartAnswer(user);
        m.put("message", n <= 0 ? "已移出餐车" : "已加入餐车");
        return m;
    }

    // 餐车（EatShopActivity、EatShopDetailActivity、EatDishesDetailActivity、EatPointActivity）：回当前用户的餐车
    static Object refreshOrderMealShoppingCar(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        return cartAnswer(user);
    }

    // ---- 下单 ----

    /** 下单前的检查：餐车不空、已选就餐地址、各餐厅营业且达到起送价；不通过时回失败，否则 null */
    private static Map<String, Object> checkOrder(JsonObject user, Map<String, ShopLines> shops) {
        if (shops.isEmpty()) {
            return fail(EMPTY_CART);
        }
        if (chosenAddress(user) == null) {
            return fail(NO_ADDRESS);
        }
        for (ShopLines s : shops.values()) {
            if (s.shop == null || !"Opening".equals(str(s.shop, "diningRunState"))) {
                return fail((s.shop == null ? "餐厅" : str(s.shop, "storeName")) + "已歇业");
            }
            if (s.dishes.compareTo(moneyOrZero(str(s.shop, "lowestHandselAmount"))) < 0) {
                return fail(str(s.shop, "storeName") + "的订单金额小于最低起送价");
            }
        }
        return null;
    }

    private static String nowMinutes() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    // 确认订单页（OrderComfEatActivity 打开时）：按当前餐车与就餐地址回 token（提交时带回）、address、turnMeal=YES（送餐）、
    // supplierList（各店的菜，supplierTotalAmount 为菜钱）、totalPrice（菜钱 + 配送费 + 服务费）、totalDeliveryFee、
    // totalPostFee（服务费）、sysDate。餐车空、未选地址、未达起送价时拒绝
    static Object confirmOrderMealOrder(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        Map<String, ShopLines> shops = cartByShop(user, null);
        Map<String, Object> refused = checkOrder(user, shops);
        if (refused != null) {
            return refused;
        }
        BigDecimal total = BigDecimal.ZERO, delivery = BigDecimal.ZERO, service = BigDecimal.ZERO;
        List<Map<String, Object>> supplierList = new ArrayList<>();
        for (ShopLines s : shops.values()) {
            total = total.add(s.total());
            delivery = delivery.add(s.deliveryFee);
            service = service.add(s.serviceFee);
            List<Map<String, Object>> products = new ArrayList<>();
            for (JsonObject row : s.rows) {
                products.add(dishView(row));
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("supplierId", str(s.shop, "supplierId"));
            v.put("supplierName", str(s.shop, "storeName"));
            v.put("supplierTotalAmount", fmt(s.dishes));
            v.put("productList", products);
            supplierList.add(v);
        }
        String token = ShopMethods.newToken(user);
        Map<String, Object> m = ok();
        m.put("token", token);
        m.put("address", addressText(chosenAddress(user)));
        m.put("turnMeal", "YES");
        m.put("supplierList", supplierList);
        m.put("totalPrice", fmt(total));
        m.put("totalDeliveryFee", fmt(delivery));
        m.put("totalPostFee", fmt(service));
        m.put("sysDate", nowMinutes());
        return m;
    }

    // 提交点餐订单（OrderComfEatActivity）：token（确认页发的，未用过）、productIds、mobileNumber（11 位）、
    // forecastReceiveMealsDate（预约送餐时间，缺省为立即）、userPoint、gainMoneyTradesId、specialExplain。
    // 餐车里这些菜每道一张未付的 ORDER_MEAL 订单（同一批 batchNo；各店配送费与服务费记在该店第一道菜的 postFee，
    // 抵扣依次摊到各单），积分与券当即扣下，库存扣下，餐车清掉这些菜；应付为 0 时即为已付。
    // 回 orderList、payAmount、totalAmount、preferentialAmount、canUseOneCardPay；token 之后的失败回答仍带 token 以便重试
    static Object confirmOrderMeal(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject token = ShopMethods.unusedToken(user, p.get("token"));
        if (token == null) {
            return fail("订单已提交或已过期，请重新确认订单");
        }
        Map<String, Object> m = placeMealOrder(user, p, token);
        if (!"1".equals(m.get("code"))) {
            m.put("token", str(token, "token"));
        }
        return m;
    }

    /** 下单；回成功的回答或失败的回答 */
    private static Map<String, Object> placeMealOrder(JsonObject user, Map<String, String> p, JsonObject token) {
        String mobile = p.get("mobileNumber");
        if (empty(mobile) || !mobile.trim().matches("^1[0-9]{10}$")) {
            return fail("请输入正确的电话号码");
        }
        List<String> ids = new ArrayList<>();
        if (!empty(p.get("productIds"))) {
            for (String id : p.get("productIds").split(",")) {
                if (!empty(id)) {
                    ids.add(id.trim());
                }
            }
        }
        Map<String, ShopLines> shops = cartByShop(user, ids);
        Map<String, Object> refused = checkOrder(user, shops);
        if (refused != null) {
            return refused;
        }
        BigDecimal total = BigDecimal.ZERO;
        List<String> ordered = new ArrayList<>();
        for (ShopLines s : shops.values()) {
            total = total.add(s.total());
            for (JsonObject row : s.rows) {
                ordered.add(str(row, "productId"));
            }
        }
        ShopMethods.Discount d = ShopMethods.discount(user, p, total, ordered.toArray(new String[0]));
        if (d.error != null) {
            return d.error;
        }
        token.addProperty("used", "YES");
        String address = addressText(chosenAddress(user));
        String diningTime = empty(p.get("forecastReceiveMealsDate")) ? nowMinutes() : p.get("forecastReceiveMealsDate").trim();
        String special = empty(p.get("specialExplain")) ? "" : p.get("specialExplain");
        String now = HotelMethods.now();
        String batchNo = "B" + store().nextId("orders", "id");
        BigDecimal couponLeft = d.couponMoney;
        BigDecimal pointLeft = d.pointMoney;
        BigDecimal pay = BigDecimal.ZERO;
        boolean oneCard = true;
        List<JsonObject> orders = new ArrayList<>();
        for (ShopLines s : shops.values()) {
            oneCard &= "YES".equals(str(s.shop, "canUseOneCardPay"));
            BigDecimal fees = s.deliveryFee.add(s.serviceFee);
            for (JsonObject row : s.rows) {
                JsonObject goods = store().find("goods", "productId", str(row, "productId"));
                int n = intOf(str(row, "quantity"));
                BigDecimal price = moneyOrZero(str(goods, "price1"));
                BigDecimal amount = price.multiply(new BigDecimal(n));
                BigDecimal a = amount.add(fees);
                BigDecimal byCoupon = couponLeft.min(a);
                couponLeft = couponLeft.subtract(byCoupon);
                BigDecimal byPoints = pointLeft.min(a.subtract(byCoupon));
                pointLeft = pointLeft.subtract(byPoints);
                BigDecimal payAmount = a.subtract(byCoupon).subtract(byPoints);
                pay = pay.add(payAmount);
                JsonObject o = new JsonObject();
                o.addProperty("id", store().nextId("orders", "id"));
                o.addProperty("userId", str(user, "userId"));
                o.addProperty("orderType", "ORDER_MEAL");
                o.addProperty("batchNo", batchNo);
                o.addProperty("orderStatus", "WFK");
                o.addProperty("workflowStatus", "WAIT_BUYER_PAY");
                o.addProperty("isPayed", "NO");
                o.addProperty("productId", str(goods, "productId"));
                o.addProperty("productName", str(goods, "productName"));
                o.addProperty("picPath", picOf(goods));
                o.addProperty("facade", str(goods, "facade"));
                o.addProperty("supplierId", str(s.shop, "supplierId"));
                o.addProperty("supplierName", str(s.shop, "storeName"));
                o.addProperty("supplierTel", str(s.shop, "mobile"));
                o.addProperty("price", fmt(price));
                o.addProperty("quantity", String.valueOf(n));
                o.addProperty("totalAmount", fmt(amount));
                o.addProperty("postFee", fmt(fees));
                o.addProperty("preferentialAmount", fmt(byCoupon.add(byPoints)));
                o.addProperty("userPointAmount", fmt(byPoints));
                o.addProperty("gainMoney", fmt(byCoupon));
                o.addProperty("gainMoneyTradesId", d.coupon != null && byCoupon.signum() > 0 ? str(d.coupon, "giftTradeId") : "");
                o.addProperty("payAmount", fmt(payAmount));
                o.addProperty("tuneMeal", "DELIVERY");
                o.addProperty("diningAddress", address);
                o.addProperty("diningTime", diningTime);
                o.addProperty("drawerName", str(user, "realName"));
                o.addProperty("drawerTel", mobile.trim());
                o.addProperty("specialExplain", special);
                o.addProperty("refundStatus", "");
                o.addProperty("canRefund", "NO");
                o.addProperty("createTime", now);
                o.addProperty("payedTime", "");
                store().list("orders").add(o);
                orders.add(o);
                fees = BigDecimal.ZERO;
                if (!empty(str(goods, "wareCount"))) {
                    goods.addProperty("wareCount", String.valueOf(Math.max(0, intOf(str(goods, "wareCount")) - n)));
                }
                store().list("mealCart").remove(row);
            }
        }
        ShopMethods.useDiscount(user, d, "订餐");
        if (pay.signum() <= 0) {
            for (JsonObject o : orders) {
                ShopMethods.markPaidWithoutMoney(o);
            }
        }
        List<Map<String, Object>> orderList = new ArrayList<>();
        for (JsonObject o : orders) {
            Map<String, Object> v = new LinkedHashMap<>();
            for (String f : new String[]{"id", "productName", "price", "quantity", "totalAmount", "postFee",
                    "payAmount", "isPayed", "supplierName", "specialExplain", "createTime", "picPath"}) {
                v.put(f, str(o, f));
            }
            orderList.add(v);
        }
        Map<String, Object> m = ok();
        m.put("message", "下单成功");
        m.put("orderList", orderList);
        m.put("payAmount", fmt(pay));
        m.put("totalAmount", fmt(total));
        m.put("preferentialAmount", fmt(d.total()));
        m.put("canUseOneCardPay", oneCard ? "YES" : "NO");
        return m;
    }

    // ---- 不属订餐、放在这里的 ----

    // 系统参数（MyAccountActivity 的客服电话）：回 systemParams 表里的 customerServicePhone 等
    static Object systemParam(Map<String, String> p) {
        Map<String, Object> m = ok();
        List<JsonObject> rows = store().list("systemParams");
        if (!rows.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : rows.get(0).entrySet()) {
                m.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        }
        return m;
    }
}
