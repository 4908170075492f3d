// Replacement for the app's backend (stubs/api): turns stored rows into reply objects, resolving
// the relations a LoopBack `include` names (and the fixed relations the app reads unasked).
package com.lormerex.homeprise.stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Relations per table (foreign key -> table). Photo-like values (photos, thumbnail, icon, image,
 * color, banners) are stored inline and always sent, so including them changes nothing; relation
 * names the data has no table for (vendor, sizes, tags, scene, permissions, asset bundles, ...)
 * are ignored. Products always carry "parentId" as a number, 0 for a top-level product (the app
 * reads it into an int), though a where on parentId:null still matches them.
 */
final class Views {

    private final Store db;

    Views(Store db) {
        this.db = db;
    }

    /** Relations every product sent inside carts, orders and collections carries. */
    static final Map<String, JsonElement> PRODUCT_FULL = new LinkedHashMap<>();
    static final Map<String, JsonElement> ROOM_FULL;

    static {
        for (String r : Arrays.asList("brand", "materials", "styles", "categories")) PRODUCT_FULL.put(r, null);
        JsonArray productInc = new JsonArray();
        for (String r : PRODUCT_FULL.keySet()) productInc.add(r);
        JsonObject roomInc = Json.obj("products", Json.obj("product", productInc),
                "createBy", Json.obj("userProfile", "image"));
        JsonArray all = new JsonArray();
        for (String r : Arrays.asList("style", "developer", "project", "planType")) all.add(r);
        all.add(roomInc);
        ROOM_FULL = Filter.parseInclude(all);
    }

