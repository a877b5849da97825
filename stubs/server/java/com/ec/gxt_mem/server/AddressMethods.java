package com.ec.gxt_mem.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ec.gxt_mem.server.AccountMethods.NOT_LOGGED_IN;
import static com.ec.gxt_mem.server.AccountMethods.empty;
import static com.ec.gxt_mem.server.StubServer.fail;
import static com.ec.gxt_mem.server.StubServer.ok;
import static com.ec.gxt_mem.server.Store.str;

/**
 * 收货地址、省市、景区。
 */
public class AddressMethods {

    static void register() {
        StubServer.register("addressesList", AddressMethods::addressesList);
        StubServer.register("saveAddress", AddressMethods::saveAddress);
        StubServer.register("deletAddress", AddressMethods::deletAddress);
        StubServer.register("setDefaultAddress", AddressMethods::setDefaultAddress);
        StubServer.register("provinceList", AddressMethods::provinceList);
        StubServer.register("cityList", AddressMethods::cityList);
        StubServer.register("scenicList", AddressMethods::scenicList);
    }

    private static Store store() {
        return StubServer.store();
    }

    /** 当前用户的地址，默认地址在前 */
    private static List<JsonObject> addressesOf(JsonObject user) {
        List<JsonObject> all = store().where("addresses", "userId", str(user, "userId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all) {
            if ("Y".equals(str(a, "defaultAddress"))) {
                out.add(a);
            }
        }
        for (JsonObject a : all) {
            if (!"Y".equals(str(a, "defaultAddress"))) {
                out.add(a);
            }
        }
        return out;
    }

    /** App 读的地址字段（不带 userId） */
    private static JsonObject view(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.remove("userId");
        return v;
    }

    /** 当前用户 id 为 id 的地址，没有则 null */
    private static JsonObject addressOf(JsonObject user, String id) {
        JsonObject a = store().find("addresses", "id", id);
        return a != null && str(user, "userId").equals(str(a, "userId")) ? a : null;
    }

    /** 把 a 设为该用户唯一的默认地址 */
    private static void makeDefault(JsonObject user, JsonObject a) {
        for (JsonObject other : store().where("addresses", "userId", str(user, "userId"))) {
            other.addProperty("defaultAddress", other == a ? "Y" : "N");
        }
    }

    // 收货地址列表：pageNumber、pageSize（可无）；回 list、totalpage
    static Object addressesList(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        List<JsonObject> all = addressesOf(user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : StubServer.page(all, p)) {
            list.add(view(a));
        }
        Map<String, Object> m = ok();
        m.put("list", list);
        m.put("totalpage", StubServer.totalPages(all, p));
        return m;
    }

    // 保存地址：drawerName、mobileNumber、province、city、detailAddress、setDefaultAddress（Y 为默认）；带 id 时改该条，否则新增；回 info
    static Object saveAddress(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        String name = p.get("drawerName");
        String mobile = p.get("mobileNumber");
        String province = p.get("province");
        String city = p.get("city");
        String detail = p.get("detailAddress");
        if (empty(name)) {
            return fail("请填写收货人姓名");
        }
        if (empty(mobile) || !mobile.trim().matches("^1[0-9]{10}$")) {
            return fail("手机号码格式错误");
        }
        if (empty(province) || empty(city) || "null".equals(province) || "null".equals(city)) {
            return fail("请选择所在地区");
        }
        if (empty(detail)) {
            return fail("请填写收货人详细地址");
        }
        String id = p.get("id");
        boolean edit = !empty(id) && !"null".equals(id);
        JsonObject a;
        if (edit) {
            a = addressOf(user, id.trim());
            if (a == null) {
                return fail("该地址不存在");
            }
        } else {
            a = new JsonObject();
            a.addProperty("id", store().nextId("addresses", "id"));
            a.addProperty("userId", str(user, "userId"));
            a.addProperty("zipCode", "");
            a.addProperty("defaultAddress", "N");
        }
        a.addProperty("drawerName", name.trim());
        a.addProperty("mobileNumber", mobile.trim());
        a.addProperty("drawerNumber", mobile.trim());
        a.addProperty("province", province.trim());
        a.addProperty("city", city.trim());
        a.addProperty("detailAddress", detail.trim());
        boolean first = !edit && store().where("addresses", "userId", str(user, "userId")).isEmpty();
        if (!edit) {
            store().list("addresses").add(a);
        }
        if ("Y".equals(p.get("setDefaultAddress")) || first) {
            makeDefault(user, a);
        } else if ("N".equals(p.get("setDefaultAddress"))) {
            a.addProperty("defaultAddress", "N");
        }
        Map<String, Object> m = ok();
        m.put("message", edit ? "修改收货地址成功" : "新增收货地址成功");
        m.put("info", view(a));
        return m;
    }

    // 删除地址：id；删掉默认地址时由剩下的第一条接任默认
    static Object deletAddress(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject a = addressOf(user, p.get("id"));
        if (a == null) {
            return fail("该地址不存在");
        }
        store().list("addresses").remove(a);
        if ("Y".equals(str(a, "defaultAddress"))) {
            List<JsonObject> rest = store().where("addresses", "userId", str(user, "userId"));
            if (!rest.isEmpty()) {
                makeDefault(user, rest.get(0));
            }
        }
        Map<String, Object> m = ok();
        m.put("message", "删除成功");
        return m;
    }

    // 设为默认地址：id（每个用户只有一条默认）
    static Object setDefaultAddress(Map<String, String> p) {
        JsonObject user = store().currentUser(p);
        if (user == null) {
            return fail("-1", NOT_LOGGED_IN);
        }
        JsonObject a = addressOf(user, p.get("id"));
        if (a == null) {
            return fail("该地址不存在");
        }
        makeDefault(user, a);
        Map<String, Object> m = ok();
        m.put("message", "设置默认地址成功");
        m.put("info", view(a));
        return m;
    }

    // 省份：list 为省名（AreaPop），provinceList 为省及其城市（AddBankCard / CityDialog）
    static Object provinceList(Map<String, String> p) {
        List<String> names = new ArrayList<>();
        List<JsonObject> regions = new ArrayList<>();
        for (JsonObject r : store().list("regions")) {
            names.add(str(r, "province"));
            regions.add(r.deepCopy());
        }
        Map<String, Object> m = ok();
        m.put("list", names);
        m.put("provinceList", regions);
        return m;
    }

    // 某省的城市：province；list 为城市名
    static Object cityList(Map<String, String> p) {
        String province = p.get("province");
        if (empty(province)) {
            return fail("请选择省份");
        }
        JsonObject r = store().find("regions", "province", province.trim());
        if (r == null) {
            return fail("没有该省份的城市");
        }
        List<String> names = new ArrayList<>();
        for (JsonElement c : r.getAsJsonArray("cityList")) {
            names.add(str(c.getAsJsonObject(), "cityName"));
        }
        Map<String, Object> m = ok();
        m.put("list", names);
        return m;
    }

    // 景区列表：list 里每项 scenicId、name、cityName、scenicMap（ScenicDataClass）
    static Object scenicList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store().list("scenics")) {
            list.add(s.deepCopy());
        }
        Map<String, Object> m = ok();
        m.put("list", list);
        return m;
    }
}
