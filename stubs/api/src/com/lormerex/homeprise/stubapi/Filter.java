// Replacement for the app's backend (stubs/api): the LoopBack `filter` dialect the app sends
// (where with and/or/inq/nin/like/nlike/neq/gt/gte/lt/lte/between, order, limit, skip, page,
// fields, include), applied to the rows held in memory.
package com.lormerex.homeprise.stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * One parsed filter. Comparisons are loose, as the client sends numbers as strings in places
 * ("status":"6", "userId":"7", "id":"<keyword>"): two values that both read as numbers compare as
 * numbers, anything else compares as text (case-insensitively for ordering and like). An empty
 * "or" is true. A condition on a field holding an array (e.g. categoryIds) holds when it holds for
 * one of its elements.
 */
final class Filter {

    static final int DEFAULT_PAGE_SIZE = 10;

    final JsonObject where;
    final List<String> order = new ArrayList<>();
    final Integer limit;
    final Integer skip;
    final Integer page;
    final Map<String, JsonElement> include;
    final Set<String> fieldsOn = new LinkedHashSet<>();
    final Set<String> fieldsOff = new LinkedHashSet<>();

    private Filter(JsonObject f) {
        JsonElement w = f.get("where");
        where = w != null && w.isJsonObject() ? w.getAsJsonObject() : new JsonObject();
        JsonElement o = f.get("order");
        if (o != null && o.isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray()) order.add(e.getAsString());
        } else if (o != null && o.isJsonPrimitive()) {
            for (String s : o.getAsString().split(",")) order.add(s.trim());
        }
        limit = Json.intOrNull(f, "limit");
        Integer s = Json.intOrNull(f, "skip");
        skip = s != null ? s : Json.intOrNull(f, "offset");
        page = Json.intOrNull(f, "page");
        include = parseInclude(f.get("include"));
        JsonElement fields = f.get("fields");
        if (fields != null && fields.isJsonArray()) {
            for (JsonElement e : fields.getAsJsonArray()) fieldsOn.add(e.getAsString());
        } else if (fields != null && fields.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : fields.getAsJsonObject().entrySet()) {
                if (Json.bool(fields.getAsJsonObject(), e.getKey())) fieldsOn.add(e.getKey());
                else fieldsOff.add(e.getKey());
            }
        }
    }

    static Filter of(JsonElement f) {
        return new Filter(f != null && f.isJsonObject() ? f.getAsJsonObject() : new JsonObject());
    }

    /** Parses the text of a `filter` query parameter; a malformed one is a 422. */
    static Filter parse(String text) {
        if (text == null || text.trim().isEmpty()) return of(null);
        try {
            return of(new JsonParser().parse(text));
        } catch (RuntimeException e) {
            throw new ApiError(422, "InvalidFilter", "The filter is not valid JSON: " + e.getMessage());
        }
    }

    /** where, order, then skip/limit (or page, 1-based, with limit or the default page size). */
    List<JsonObject> apply(List<JsonObject> rows) {
        return window(sort(select(rows)));
    }

    List<JsonObject> select(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (matches(r)) out.add(r);
        return out;
    }

    List<JsonObject> sort(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        if (order.isEmpty()) return out;
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                for (String o : order) {
                    String[] p = o.trim().split("\\s+");
                    int c = compareForOrder(field(a, p[0]), field(b, p[0]));
                    if (p.length > 1 && p[1].equalsIgnoreCase("DESC")) c = -c;
                    if (c != 0) return c;
                }
                return 0;
            }
        });
        return out;
    }

    int pageSize() {
        return limit != null && limit > 0 ? limit : DEFAULT_PAGE_SIZE;
    }

    List<JsonObject> window(List<JsonObject> rows) {
        int from = 0;
        int size = rows.size();
        if (page != null) {
            from = Math.max(0, page - 1) * pageSize();
            size = pageSize();
        } else {
            if (skip != null) from = Math.max(0, skip);
            if (limit != null && limit > 0) size = limit;
        }
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Drops or keeps the properties `fields` names; relation keys that were included stay. */
    JsonObject project(JsonObject out) {
        if (fieldsOn.isEmpty() && fieldsOff.isEmpty()) return out;
        for (String k : new ArrayList<>(out.keySet())) {
            if (include.containsKey(k)) continue;
            if (fieldsOff.contains(k) || (!fieldsOn.isEmpty() && !fieldsOn.contains(k))) out.remove(k);
        }
        return out;
    }

    boolean matches(JsonObject row) {
        return matches(where, row);
    }

    static boolean matches(JsonObject where, JsonObject row) {
        if (where == null) return true;
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (k.equals("and") || k.equals("or")) {
                List<JsonObject> parts = new ArrayList<>();
                if (v.isJsonArray()) {
                    for (JsonElement p : v.getAsJsonArray()) if (p.isJsonObject()) parts.add(p.getAsJsonObject());
                } else if (v.isJsonObject()) {
                    // A single object under and/or counts here as a one-clause list, unlike
                    // LoopBack, which accepts only an array of clauses there and rejects anything
                    // else as invalid clauses.
                    parts.add(v.getAsJsonObject());
                }
                if (k.equals("and")) {
                    for (JsonObject p : parts) if (!matches(p, row)) return false;
                } else if (!parts.isEmpty()) {
                    boolean any = false;
                    for (JsonObject p : parts) if (matches(p, row)) { any = true; break; }
                    if (!any) return false;
                }
            } else if (!condition(field(row, k), v)) {
                return false;
            }
        }
        return true;
    }

    private static final Set<String> OPS = new LinkedHashSet<>(java.util.Arrays.asList(
            "eq", "neq", "gt", "gte", "lt", "lte", "inq", "nin", "like", "nlike", "ilike", "nilike", "between", "exists"));

    private static boolean isOperator(JsonElement v) {
        if (v == null || !v.isJsonObject() || v.getAsJsonObject().size() == 0) return false;
        for (String k : v.getAsJsonObject().keySet()) if (!OPS.contains(k)) return false;
        return true;
    }

    static boolean condition(JsonElement value, JsonElement cond) {
        if (value != null && value.isJsonArray()) {
            // array property: the condition holds for one of its elements (for neq/nin: for none)
            if (isOperator(cond) && (cond.getAsJsonObject().has("neq") || cond.getAsJsonObject().has("nin"))) {
                for (JsonElement v : value.getAsJsonArray()) if (!condition(v, cond)) return false;
                return true;
            }
            if (Json.isNull(cond)) return value.getAsJsonArray().size() == 0;
            for (JsonElement v : value.getAsJsonArray()) if (condition(v, cond)) return true;
            return false;
        }
        if (!isOperator(cond)) return looseEquals(value, cond);
        for (Map.Entry<String, JsonElement> op : cond.getAsJsonObject().entrySet()) {
            JsonElement arg = op.getValue();
            boolean ok;
            switch (op.getKey()) {
                case "eq": ok = looseEquals(value, arg); break;
                case "neq": ok = !looseEquals(value, arg); break;
                case "gt": ok = !Json.isNull(value) && compare(value, arg) > 0; break;
                case "gte": ok = !Json.isNull(value) && compare(value, arg) >= 0; break;
                case "lt": ok = !Json.isNull(value) && compare(value, arg) < 0; break;
                case "lte": ok = !Json.isNull(value) && compare(value, arg) <= 0; break;
                case "inq": ok = in(value, arg); break;
                case "nin": ok = !in(value, arg); break;
                case "like": case "ilike": ok = like(value, arg); break;
                case "nlike": case "nilike": ok = !like(value, arg); break;
                case "between": {
                    JsonArray b = arg.getAsJsonArray();
                    ok = !Json.isNull(value) && compare(value, b.get(0)) >= 0 && compare(value, b.get(1)) <= 0;
                    break;
                }
                case "exists": ok = Json.isNull(value) != Json.bool(cond.getAsJsonObject(), "exists"); break;
                default: ok = false;
            }
            if (!ok) return false;
        }
        return true;
    }

    private static boolean in(JsonElement value, JsonElement list) {
        if (list == null || !list.isJsonArray()) return looseEquals(value, list);
        for (JsonElement e : list.getAsJsonArray()) if (looseEquals(value, e)) return true;
        return false;
    }

    private static boolean like(JsonElement value, JsonElement pattern) {
        if (Json.isNull(value) || Json.isNull(pattern) || !value.isJsonPrimitive()) return false;
        StringBuilder re = new StringBuilder();
        for (char c : pattern.getAsString().toCharArray()) {
            if (c == '%') re.append(".*");
            else if (c == '_') re.append('.');
            else re.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE)
                .matcher(value.getAsString()).matches();
    }

    static boolean looseEquals(JsonElement a, JsonElement b) {
        boolean an = Json.isNull(a), bn = Json.isNull(b);
        if (an || bn) return an && bn;
        if (!a.isJsonPrimitive() || !b.isJsonPrimitive()) return a.equals(b);
        BigDecimal x = Json.decimal(a), y = Json.decimal(b);
        if (x != null && y != null) return x.compareTo(y) == 0;
        return a.getAsString().equalsIgnoreCase(b.getAsString());
    }

    static int compare(JsonElement a, JsonElement b) {
        BigDecimal x = Json.decimal(a), y = Json.decimal(b);
        if (x != null && y != null) return x.compareTo(y);
        return a.getAsString().compareToIgnoreCase(b.getAsString());
    }

    /** Order comparison: nulls first, then as compare(). */
    static int compareForOrder(JsonElement a, JsonElement b) {
        boolean an = Json.isNull(a) || !a.isJsonPrimitive(), bn = Json.isNull(b) || !b.isJsonPrimitive();
        if (an || bn) return an == bn ? 0 : (an ? -1 : 1);
        return compare(a, b);
    }

    /** A property by name, with dots for nested objects ("address.city"). */
    static JsonElement field(JsonObject row, String name) {
        JsonElement cur = row;
        for (String part : name.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) return null;
            cur = cur.getAsJsonObject().get(part);
        }
        return cur;
    }

    /**
     * include as string | array | {rel: sub} | {"relation": rel, "scope": {"include": sub}}, turned
     * into relation name -> nested include (null when none).
     */
    static Map<String, JsonElement> parseInclude(JsonElement inc) {
        Map<String, JsonElement> out = new LinkedHashMap<>();
        if (Json.isNull(inc)) return out;
        if (inc.isJsonPrimitive()) {
            out.put(inc.getAsString(), null);
        } else if (inc.isJsonArray()) {
            for (JsonElement e : inc.getAsJsonArray()) out.putAll(parseInclude(e));
        } else if (inc.isJsonObject()) {
            JsonObject o = inc.getAsJsonObject();
            if (o.has("relation")) {
                JsonElement scope = o.get("scope");
                out.put(o.get("relation").getAsString(),
                        scope != null && scope.isJsonObject() ? scope.getAsJsonObject().get("include") : null);
            } else {
                for (Map.Entry<String, JsonElement> e : o.entrySet()) out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }
}
