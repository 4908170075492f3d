// Replacement for the app's backend (stubs/api): small JSON helpers shared by the server's classes.
package com.lormerex.homeprise.stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Null-tolerant accessors over Gson's tree model. */
final class Json {

    private Json() {
    }

    static boolean isNull(JsonElement e) {
        return e == null || e.isJsonNull();
    }

    static JsonElement get(JsonObject o, String key) {
        return o == null ? null : o.get(key);
    }

    static boolean isNull(JsonObject o, String key) {
        return isNull(get(o, key));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return isNull(e) ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    static long num(JsonObject o, String key, long def) {
        BigDecimal d = decimal(get(o, key));
        return d == null ? def : d.longValue();
    }

    static int integer(JsonObject o, String key, int def) {
        return (int) num(o, key, def);
    }

    static Integer intOrNull(JsonObject o, String key) {
        BigDecimal d = decimal(get(o, key));
        return d == null ? null : d.intValue();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return !isNull(e) && e.isJsonPrimitive() && ("true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }

    /** The element as a number, also when it is a numeric string; null otherwise. */
    static BigDecimal decimal(JsonElement e) {
        if (isNull(e) || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return null;
        try {
            return new BigDecimal(p.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            BigDecimal d = decimal(e);
            if (d != null) out.add(d.intValue());
        }
        return out;
    }

    static JsonArray intArray(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer i : ids) a.add(i);
        return a;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    /** Builds an object from alternating keys and values (String, Number, Boolean, JsonElement, null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], toJson(kv[i + 1]));
        }
        return o;
    }

    static JsonElement toJson(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }
}
