// Replacement for the app's backend (stubs/api): catalogue reads (rooms, products, brands,
// categories, banners, styles, materials, developers/projects/plan types, geography, payments,
// shipments), each applying the LoopBack filter the app sends. Browsing works signed out.
package com.lormerex.homeprise.stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The custom endpoints' meaning, as the app uses them:
 * - products/relation/query, rooms/relation/paginate: the filter's where, plus top-level
 *   categoryIds (a product filed under one of them or a sub-category), styleIds, materialIds,
 *   roomCategoryIds (any one of the listed ids); "page" is 1-based, the page size is the
 *   filter's limit or 10; reply {"data":[...],"pagination":{page,pageSize,total,totalPage}}.
 * - brands/getBrandHasProduct, categories/categoriesHasProduct: brands / categories (with their
 *   sub-categories) having a product that matches productFilter.where / productWhere.
 * - developers/developersHasRooms, .../developerProjectsHasRooms, plan-types/planTypesHasRooms:
 *   rows having a published room (status 6, parentId null, not a customer trial, not deleted).
 * - products/{id}/related/productsByTags: products outside the product's colour family sharing
 *   a tag with it (its parent's tags for a variant), most shared tags first; .../related/rooms: rooms holding the
 *   product or a product of its colour family. Both reply {"data":[...]}.
 * - categories/{id} with include materials: the materials of the category's published products.
 * - banners/mobile: banner groups, each with its "banners" (image) list.
 */
final class Catalogue {

    private final Store db;
    private final Views views;

    Catalogue(Store db, Views views) {
        this.db = db;
        this.views = views;
    }

    JsonElement find(ApiServer.Req r, String table) {
        Filter f = r.filter();
        return out(table, f, f.apply(db.all(table)));
    }

    JsonElement findOne(ApiServer.Req r, String table) {
        Filter f = r.filter();
        List<JsonObject> rows = f.sort(f.select(db.all(table)));
        if (rows.isEmpty()) throw new ApiError(404, "Error", "No " + table + " match the filter.");
        return f.project(views.view(table, rows.get(0), f.include));
    }

    JsonElement findById(ApiServer.Req r, String table, int id) {
        Filter f = r.filter();
        return f.project(views.view(table, db.get(table, id, table), f.include));
    }

    private JsonArray out(String table, Filter f, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(f.project(views.view(table, row, f.include)));
        return a;
    }

    // ------------------------------------------------------------------------------ products

    JsonElement brandsHavingProducts(ApiServer.Req r) {
        Filter brandFilter = Filter.parse(r.query.get("brandFilter"));
        Filter productFilter = Filter.parse(r.query.get("productFilter"));
        List<JsonObject> brands = new ArrayList<>();
        for (JsonObject b : brandFilter.select(db.all("brands"))) {
            for (JsonObject p : db.where("products", "brandId", Json.integer(b, "id", 0))) {
                if (productFilter.matches(p)) {
                    brands.add(b);
                    break;
                }
            }
        }
        return out("brands", brandFilter, brandFilter.window(brandFilter.sort(brands)));
    }

    JsonElement categoriesHavingProducts(ApiServer.Req r) {
        JsonObject body = r.body();
        Filter f = Filter.of(body);
        JsonElement pw = body.get("productWhere");
        JsonObject productWhere = pw != null && pw.isJsonObject() ? pw.getAsJsonObject() : new JsonObject();
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject c : f.select(db.all("categories"))) {
            Set<Integer> tree = views.categoryTree(Json.integer(c, "id", 0));
            for (JsonObject p : db.all("products")) {
                if (Filter.matches(productWhere, p) && intersects(Json.ints(p, "categoryIds"), tree)) {
                    cats.add(c);
                    break;
                }
            }
        }
        return out("categories", f, f.window(f.sort(cats)));
    }

    JsonElement productQuery(ApiServer.Req r) {
        JsonObject body = r.body();
        Filter f = Filter.of(body.get("filter"));
        Set<Integer> categories = null;
        if (body.has("categoryIds")) {
            categories = new HashSet<>();
            for (Integer c : Json.ints(body, "categoryIds")) categories.addAll(views.categoryTree(c));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : f.select(db.all("products"))) {
            if (categories != null && !intersects(Json.ints(p, "categoryIds"), categories)) continue;
            if (body.has("styleIds") && !intersects(Json.ints(p, "styleIds"), new HashSet<>(Json.ints(body, "styleIds")))) continue;
            if (body.has("materialIds") && !intersects(Json.ints(p, "materialIds"), new HashSet<>(Json.ints(body, "materialIds")))) continue;
            rows.add(p);
        }
        return page("products", f, rows);
    }

    JsonElement relatedProducts(ApiServer.Req r, int productId) {
        Filter f = r.filter();
        JsonObject product = db.get("products", productId, "product");
        JsonObject parent = db.find("products", Json.intOrNull(product, "parentId"));
        Set<String> tags = tags(Json.arr(product, "tags").size() > 0 || parent == null ? product : parent);
        Set<Integer> family = family(product);
        final List<JsonObject> rows = new ArrayList<>();
        final List<Integer> shared = new ArrayList<>();
        for (JsonObject p : f.select(db.all("products"))) {
            if (family.contains(Json.integer(p, "id", 0))) continue;
            Set<String> t = tags(p);
            t.retainAll(tags);
            if (t.isEmpty()) continue;
            rows.add(p);
            shared.add(t.size());
        }
        List<JsonObject> ordered = new ArrayList<>(rows);
        if (f.order.isEmpty()) {
            Collections.sort(ordered, (a, b) -> {
                int c = Integer.compare(shared.get(rows.indexOf(b)), shared.get(rows.indexOf(a)));
                return c != 0 ? c : Integer.compare(Json.integer(a, "id", 0), Json.integer(b, "id", 0));
            });
        } else {
            ordered = f.sort(ordered);
        }
        return Json.obj("data", out("products", f, f.window(ordered)));
    }

    private static Set<String> tags(JsonObject p) {
        Set<String> out = new HashSet<>();
        for (JsonElement t : Json.arr(p, "tags")) out.add(t.getAsString().toLowerCase());
        return out;
    }

    // ------------------------------------------------------------------------------ rooms

    JsonElement roomQuery(ApiServer.Req r) {
        JsonObject body = r.body();
        Filter f = Filter.of(body.get("filter"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject room : f.select(db.all("rooms"))) {
            if (body.has("roomCategoryIds")
                    && !intersects(Json.ints(room, "roomCategoryIds"), new HashSet<>(Json.ints(body, "roomCategoryIds")))) continue;
            rows.add(room);
        }
        return page("rooms", f, rows);
    }

    JsonElement room(ApiServer.Req r, int roomId) {
        Filter f = r.filter();
        JsonObject room = db.get("rooms", roomId, "room");
        if (!f.matches(room)) throw ApiError.notFound("room", roomId);
        return f.project(views.view("rooms", room, f.include));
    }

    JsonElement relatedRooms(ApiServer.Req r, int productId) {
        Filter f = r.filter();
        Set<Integer> family = family(db.get("products", productId, "product"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject room : f.select(db.all("rooms"))) {
            for (JsonElement j : Json.arr(room, "roomProducts")) {
                if (family.contains(Json.integer(j.getAsJsonObject(), "productId", 0))) {
                    rows.add(room);
                    break;
                }
            }
        }
        return Json.obj("data", out("rooms", f, f.window(f.sort(rows))));
    }

    /** The product's colour family: its parent (or itself) and the parent's variants. */
    private Set<Integer> family(JsonObject product) {
        Set<Integer> family = new HashSet<>();
        Integer root = Json.isNull(product, "parentId") ? Json.intOrNull(product, "id") : Json.intOrNull(product, "parentId");
        family.add(root);
        for (JsonObject child : db.where("products", "parentId", root)) family.add(Json.integer(child, "id", 0));
        return family;
    }

    static boolean publishedRoom(JsonObject room) {
        return Json.integer(room, "status", 0) == 6 && Json.isNull(room, "parentId")
                && !Json.bool(room, "isCustomerTrial") && Json.isNull(room, "deletedAt");
    }

    /** developers / projects / planTypes having a published room (room[fk] == row id). */
    JsonElement havingRooms(ApiServer.Req r, String table, String fk) {
        Filter f = r.filter();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : f.select(db.all(table))) {
            for (JsonObject room : db.where("rooms", fk, Json.integer(row, "id", 0))) {
                if (publishedRoom(room)) {
                    rows.add(row);
                    break;
                }
            }
        }
        return out(table, f, f.window(f.sort(rows)));
    }

    // ------------------------------------------------------------------------------ helpers

    private JsonObject page(String table, Filter f, List<JsonObject> matched) {
        List<JsonObject> sorted = f.sort(matched);
        int size = f.pageSize();
        int page = f.page != null ? Math.max(1, f.page) : (f.skip != null ? f.skip / size + 1 : 1);
        int from = Math.min(sorted.size(), (page - 1) * size);
        List<JsonObject> slice = sorted.subList(from, Math.min(sorted.size(), from + size));
        int total = sorted.size();
        return Json.obj("data", out(table, f, slice),
                "pagination", Json.obj("page", page, "pageSize", size, "total", total, "totalPage", (total + size - 1) / size));
    }

    private static boolean intersects(List<Integer> values, Set<Integer> wanted) {
        for (Integer v : values) if (wanted.contains(v)) return true;
        return false;
    }
}