    private static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("password", "roomProducts"));

    List<JsonObject> views(String table, List<JsonObject> rows, Map<String, JsonElement> include) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(view(table, r, include));
        return out;
    }

    JsonArray array(String table, List<JsonObject> rows, Map<String, JsonElement> include) {
        return Store.rows(views(table, rows, include));
    }

    JsonObject view(String table, JsonObject row, Map<String, JsonElement> include) {
        if (row == null) return null;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!HIDDEN.contains(e.getKey())) out.add(e.getKey(), e.getValue().deepCopy());
        }
        if (table.equals("products") && Json.isNull(out, "parentId")) out.addProperty("parentId", 0);
        if (include == null) return out;
        for (Map.Entry<String, JsonElement> inc : include.entrySet()) {
            Map<String, JsonElement> sub = Filter.parseInclude(inc.getValue());
            JsonElement v = relation(table, row, inc.getKey(), sub);
            // A relation name with no case in relation() gives null here, so the key is left out
            // of the reply and the request still succeeds; LoopBack instead rejects an include
            // that names a relation the model does not define.
            if (v != null) out.add(inc.getKey(), v);
            if (inc.getKey().equals("Districts") && v != null) out.add("districts", v.deepCopy());
            if (inc.getKey().equals("districts") && v != null) out.add("Districts", v.deepCopy());
        }
        return out;
    }

    private JsonElement one(String table, JsonObject row, String fk, String target, Map<String, JsonElement> sub) {
        JsonObject r = db.find(target, Json.intOrNull(row, fk));
        return r == null ? JsonNull.INSTANCE : view(target, r, sub);
    }

    private JsonElement many(String target, List<JsonObject> rows, Map<String, JsonElement> sub) {
        return array(target, rows, sub);
    }

    /** The relation's value, or null when this table has no such relation. */
    private JsonElement relation(String table, JsonObject row, String name, Map<String, JsonElement> sub) {
        int id = Json.integer(row, "id", 0);
        switch (table + "." + name) {
            case "products.brand": return one(table, row, "brandId", "brands", sub);
            case "products.materials": return many("materials", db.byIds("materials", Json.ints(row, "materialIds")), sub);
            case "products.styles": return many("styles", db.byIds("styles", Json.ints(row, "styleIds")), sub);
            case "products.categories": return many("categories", db.byIds("categories", Json.ints(row, "categoryIds")), sub);
            case "products.parent": return one(table, row, "parentId", "products", sub);
            case "products.children": return many("products", db.where("products", "parentId", id), sub);
            case "rooms.style": return one(table, row, "styleId", "styles", sub);
            case "rooms.developer": return one(table, row, "developerId", "developers", sub);
            case "rooms.project": return one(table, row, "developerProjectId", "projects", sub);
            case "rooms.planType": return one(table, row, "planTypeId", "planTypes", sub);
            case "rooms.roomCategories": return many("roomCategories", db.byIds("roomCategories", Json.ints(row, "roomCategoryIds")), sub);
            case "rooms.createBy": return one(table, row, "createById", "users", sub);
            case "rooms.products": return roomProducts(Json.arr(row, "roomProducts"), sub);
            case "projects.developer": return one(table, row, "developerId", "developers", sub);
            case "developers.projects": return many("projects", db.where("projects", "developerId", id), sub);
            case "planTypes.project": return one(table, row, "developerProjectId", "projects", sub);
            case "categories.parent": return one(table, row, "parentId", "categories", sub);
            case "categories.children": return many("categories", db.where("categories", "parentId", id), sub);
            case "categories.materials": return many("materials", categoryMaterials(id), sub);
            case "provinces.Districts":
            case "provinces.districts": return many("districts", db.where("districts", "provinceId", id), sub);
            case "districts.subDistricts": return many("subDistricts", db.where("subDistricts", "districtId", id), sub);
            case "districts.province": return one(table, row, "provinceId", "provinces", sub);
            case "subDistricts.district": return one(table, row, "districtId", "districts", sub);
            case "subDistricts.province": return one(table, row, "provinceId", "provinces", sub);
            case "users.userProfile": {
                List<JsonObject> p = db.where("userProfiles", "userId", id);
                return p.isEmpty() ? JsonNull.INSTANCE : view("userProfiles", p.get(0), sub);
            }
            case "users.roles": return many("roles", db.byIds("roles", Json.ints(row, "roleIds")), sub);
            case "userProfiles.user": return one(table, row, "userId", "users", sub);
            case "userProfiles.userDevelopers": return many("developers", db.byIds("developers", Json.ints(row, "developerIds")), sub);
            case "userProfiles.userAddress": return addresses(db.where("userAddresses", "userId", Json.integer(row, "userId", 0)));
            case "designerProfiles.userProfile": return one(table, row, "userProfileId", "userProfiles", sub);
            case "designerProfiles.userAddress": return addresses(db.where("userAddresses", "userId", Json.integer(row, "userId", 0)));
            default: return null;
        }
    }

    /** Room <-> product join rows [{productId, amount}] with their product. */
    JsonArray roomProducts(JsonArray joins, Map<String, JsonElement> sub) {
        JsonArray out = new JsonArray();
        Map<String, JsonElement> productInc = sub.containsKey("product") ? Filter.parseInclude(sub.get("product")) : null;
        for (JsonElement j : joins) {
            JsonObject join = j.getAsJsonObject();
            JsonObject o = Json.obj("productId", join.get("productId"), "amount", join.get("amount"));
            if (productInc != null) {
                JsonObject p = db.find("products", Json.intOrNull(join, "productId"));
                o.add("product", p == null ? JsonNull.INSTANCE : view("products", p, productInc));
            }
            out.add(o);
        }
        return out;
    }

    /** Materials of the published products filed under the category or one of its sub-categories. */
    List<JsonObject> categoryMaterials(int categoryId) {
        Set<Integer> cats = categoryTree(categoryId);
        Set<Integer> ids = new java.util.TreeSet<>();
        for (JsonObject p : db.all("products")) {
            if (Json.integer(p, "status", 0) != 6 || !Json.isNull(p, "deletedAt")) continue;
            for (Integer c : Json.ints(p, "categoryIds")) {
                if (cats.contains(c)) {
                    ids.addAll(Json.ints(p, "materialIds"));
                    break;
                }
            }
        }
        return db.byIds("materials", new ArrayList<>(ids));
    }

    /** The category id and the ids of all categories below it. */
    Set<Integer> categoryTree(int categoryId) {
        Set<Integer> out = new HashSet<>();
        List<Integer> todo = new ArrayList<>();
        todo.add(categoryId);
        while (!todo.isEmpty()) {
            Integer c = todo.remove(0);
            if (!out.add(c)) continue;
            for (JsonObject child : db.where("categories", "parentId", c)) todo.add(Json.integer(child, "id", 0));
        }
        return out;
    }

    JsonObject productFull(JsonObject product) {
        return view("products", product, PRODUCT_FULL);
    }

    JsonObject roomFull(JsonObject room) {
        return view("rooms", room, ROOM_FULL);
    }

    /**
     * An address with its province, district and sub-district embedded (the app renders them with
     * no include asked), and latitude/longitude/name/surname as strings, never null.
     */
    JsonObject address(JsonObject a) {
        JsonObject out = a.deepCopy();
        for (String k : Arrays.asList("name", "surname", "phone", "address", "latitude", "longitude", "zipcode")) {
            if (Json.isNull(out, k)) out.addProperty(k, "");
        }
        out.add("province", Json.orNull(view("provinces", db.find("provinces", Json.intOrNull(a, "provinceId")), null)));
        out.add("district", Json.orNull(view("districts", db.find("districts", Json.intOrNull(a, "districtId")), null)));
        out.add("subDistrict", Json.orNull(view("subDistricts", db.find("subDistricts", Json.intOrNull(a, "subDistrictId")), null)));
        return out;
    }

    JsonArray addresses(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) out.add(address(a));
        return out;
    }

    static Map<String, JsonElement> include(String... names) {
        Map<String, JsonElement> m = new LinkedHashMap<>();
        for (String n : names) m.put(n, null);
        return m;
    }
}
