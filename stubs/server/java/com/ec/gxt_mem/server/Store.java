/*
 * Keeps the stub backend's in-memory state: record tables loaded from the seed JSON file by reset,
 * device-to-user sessions, and issued SMS and picture codes. Every method that touches this state
 * locks the Store instance.
 */
package com.ec.gxt_mem.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 替身的唯一存储：stubs/server/data.json 里每一类记录一张表（kind → 记录列表），
 * 再加上登录会话、发出的短信验证码与图片验证码。处理器与测试都从这里读写。
 */
public class Store {

    public static final String SEED = "stubs/server/data.json";
    /** 短信验证码有效期（毫秒） */
    public static final long SMS_VALID_MS = 5 * 60 * 1000;

    /** kind → 记录（gson JsonObject，字段名即 App 的 DataClass 读的名字） */
    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** 设备号(equipmentNo) → 在这台设备上登录的 userId */
    public final Map<String, String> sessions = new HashMap<>();
    /** 手机号 + "/" + business → 短信验证码 */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    /** 设备号(equipmentNo) → 图片验证码 */
    public final Map<String, String> imgCodes = new HashMap<>();
    /** 最近登录的用户 */
    public String currentUserId;
    private final Random random = new Random();

    public Store() {
        reset();
    }

    /** 重新载入种子数据，清掉会话与验证码 */
    public synchronized void reset() {
        tables.clear();
        sessions.clear();
        smsCodes.clear();
        smsTimes.clear();
        imgCodes.clear();
        currentUserId = null;
        try {
            String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    /** 某类的全部记录（可改）；没有的类给一张新空表 */
    public synchronized List<JsonObject> list(String kind) {
        List<JsonObject> rows = tables.get(kind);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(kind, rows);
        }
        return rows;
    }

    /** 字段等于 value 的第一条记录，没有则 null */
    public synchronized JsonObject find(String kind, String field, String value) {
        for (JsonObject row : list(kind)) {
            if (value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** 字段等于 value 的全部记录 */
    public synchronized List<JsonObject> where(String kind, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : list(kind)) {
            if (value != null && value.equals(str(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** 该类记录 id 字段的最大数值 + 1 */
    public synchronized String nextId(String kind, String idField) {
        long max = 0;
        for (JsonObject row : list(kind)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, idField)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** 字段的字符串值，缺失或 null 时为 null */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- 用户与会话 ----

    /** 按用户名或手机号找用户 */
    public synchronized JsonObject user(String nameOrPhone) {
        if (nameOrPhone == null || nameOrPhone.isEmpty()) {
            return null;
        }
        JsonObject u = find("users", "userName", nameOrPhone);
        return u != null ? u : find("users", "mobile", nameOrPhone);
    }

    public synchronized JsonObject userById(String userId) {
        return find("users", "userId", userId);
    }

    /** 记下登录：这台设备与"最近登录"都指向该用户 */
    public synchronized void login(JsonObject user, String equipmentNo) {
        String id = str(user, "userId");
        currentUserId = id;
        if (equipmentNo != null && !equipmentNo.isEmpty()) {
            sessions.put(equipmentNo, id);
        }
    }

    /** 请求的当前用户：设备号的会话；该设备没人登录时 null */
    public synchronized JsonObject currentUser(Map<String, String> params) {
        return userById(sessions.get(params.get("equipmentNo")));
    }

    // ---- 验证码 ----

    /** 为手机号与用途发一个 6 位短信验证码（不真发短信） */
    public synchronized String newSmsCode(String mobile, String business) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + business, code);
        smsTimes.put(mobile + "/" + business, System.currentTimeMillis());
        return code;
    }

    /** 发给该手机号与用途、仍有效的短信验证码（测试像看手机一样读它），没有则 null */
    public synchronized String smsCode(String mobile, String business) {
        String key = mobile + "/" + business;
        Long time = smsTimes.get(key);
        if (time == null || System.currentTimeMillis() - time > SMS_VALID_MS) {
            return null;
        }
        return smsCodes.get(key);
    }

    public synchronized boolean checkSmsCode(String mobile, String business, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCode(mobile, business));
    }

    /** 用过即作废 */
    public synchronized void useSmsCode(String mobile, String business) {
        smsCodes.remove(mobile + "/" + business);
        smsTimes.remove(mobile + "/" + business);
    }

    /** 为设备号发一个 4 位图片验证码 */
    public synchronized String newImgCode(String equipmentNo) {
        String code = String.format("%04d", random.nextInt(10000));
        imgCodes.put(String.valueOf(equipmentNo), code);
        return code;
    }

    /** 该设备号最近拿到的图片验证码，没有则 null */
    public synchronized String imgCode(String equipmentNo) {
        return imgCodes.get(String.valueOf(equipmentNo));
    }
}
