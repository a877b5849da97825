package com.ec.gxt_mem.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 搜索、商品与店铺列表、推荐、收藏列表、攻略、首页图片。
 * 商品分类 productTypes 按 parentCode 成树，商品属于其类及各级上级类；
 * 商品所在景区取其商家（shops）的 scenicId；距离 shops.distance 以公里记，回给 App 时换成米；
 * 商户等级 shopGrade 记数字，回给 App 时为"四级"这样的名字（与筛选项的取值相同）。
 */
public class ListMethods {

    private static final String NOT_LOGGED_IN = "请先登录";
    private static final String[] GRADE_NAMES = {"一", "二", "三", "四", "五", "六"};

    static void register() {
        StubServer.register("keyWords", ListMethods::keyWords);
        StubServer.register("productType", ListMethods::productType);
        StubServer.register("productList", ListMethods::productList);
        StubServer.register("b2cProductList", ListMethods::b2cProductList);
        StubServer.register("supplierType", ListMethods::supplierType);
        StubServer.register("supplierList", ListMethods::supplierList);
        StubServer.register("indexRecommend", ListMethods::indexRecommend);
        StubServer.register("indexRecommend2", ListMethods::indexRecommend2);
        StubServer.register("collectList", ListMethods::collectList);
        StubServer.register("glCollectAgree", ListMethods::glCollectAgree);
        StubServer.register("glfl", ListMethods::glfl);
        StubServer.register("lygl", ListMethods::lygl);
        StubServer.register("indexImg", ListMethods::indexImg);
        StubServer.register("getMSBanner", ListMethods::getMSBanner);
    }

    private static Store store() {
        return StubServer.store();
    }

