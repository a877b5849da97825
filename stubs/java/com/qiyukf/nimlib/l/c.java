/* Stand-in for com.qiyukf.nimlib.l.c (the Qiyu SDK's obfuscated JSON helper): parse and read org.json values without
   throwing; a missing or wrong value gives null, 0 or an empty result. */
package com.qiyukf.nimlib.l;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class c {

    /** parse an object; null when the text is not one */
    public static JSONObject a(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** parse an array; null when the text is not one */
    public static JSONArray b(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** int value, 0 when missing */
    public static int a(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    /** long value, 0 when missing */
    public static long b(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    /** double value, 0 when missing */
    public static double c(JSONObject json, String key) {
        return json == null ? 0 : json.optDouble(key, 0);
    }

    /** string value (an object or array as its JSON text), null when missing */
    public static String d(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /** array value; a string holding an array is parsed; null when missing */
    public static JSONArray f(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        JSONArray array = json.optJSONArray(key);
        return array != null ? array : b(d(json, key));
    }

    /** the object at index i of an array, null when there is none */
    public static JSONObject b(JSONArray array, int i) {
        return array == null ? null : array.optJSONObject(i);
    }

    public static void a(JSONObject json, String key, int value) {
        a(json, key, (Object) value);
    }

    public static void a(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a key of null: nothing is put
        }
    }
}
