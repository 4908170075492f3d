// Replacement for the app's backend (stubs/api): the in-memory state, seeded from
// stubs/api/data.json every time the server starts (so each start is a reset to the seed).
package com.lormerex.homeprise.stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables are the top-level arrays of data.json, rows are JSON objects with an integer "id".
 * Photo-like values ({"url": ...}) are stored inline in their rows; a relative url ("images/x.png")
 * is made absolute against this server's /api/ base when the data is loaded.
 */
final class Store {

    final String base;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** access token -> user (account) id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** uploaded files by name, served under /api/files/ */
    final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Store(String base) {
        this.base = base;
    }

    static Store load(File dataFile, String base) throws IOException {
        Store s = new Store(base);
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject root = new JsonParser().parse(text).getAsJsonObject();
        s.absoluteUrls(root);
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
            s.tables.put(e.getKey(), rows);
        }
        return s;
    }

    /** data.json: -Dstubapi.data, else stubs/api/data.json found from the working directory up. */
    static File findDataFile() {
        String p = System.getProperty("stubapi.data");
        if (p != null) return new File(p);
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/api/data.json");
            if (f.isFile()) return f;
            f = new File(dir, "data.json");
            if (f.isFile() && dir.getName().equals("api")) return f;
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/api/data.json not found from " + new File("").getAbsolutePath());
    }

    private void absoluteUrls(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) absoluteUrls(c);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> c : o.entrySet()) {
                JsonElement v = c.getValue();
                if (c.getKey().equals("url") && v.isJsonPrimitive() && !v.getAsString().matches("^[a-z]+:.*")) {
                    c.setValue(Json.toJson(base + v.getAsString()));
                } else {
                    absoluteUrls(v);
                }
            }
        }
    }

    List<JsonObject> all(String table) {
        List<JsonObject> t = tables.get(table);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(table, t);
        }
        return t;
    }

    JsonObject find(String table, Integer id) {
        if (id == null) return null;
        for (JsonObject r : all(table)) if (Json.integer(r, "id", -1) == id) return r;
        return null;
    }

    JsonObject get(String table, Integer id, String what) {
        JsonObject r = find(table, id);
        if (r == null) throw ApiError.notFound(what, id);
        return r;
    }

    List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all(table)) if (Filter.looseEquals(r.get(key), Json.toJson(value))) out.add(r);
        return out;
    }

    List<JsonObject> byIds(String table, List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (Integer id : ids) {
            JsonObject r = find(table, id);
            if (r != null) out.add(r);
        }
        return out;
    }

    /** Inserts the row with the next free id and returns it. */
    JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject r : all(table)) max = Math.max(max, Json.integer(r, "id", 0));
        JsonObject withId = Json.obj("id", max + 1);
        for (Map.Entry<String, JsonElement> e : row.entrySet()) if (!e.getKey().equals("id")) withId.add(e.getKey(), e.getValue());
        all(table).add(withId);
        return withId;
    }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String t = sb.toString();
        return t;
    }

    static JsonArray rows(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