    /** 参数值（去空白）；缺失、空串或 App 拼进来的 "null" 都算没有 */
    static String val(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) {
            return null;
        }
        v = v.trim();
        return v.isEmpty() || "null".equals(v) ? null : v;
    }

    private static boolean yes(JsonObject row, String field) {
        return "YES".equals(str(row, field));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key.toLowerCase());
    }

    /** 一页及页数：list、totalpage、totalCount */
    private static Map<String, Object> paged(List<JsonObject> all, Map<String, String> p) {
        Map<String, Object> m = StubServer.pageAnswer(all, p);
        m.put("totalCount", all.size());
        return m;
    }

    // ---- 商家 ----

    /** 商户等级的数字：4、"4"、"四级"、"四" 都为 4，解不开为 0 */
    static int grade(String s) {
        if (s == null) {
            return 0;
        }
        s = s.replace("级", "").trim();
        for (int i = 0; i < GRADE_NAMES.length; i++) {
            if (GRADE_NAMES[i].equals(s)) {
                return i + 1;
            }
        }
        return (int) num(s);
    }

    private static String gradeName(String s) {
        int g = grade(s);
        return g >= 1 && g <= GRADE_NAMES.length ? GRADE_NAMES[g - 1] + "级" : s;
    }

    /** 商家类型代码的中文名（supplierTypes），没有则原样 */
    private static String typeName(String code) {
        JsonObject t = store().find("supplierTypes", "code", code);
        return t == null ? code : str(t, "name");
    }

    /** 公里换成米的整数串 */
    private static String meters(String km) {
        return km == null ? null : String.valueOf(Math.round(num(km) * 1000));
    }

    private static boolean isHotel(JsonObject shop) {
        return "HOTELS".equals(str(shop, "merchantType"));
    }

    /** 商家的客房（saleTypeHotels=YES 的商品），roomType 为空时全部 */
    private static List<JsonObject> rooms(JsonObject shop, String roomType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : store().where("goods", "supplierId", str(shop, "supplierId"))) {
            if (yes(g, "saleTypeHotels") && "ON".equals(str(g, "productStatus"))
                    && (roomType == null || roomType.equals(str(g, "roomType")))) {
                out.add(g);
            }
        }
        return out;
    }

    /** 商家的销量：各商品 payedCount 之和 */
    private static int sales(JsonObject shop) {
        int n = 0;
        for (JsonObject g : store().where("goods", "supplierId", str(shop, "supplierId"))) {
            n += (int) num(String.valueOf(str(g, "payedCount")));
        }
        return n;
    }

    /** 商家按排序参数排好：好评（supplierScoreSort / scoreSort）、销量（saleCountSort / amountSort），否则由近及远 */
    private static void sortShops(List<JsonObject> shops, Map<String, String> p) {
        Comparator<JsonObject> byDistance = Comparator.comparingDouble(s -> num(String.valueOf(str(s, "distance"))));
        Comparator<JsonObject> c = byDistance;
        if (val(p, "supplierScoreSort") != null || val(p, "scoreSort") != null) {
            c = Comparator.<JsonObject>comparingDouble(s -> -num(String.valueOf(str(s, "reviewAverage")))).thenComparing(byDistance);
        } else if (val(p, "saleCountSort") != null || val(p, "amountSort") != null) {
            c = Comparator.<JsonObject>comparingInt(s -> -sales(s)).thenComparing(byDistance);
        }
        shops.sort(c);
    }

    /** 商家类型与等级的名字、距离（米），列表与详情都这样回 */
    static void putNames(JsonObject v, JsonObject shop) {
        v.addProperty("merchantType", typeName(str(shop, "merchantType")));
        v.addProperty("shopGrade", gradeName(str(shop, "shopGrade")));
        v.addProperty("distance", meters(str(shop, "distance")));
    }

    /** 列表里的一家商家（ShopDataClass.ShopInfo 的字段）；客房价取所选房型的最低价 */
    static JsonObject shopItem(JsonObject shop, Map<String, String> p) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"supplierId", "storeName", "merchantPicPath1", "reviewProduct", "reviewAverage",
                "spendPer", "recommend", "toShop", "scenicName", "address", "mobile", "longRentRoom", "morningRoom",
                "specialRoom", "roomLowestPrice"}) {
            if (str(shop, f) != null) {
                v.addProperty(f, str(shop, f));
            }
        }
        putNames(v, shop);
        if (isHotel(shop)) {
            String roomType = roomType(p);
            double low = -1;
            for (JsonObject r : rooms(shop, roomType)) {
                double price = num(String.valueOf(str(r, "price1")));
                low = low < 0 ? price : Math.min(low, price);
            }
            if (low >= 0) {
                v.addProperty("roomLowestPrice", String.format("%.2f", low));
            }
        }
        v.addProperty("startDate", val(p, "beginDate"));
        v.addProperty("endDate", val(p, "endDate"));
        return v;
    }

    /** 房型参数：ALL 与空都为不限 */
    private static String roomType(Map<String, String> p) {
        String t = val(p, "roomType");
        return t == null || "ALL".equalsIgnoreCase(t) ? null : t;
    }

    // 商户分类（商户列表、酒店列表）：isHotel=YES 时只有酒店；回 mapList（code、name）
    static Object supplierType(Map<String, String> p) {
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject t : store().list("supplierTypes")) {
            if (val(p, "isHotel") == null || "HOTELS".equals(str(t, "code"))) {
                types.add(t);
            }
        }
        Map<String, Object> m = ok();
        m.put("mapList", types);
        return m;
    }

    // 商户 / 酒店列表：scenicId、merchantName（店名关键字）、merchantType（分类代码）、shopGrade、toShop=YES、
    // isHotel=true 只要酒店（再按 roomType 要有该房型、recommend=YES 只要精选）、排序参数；按 pageNumber/pageSize 分页
    static Object supplierList(Map<String, String> p) {
        String scenicId = val(p, "scenicId");
        String name = val(p, "merchantName");
        String type = val(p, "merchantType");
        int grade = grade(val(p, "shopGrade"));
        boolean hotel = val(p, "isHotel") != null && !"false".equals(val(p, "isHotel"));
        String roomType = roomType(p);
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject s : store().list("shops")) {
            if ((scenicId != null && !scenicId.equals(str(s, "scenicId")))
                    || (name != null && !contains(str(s, "storeName"), name))
                    || (type != null && !type.equals(str(s, "merchantType")))
                    || (grade > 0 && grade(str(s, "shopGrade")) != grade)
                    || ("YES".equals(val(p, "toShop")) && !yes(s, "toShop"))
                    || (hotel && !isHotel(s))
                    || (hotel && "YES".equals(val(p, "recommend")) && !yes(s, "recommend"))
                    || (hotel && roomType != null && rooms(s, roomType).isEmpty())) {
                continue;
            }
            shops.add(s);
        }
        sortShops(shops, p);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : StubServer.page(shops, p)) {
            items.add(shopItem(s, p));
        }
        Map<String, Object> m = ok();
        m.put("list", items);
        m.put("totalpage", StubServer.totalPages(shops, p));
        return m;
    }

    // ---- 商品 ----

    /** 商品类 code 是否为 ancestor 本身或其下级（沿 parentCode 上溯） */
    static boolean underType(String code, String ancestor) {
        for (int depth = 0; code != null && !code.isEmpty() && depth < 10; depth++) {
            if (code.equals(ancestor)) {
                return true;
            }
            JsonObject t = store().find("productTypes", "ptCode", code);
            code = t == null ? null : str(t, "parentCode");
        }
        return false;
    }

    private static JsonObject shopOf(JsonObject goods) {
        return store().find("shops", "supplierId", str(goods, "supplierId"));
    }

    private static boolean inScenic(JsonObject goods, String scenicId) {
        if (scenicId == null) {
            return true;
        }
        JsonObject shop = shopOf(goods);
        return shop != null && scenicId.equals(str(shop, "scenicId"));
    }

    /** 在售、可团购或邮寄的商品（首页推荐、商城列表、分类计数用） */
    private static boolean onSale(JsonObject g) {
        return "ON".equals(str(g, "productStatus")) && (yes(g, "saleTypeO2o") || yes(g, "saleTypeB2c"));
    }

    private static void sortGoods(List<JsonObject> goods, Map<String, String> p) {
        if (val(p, "saleCountSort") != null) {
            goods.sort(Comparator.comparingDouble(g -> -num(String.valueOf(str(g, "payedCount")))));
        } else if ("asc".equals(val(p, "priceSort"))) {
            goods.sort(Comparator.comparingDouble(g -> num(String.valueOf(str(g, "price1")))));
        } else if (val(p, "addTimeSort") != null) {
            goods.sort(StubServer.newest("date"));
        }
    }

    // 商品分类：ptCode 给出时为其下级，否则为顶级；loadChild=YES 时各带 childTypeList；
    // productCount 为该类（含下级）在售商品数，按 scenicId 与 saleType=B2C 过滤
    static Object productType(Map<String, String> p) {
        String parent = val(p, "ptCode");
        boolean children = "YES".equals(val(p, "loadChild"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : typesUnder(parent == null ? "" : parent)) {
            JsonObject v = typeItem(t, p);
            if (children) {
                JsonArray kids = new JsonArray();
                for (JsonObject k : typesUnder(str(t, "ptCode"))) {
                    kids.add(typeItem(k, p));
                }
                v.add("childTypeList", kids);
            }
            list.add(v);
        }
        if (list.isEmpty() && parent != null && store().find("productTypes", "ptCode", parent) != null) {
            // 末级分类：只有它自己
            list.add(typeItem(store().find("productTypes", "ptCode", parent), p));
        }
        Map<String, Object> m = ok();
        m.put("list", list);
        return m;
    }

    private static List<JsonObject> typesUnder(String parentCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store().list("productTypes")) {
            String pc = str(t, "parentCode");
            if (parentCode.equals(pc == null ? "" : pc)) {
                out.add(t);
            }
        }
        return out;
    }

    private static JsonObject typeItem(JsonObject t, Map<String, String> p) {
        String code = str(t, "ptCode");
        String scenicId = val(p, "scenicId");
        boolean b2c = "B2C".equalsIgnoreCase(val(p, "saleType"));
        int count = 0;
        for (JsonObject g : store().list("goods")) {
            if (onSale(g) && (!b2c || yes(g, "saleTypeB2c")) && inScenic(g, scenicId)
                    && underType(str(g, "productType"), code)) {
                count++;
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("ptCode", code);
        v.addProperty("ptTypeName", str(t, "ptTypeName"));
        v.addProperty("productCount", String.valueOf(count));
        return v;
    }

    // 搜索 / 分类商品（按商家分组）：name 或 ptKeyWords（商品名或店名关键字）、productType、scenicId、shopGrade、
    // supplierScoreSort / saleCountSort；从 fontSupplierId 之后（或第 lastRecord 家起）取 10 家；
    // 回 list（商家，带 producList 与 more）、lastRecord、totalCount、totalpage
    static Object productList(Map<String, String> p) {
        String key = val(p, "name") != null ? val(p, "name") : val(p, "ptKeyWords");
        String type = val(p, "productType");
        String scenicId = val(p, "scenicId");
        int grade = grade(val(p, "shopGrade"));
        List<JsonObject> shops = new ArrayList<>();
        Map<String, List<JsonObject>> goodsOf = new java.util.HashMap<>();
        for (JsonObject s : store().list("shops")) {
            if ((scenicId != null && !scenicId.equals(str(s, "scenicId"))) || (grade > 0 && grade(str(s, "shopGrade")) != grade)) {
                continue;
            }
            boolean nameHit = key != null && contains(str(s, "storeName"), key);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject g : store().where("goods", "supplierId", str(s, "supplierId"))) {
                if (!"ON".equals(str(g, "productStatus")) || yes(g, "saleTypeHotels")
                        || (type != null && !underType(str(g, "productType"), type))
                        || (key != null && !nameHit && !contains(str(g, "productName"), key))) {
                    continue;
                }
                hits.add(g);
            }
            if (!hits.isEmpty() || (nameHit && type == null)) {
                shops.add(s);
                goodsOf.put(str(s, "supplierId"), hits);
            }
        }
        sortShops(shops, p);
        int from = (int) num(String.valueOf(val(p, "lastRecord")));
        String after = val(p, "fontSupplierId");
        if (after != null && from > 0) {
            for (int i = 0; i < shops.size(); i++) {
                if (after.equals(str(shops.get(i), "supplierId"))) {
                    from = i + 1;
                }
            }
        }
        from = Math.max(0, Math.min(from, shops.size()));
        int to = Math.min(from + 10, shops.size());
        JsonObject user = store().currentUser(p);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : shops.subList(from, to)) {
            JsonObject v = shopItem(s, p);
            JsonArray imgs = s.has("imgList") ? s.getAsJsonArray("imgList") : new JsonArray();
            v.add("imgList", imgs);
            List<JsonObject> hits = goodsOf.get(str(s, "supplierId"));
            JsonArray goods = new JsonArray();
            for (JsonObject g : hits) {
                JsonObject gv = g.deepCopy();
                gv.addProperty("isCollected", ShopMethods.collectOf(user, "PRODUCT", "productId", str(g, "productId")) != null ? "1" : "0");
                goods.add(gv);
            }
            v.add("producList", goods);
            v.addProperty("more", hits.size() > 2 ? "1" : "0");
            items.add(v);
        }
        Map<String, Object> m = ok();
        m.put("list", items);
        m.put("lastRecord", to);
        m.put("totalCount", shops.size());
        m.put("totalpage", (shops.size() + 9) / 10);
        return m;
    }

    // 邮寄商品（寄回家、商品列表）：saleTypeB2c=YES、scenicId、productType、saleCountSort / priceSort / addTimeSort；分页；
    // 回 list（商品，带店名、景区与 isCollected）、totalCount、totalpage
    static Object b2cProductList(Map<String, String> p) {
        String scenicId = val(p, "scenicId");
        String type = val(p, "productType");
        boolean b2c = !"NO".equals(val(p, "saleTypeB2c"));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store().list("goods")) {
            if (onSale(g) && (!b2c || yes(g, "saleTypeB2c")) && inScenic(g, scenicId)
                    && (type == null || underType(str(g, "productType"), type))) {
                goods.add(g);
            }
        }
        sortGoods(goods, p);
        JsonObject user = store().currentUser(p);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : StubServer.page(goods, p)) {
            JsonObject v = g.deepCopy();
            JsonObject shop = shopOf(g);
            if (shop != null) {
                v.addProperty("storeName", str(shop, "storeName"));
                v.addProperty("merchantType", typeName(str(shop, "merchantType")));
                v.addProperty("address", str(shop, "address"));
                v.addProperty("mobile", str(shop, "mobile"));
            }
            v.addProperty("isCollected", ShopMethods.collectOf(user, "PRODUCT", "productId", str(g, "productId")) != null ? "1" : "0");
            items.add(v);
        }
        Map<String, Object> m = ok();
        m.put("list", items);
        m.put("totalCount", goods.size());
        m.put("totalpage", StubServer.totalPages(goods, p));
        return m;
    }

    // 热门搜索词：回 list（字符串）
    static Object keyWords(Map<String, String> p) {
        List<String> words = new ArrayList<>();
        for (JsonObject k : store().list("keywords")) {
            words.add(str(k, "keyword"));
        }
        Map<String, Object> m = ok();
        m.put("list", words);
        m.put("totalpage", 1);
        return m;
    }

    // 热卖 / 推荐商品（首页、HotGoodsAty）：recommendType（或 type）PRODUCT_TOP 按销量，PERSON_TOP 只要推荐商品；
    // scenicId 可选；分页；回 list（productName、productId、price1、marketPrice、smallPicPath、payedCount、isEnshrine）
    static Object indexRecommend(Map<String, String> p) {
        String kind = val(p, "recommendType") != null ? val(p, "recommendType") : val(p, "type");
        String scenicId = val(p, "scenicId");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store().list("goods")) {
            if (onSale(g) && inScenic(g, scenicId) && (!"PERSON_TOP".equals(kind) || yes(g, "recommend"))) {
                goods.add(g);
            }
        }
        goods.sort(Comparator.comparingDouble(g -> -num(String.valueOf(str(g, "payedCount")))));
        JsonObject user = store().currentUser(p);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : StubServer.page(goods, p)) {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"productId", "productName", "price1", "marketPrice", "smallPicPath", "payedCount"}) {
                v.addProperty(f, str(g, f));
            }
            v.addProperty("isEnshrine", ShopMethods.collectOf(user, "PRODUCT", "productId", str(g, "productId")) != null ? "1" : "0");
            items.add(v);
        }
        Map<String, Object> m = ok();
        m.put("list", items);
        m.put("totalpage", StubServer.totalPages(goods, p));
        return m;
    }

    // 猜你喜欢（首页）：scenicId、saleCountSort；分页；回 list（商品名、价、描述 groupBuyDetail、销量、图、团购 / 邮寄标记）
    static Object indexRecommend2(Map<String, String> p) {
        String scenicId = val(p, "scenicId");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store().list("goods")) {
            if (onSale(g) && inScenic(g, scenicId)) {
                goods.add(g);
            }
        }
        sortGoods(goods, p);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : StubServer.page(goods, p)) {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"productId", "productName", "price1", "marketPrice", "groupBuyDetail",
                    "saleTypeO2o", "saleTypeB2c", "payedCount", "smallPicPath"}) {
                v.addProperty(f, str(g, f));
            }
            items.add(v);
        }
        Map<String, Object> m = ok();
        m.put("list", items);
        m.put("totalpage", StubServer.totalPages(goods, p));
        return m;
    }

    // ---- 收藏 ----

    // 我的收藏：type=SUPPLIER_COL 商户、PRODUCT_COL 商品、COLLECT 攻略（CollectActivity，带三类的数目），
    // HOTEL_COL（或 isHotel 而不给 type）收藏的酒店（HotelCollectAty，按 shopGrade、productType 过滤、按排序参数排）；分页
    static Object collectList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String type = val(p, "type");
        if (type == null && val(p, "isHotel") != null) {
            type = "HOTEL_COL";
        }
        if (type == null) {
            return fail("请选择收藏类型");
        }
        List<JsonObject> mine = new ArrayList<>(store().where("collects", "userId", str(user, "userId")));
        mine.sort(StubServer.newest("addTime"));
        int suppliers = 0, products = 0, travels = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : mine) {
            String kind = str(c, "type");
            if ("SUPPLIER".equals(kind)) {
                JsonObject shop = store().find("shops", "supplierId", str(c, "supplierId"));
                if (shop == null) {
                    continue;
                }
                suppliers++;
                if ("SUPPLIER_COL".equals(type)) {
                    rows.add(supplierCollect(shop));
                } else if ("HOTEL_COL".equals(type)) {
                    rows.add(shop);
                }
            } else if ("PRODUCT".equals(kind)) {
                JsonObject g = store().find("goods", "productId", str(c, "productId"));
                if (g == null) {
                    continue;
                }
                products++;
                if ("PRODUCT_COL".equals(type)) {
                    rows.add(productCollect(g));
                }
            } else if ("TRAVEL".equals(kind)) {
                JsonObject t = store().find("travels", "popId", str(c, "popId"));
                if (t == null) {
                    continue;
                }
                travels++;
                if ("COLLECT".equals(type)) {
                    rows.add(travelCollect(t));
                }
            }
        }
        Map<String, Object> m;
        if ("HOTEL_COL".equals(type)) {
            rows = hotels(rows, p);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject s : StubServer.page(rows, p)) {
                items.add(shopItem(s, p));
            }
            m = ok();
            m.put("list", items);
            m.put("totalpage", StubServer.totalPages(rows, p));
        } else {
            m = paged(rows, p);
        }
        m.put("user", str(user, "userId"));
        m.put("countSupplier", String.valueOf(suppliers));
        m.put("countProduct", String.valueOf(products));
        m.put("countTasteCollect", String.valueOf(travels));
        return m;
    }

    /** 收藏的或看过的酒店里 shopGrade 那一级的、在售商品（含客房）有 productType 类或其下级的，有好评或销量排序参数时按它排好 */
    static List<JsonObject> hotels(List<JsonObject> shops, Map<String, String> p) {
        int grade = grade(val(p, "shopGrade"));
        String type = val(p, "productType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : shops) {
            if (isHotel(s) && (grade == 0 || grade(str(s, "shopGrade")) == grade) && (type == null || sells(s, type))) {
                out.add(s);
            }
        }
        if (val(p, "supplierScoreSort") != null || val(p, "saleCountSort") != null) {
            sortShops(out, p);
        }
        return out;
    }

    /** 商家在售的商品（含客房）里有 type 类或其下级的 */
    private static boolean sells(JsonObject shop, String type) {
        for (JsonObject g : store().where("goods", "supplierId", str(shop, "supplierId"))) {
            if ("ON".equals(str(g, "productStatus")) && underType(str(g, "productType"), type)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject supplierCollect(JsonObject shop) {
        JsonObject v = new JsonObject();
        v.addProperty("supplierId", str(shop, "supplierId"));
        v.addProperty("storeName", str(shop, "storeName"));
        v.addProperty("scenicName", str(shop, "scenicName"));
        v.addProperty("merchantType", typeName(str(shop, "merchantType")));
        v.addProperty("merchantPicPath", str(shop, "merchantPicPath1"));
        v.addProperty("sSmallPicPath", str(shop, "merchantPicPath1"));
        v.addProperty("runState", str(shop, "runState") != null ? str(shop, "runState") : "Opening");
        return v;
    }

    private static JsonObject productCollect(JsonObject g) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"productId", "productName", "groupBuyDetail", "price1", "productStatus",
                "saleTypeO2o", "saleTypeB2c", "supplierId"}) {
            v.addProperty(f, str(g, f));
        }
        v.addProperty("pSmallPicPath", str(g, "smallPicPath"));
        JsonObject shop = shopOf(g);
        if (shop != null) {
            v.addProperty("storeName", str(shop, "storeName"));
            v.addProperty("merchantType", typeName(str(shop, "merchantType")));
            v.addProperty("scenicName", str(shop, "scenicName"));
        }
        return v;
    }

    private static JsonObject travelCollect(JsonObject t) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"popId", "title", "name", "address", "parentName", "rem1", "detail"}) {
            v.addProperty(f, str(t, f));
        }
        // 2 为正常上架
        v.addProperty("status", str(t, "status") != null ? str(t, "status") : "2");
        v.addProperty("countTasteAgree", str(t, "countTasteAgree") != null ? str(t, "countTasteAgree") : "0");
        return v;
    }

    // 攻略收藏：popId、type=COLLECT、action=ADD（收藏）或 DEL（取消）；记在 collects（type=TRAVEL）
    static Object glCollectAgree(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String popId = val(p, "popId");
        if (popId == null || store().find("travels", "popId", popId) == null) {
            return fail("攻略不存在");
        }
        if (val(p, "type") != null && !"COLLECT".equals(val(p, "type"))) {
            return fail("不支持的操作");
        }
        JsonObject mine = null;
        for (JsonObject c : store().where("collects", "userId", str(user, "userId"))) {
            if ("TRAVEL".equals(str(c, "type")) && popId.equals(str(c, "popId"))) {
                mine = c;
            }
        }
        Map<String, Object> m = ok();
        if ("DEL".equals(val(p, "action"))) {
            if (mine == null) {
                return fail("尚未收藏");
            }
            store().list("collects").remove(mine);
            m.put("message", "已取消收藏");
        } else if (mine != null) {
            m.put("message", "已收藏");
        } else {
            JsonObject c = new JsonObject();
            c.addProperty("collectId", store().nextId("collects", "collectId"));
            c.addProperty("userId", str(user, "userId"));
            c.addProperty("type", "TRAVEL");
            c.addProperty("popId", popId);
            c.addProperty("addTime", java.time.LocalDateTime.now()
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            store().list("collects").add(c);
            m.put("message", "收藏成功");
        }
        return m;
    }

    // ---- 攻略与图片 ----

    // 攻略分类：回 list（moduleId、moduleName）
    static Object glfl(Map<String, String> p) {
        Map<String, Object> m = ok();
        m.put("list", store().list("travelTypes"));
        return m;
    }

    // 旅游攻略：moduleId、title（标题或名称关键字）、cityName、scenicId；分页；回 list、totalpage
    static Object lygl(Map<String, String> p) {
        String module = val(p, "moduleId");
        String key = val(p, "title");
        String city = val(p, "cityName");
        String scenicId = val(p, "scenicId");
        List<JsonObject> travels = new ArrayList<>();
        for (JsonObject t : store().list("travels")) {
            JsonObject scenic = store().find("scenics", "scenicId", str(t, "scenicId"));
            if ((module != null && !module.equals(str(t, "moduleId")))
                    || (key != null && !contains(str(t, "title"), key) && !contains(str(t, "name"), key))
                    || (city != null && (scenic == null || !city.equals(str(scenic, "cityName"))))
                    || (scenicId != null && !scenicId.equals(str(t, "scenicId")))) {
                continue;
            }
            travels.add(t);
        }
        return paged(travels, p);
    }

    // 轮播图：type（缺省 INDEX 首页，METHOD_NAVIGATION 攻略，MAIL_ORDER 寄回家）、scenicId（给出时只要该景区或不分景区的）；
    // 回 list（imgUrl、linkUrl、title）
    static Object indexImg(Map<String, String> p) {
        String type = val(p, "type") != null ? val(p, "type") : "INDEX";
        Map<String, Object> m = ok();
        m.put("list", banners(type, val(p, "scenicId")));
        return m;
    }

    private static List<JsonObject> banners(String type, String scenicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : store().list("banners")) {
            String bs = str(b, "scenicId");
            if (type.equals(str(b, "type")) && (scenicId == null || bs == null || bs.isEmpty() || scenicId.equals(bs))) {
                JsonObject v = new JsonObject();
                v.addProperty("imgUrl", str(b, "imgUrl"));
                v.addProperty("linkUrl", str(b, "linkUrl"));
                v.addProperty("title", str(b, "title"));
                out.add(v);
            }
        }
        return out;
    }

    // 首页秒杀横幅：有 MIAOSHA 图时 showMS=YES、list（title、imgUrl）、linkUrl（第一张的链接）；否则 showMS=NO
    static Object getMSBanner(Map<String, String> p) {
        List<JsonObject> list = banners("MIAOSHA", val(p, "scenicId"));
        Map<String, Object> m = ok();
        m.put("showMS", list.isEmpty() ? "NO" : "YES");
        m.put("list", list);
        if (!list.isEmpty()) {
            m.put("linkUrl", str(list.get(0), "linkUrl"));
        }
        return m;
    }
}
