// Replacement for the app's backend (stubs/api): carts, coupons, checkout and orders, all priced
// by the one totals rule written at the top of ApiServer.java (implemented in totals() below).
// Plain stand-in part: the payment page (billing) at /billing/pay, which takes no payment, leaves
// the order unpaid and sends the web view back to /api/billing/return.
package com.lormerex.homeprise.stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A stored cart holds only references: items [{id, productId, amount}], rooms [{id, roomId,
 * amount, roomProducts:[{productId, amount}]}] (a room line keeps its own copy of the room's
 * products so one can be taken out), couponId, remark and the checkout choices. Replies embed
 * everything the app renders (product photos/brand/materials/styles, the room with its products,
 * couponCode, promotions, totals). A cart has at most one line per product and per room; a room
 * line is added or set by the room's id (CartRoom.roomId == CartRoom.room.id) and has a product
 * taken out by its own id (CartRoom.id). A room line left with no products is dropped. An order
 * is a snapshot of its cart taken at createOrder.
 */
final class Shop {

    static final int VAT_PERCENT = 7;

    private final Store db;
    private final Views views;
    private final Accounts accounts;

    Shop(Store db, Views views, Accounts accounts) {
        this.db = db;
        this.views = views;
        this.accounts = accounts;
        accounts.shop = this;
        priceRooms();
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    // ------------------------------------------------------------------------------ pricing

    /** Unit [price, normal] of a product. */
    static long[] unit(JsonObject product) {
        long price = Json.num(product, "price", 0);
        long normal = Json.num(product, "normalPrice", 0);
        return new long[]{price, normal > 0 ? normal : price};
    }

    /** Unit [price, normal] of a room made of these {productId, amount} rows. */
    long[] unit(JsonArray roomProducts) {
        long price = 0, normal = 0;
        for (JsonElement j : roomProducts) {
            JsonObject p = db.find("products", Json.intOrNull(j.getAsJsonObject(), "productId"));
            if (p == null) continue;
            long amount = Json.num(j.getAsJsonObject(), "amount", 1);
            price += unit(p)[0] * amount;
            normal += unit(p)[1] * amount;
        }
        return new long[]{price, normal};
    }

    /** A room's price and normalPrice are those of its products (set when the data loads). */
    private void priceRooms() {
        for (JsonObject room : db.all("rooms")) {
            long[] u = unit(Json.arr(room, "roomProducts"));
            room.addProperty("price", u[0]);
            room.addProperty("normalPrice", u[1]);
        }
    }

    /** Line totals {totalPrice, totalDiscount} for a unit [price, normal] times amount. */
    static long[] line(long[] unit, long amount) {
        return new long[]{unit[0] * amount, (unit[1] - unit[0]) * amount};
    }

    /** THE totals rule (see the top of ApiServer.java) over line totals {totalPrice, totalDiscount}. */
    static JsonObject totals(List<long[]> lines, JsonObject coupon, JsonObject shipment) {
        long subtotal = 0, productDiscount = 0;
        for (long[] l : lines) {
            subtotal += l[0];
            productDiscount += l[1];
        }
        long couponDiscount = 0;
        if (coupon != null) {
            couponDiscount = subtotal * Json.num(coupon, "percent", 0) / 100;
            long max = Json.num(coupon, "maxDiscount", 0);
            if (max > 0) couponDiscount = Math.min(couponDiscount, max);
            couponDiscount = Math.min(couponDiscount, subtotal);
        }
        long billingDiscount = 0;
        long shipping = lines.isEmpty() || shipment == null ? 0 : Json.num(shipment, "price", 0);
        long total = subtotal - couponDiscount - billingDiscount + shipping;
        return Json.obj("subTotal", subtotal, "productDiscount", productDiscount,
                "couponDiscount", couponDiscount, "billingDiscount", billingDiscount,
                "shippingPrice", shipping, "totalDiscount", productDiscount + couponDiscount + billingDiscount,
                "vat", Math.round(total * (double) VAT_PERCENT / (100 + VAT_PERCENT)), "totalPrice", total,
                "promotions", new JsonArray());
    }

    // ------------------------------------------------------------------------------ carts

    JsonObject currentCart(int userId) {
        JsonObject latest = null;
        for (JsonObject c : db.where("carts", "userId", userId)) {
            if (latest == null || Json.integer(c, "id", 0) > Json.integer(latest, "id", 0)) latest = c;
        }
        return latest;
    }

    private JsonObject ownCart(ApiServer.Req r, int cartId) {
        int userId = r.userId();
        JsonObject cart = db.get("carts", cartId, "cart");
        if (Json.integer(cart, "userId", -1) != userId) throw ApiError.unauthorized();
        return cart;
    }

    private JsonObject defaultRow(String table) {
        for (JsonObject row : db.all(table)) {
            if (Json.bool(row, "isDefault") && (!row.has("enable") || Json.bool(row, "enable"))) return row;
        }
        return db.all(table).isEmpty() ? null : db.all(table).get(0);
    }

    private JsonObject shipmentOf(JsonObject cartOrOrder) {
        JsonObject s = db.find("shipments", Json.intOrNull(cartOrOrder, "shipmentId"));
        return s != null ? s : defaultRow("shipments");
    }

    JsonObject cartView(JsonObject cart) {
        JsonObject out = new JsonObject();
        for (String k : Arrays.asList("id", "userId", "remark", "shippingAddressId", "invoiceAddressId", "paymentId",
                "shipmentId", "couponId", "createdAt", "updatedAt")) {
            out.add(k, Json.orNull(cart.get(k)));
        }
        if (Json.isNull(out, "remark")) out.addProperty("remark", "");
        int cartId = Json.integer(cart, "id", 0);
        List<long[]> lines = new ArrayList<>();
        JsonArray items = new JsonArray();
        for (JsonElement e : Json.arr(cart, "items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = db.find("products", Json.intOrNull(item, "productId"));
            if (product == null) continue;
            long[] l = line(unit(product), Json.num(item, "amount", 0));
            lines.add(l);
            items.add(Json.obj("id", item.get("id"), "cartId", cartId, "productId", item.get("productId"),
                    "amount", item.get("amount"), "totalPrice", l[0], "totalDiscount", l[1],
                    "product", views.productFull(product)));
        }
        JsonArray rooms = new JsonArray();
        for (JsonElement e : Json.arr(cart, "rooms")) {
            JsonObject cr = e.getAsJsonObject();
            JsonObject room = db.find("rooms", Json.intOrNull(cr, "roomId"));
            if (room == null) continue;
            JsonArray joins = Json.arr(cr, "roomProducts");
            long[] u = unit(joins);
            long[] l = line(u, Json.num(cr, "amount", 0));
            lines.add(l);
            rooms.add(Json.obj("id", cr.get("id"), "cartId", cartId, "roomId", cr.get("roomId"),
                    "amount", cr.get("amount"), "totalPrice", l[0], "totalDiscount", l[1],
                    "room", roomWithProducts(room, joins, u)));
        }
        JsonObject coupon = db.find("coupons", Json.intOrNull(cart, "couponId"));
        JsonObject totals = totals(lines, coupon, shipmentOf(cart));
        for (String k : totals.keySet()) out.add(k, totals.get(k));
        out.add("couponCode", coupon == null ? null : coupon.deepCopy());
        out.add("items", items);
        out.add("rooms", rooms);
        JsonObject ship = db.find("userAddresses", Json.intOrNull(cart, "shippingAddressId"));
        JsonObject invoice = db.find("userAddresses", Json.intOrNull(cart, "invoiceAddressId"));
        out.add("shippingAddress", ship == null ? null : views.address(ship));
        out.add("invoiceAddress", invoice == null ? null : views.address(invoice));
        out.add("payment", Json.orNull(Json.copy(db.find("payments", Json.intOrNull(cart, "paymentId")))));
        out.add("shipment", Json.orNull(Json.copy(shipmentOf(cart))));
        return out;
    }

    /** The room as the app renders it, holding these products (with theirs) at this unit price. */
    private JsonObject roomWithProducts(JsonObject room, JsonArray joins, long[] unit) {
        JsonObject v = views.roomFull(room);
        v.add("products", views.roomProducts(joins, Views.ROOM_FULL.containsKey("products")
                ? Filter.parseInclude(Views.ROOM_FULL.get("products")) : null));
        v.addProperty("price", unit[0]);
        v.addProperty("normalPrice", unit[1]);
        return v;
    }

    JsonElement createCart(ApiServer.Req r) {
        int userId = r.userId();
        Integer asked = intParam(r, "userId");
        if (asked != null && asked != userId) throw ApiError.unauthorized();
        String remark = r.param("remark");
        JsonObject cart = db.insert("carts", Json.obj("userId", userId, "remark", remark == null ? "" : remark,
                "items", new JsonArray(), "rooms", new JsonArray(), "couponId", null,
                "shippingAddressId", null, "invoiceAddressId", null, "paymentId", null, "shipmentId", null,
                "createdAt", now(), "updatedAt", now()));
        return cartView(cart);
    }

    JsonElement cart(ApiServer.Req r, int cartId) {
        return cartView(ownCart(r, cartId));
    }

    /** PUT carts/{id}: remark and/or the checkout choices (addresses must be the user's). */
    JsonElement updateCart(ApiServer.Req r, int cartId) {
        JsonObject cart = ownCart(r, cartId);
        int userId = Json.integer(cart, "userId", 0);
        String remark = r.param("remark");
        if (remark != null) cart.addProperty("remark", remark);
        for (String k : Arrays.asList("shippingAddressId", "invoiceAddressId")) {
            Integer id = intParam(r, k);
            if (id == null) continue;
            JsonObject a = db.find("userAddresses", id);
            if (a == null || Json.integer(a, "userId", -1) != userId) throw ApiError.invalid(k, "Please choose one of your addresses");
            cart.addProperty(k, id);
        }
        Integer paymentId = intParam(r, "paymentId");
        if (paymentId != null) cart.addProperty("paymentId", payment(paymentId));
        Integer shipmentId = intParam(r, "shipmentId");
        if (shipmentId != null) {
            if (db.find("shipments", shipmentId) == null) throw ApiError.invalid("shipmentId", "Unknown shipment " + shipmentId);
            cart.addProperty("shipmentId", shipmentId);
        }
        cart.addProperty("updatedAt", now());
        return cartView(cart);
    }

    private int payment(int paymentId) {
        JsonObject p = db.find("payments", paymentId);
        if (p == null || !Json.bool(p, "enable")) throw ApiError.invalid("paymentId", "This payment method is not available");
        return paymentId;
    }

    /** PUT sets the amount (0 removes the line), POST adds it to what the cart has. */
    JsonElement setProduct(ApiServer.Req r, int cartId, int productId, boolean add) {
        JsonObject cart = ownCart(r, cartId);
        int amount = amount(r);
        JsonObject product = db.get("products", productId, "product");
        if (Json.integer(product, "status", 0) != 6 || !Json.isNull(product, "deletedAt")) {
            throw ApiError.invalid("productId", "This product is not for sale");
        }
        setLine(cart, "items", "productId", productId, amount, add, null);
        return cartView(cart);
    }

    JsonElement setRoom(ApiServer.Req r, int cartId, int roomId, boolean add) {
        JsonObject cart = ownCart(r, cartId);
        int amount = amount(r);
        JsonObject room = db.get("rooms", roomId, "room");
        if (Json.integer(room, "status", 0) != 6 || !Json.isNull(room, "deletedAt")) {
            throw ApiError.invalid("roomId", "This room is not for sale");
        }
        setLine(cart, "rooms", "roomId", roomId, amount, add, Json.arr(room, "roomProducts").deepCopy());
        return cartView(cart);
    }

    private void setLine(JsonObject cart, String list, String key, int id, int amount, boolean add, JsonArray roomProducts) {
        JsonArray lines = Json.arr(cart, list);
        JsonObject found = null;
        int maxId = 0;
        for (JsonElement e : lines) {
            maxId = Math.max(maxId, Json.integer(e.getAsJsonObject(), "id", 0));
            if (Json.integer(e.getAsJsonObject(), key, -1) == id) found = e.getAsJsonObject();
        }
        int newAmount = add ? amount + (found == null ? 0 : Json.integer(found, "amount", 0)) : amount;
        if (found != null && newAmount <= 0) {
            lines.remove(found);
        } else if (found != null) {
            found.addProperty("amount", newAmount);
        } else if (newAmount > 0) {
            JsonObject l = Json.obj("id", maxId + 1, key, id, "amount", newAmount);
            if (roomProducts != null) l.add("roomProducts", roomProducts);
            lines.add(l);
        }
        cart.add(list, lines);
        cart.addProperty("updatedAt", now());
    }

    private static int amount(ApiServer.Req r) {
        Integer a = intParam(r, "amount");
        if (a == null) throw ApiError.invalid("amount", "Amount can't be blank");
        if (a < 0) throw ApiError.invalid("amount", "Amount must not be negative");
        return a;
    }

    /** DELETE carts/{id}/room/{cartRoomId}/remove/{productId}: takes the product out of that room line (CartRoom.id). */
    JsonElement removeRoomProduct(ApiServer.Req r, int cartId, int cartRoomId, int productId) {
        JsonObject cart = ownCart(r, cartId);
        JsonArray rooms = Json.arr(cart, "rooms");
        JsonObject line = null;
        for (JsonElement e : rooms) if (Json.integer(e.getAsJsonObject(), "id", -1) == cartRoomId) line = e.getAsJsonObject();
        if (line == null) throw new ApiError(404, "Error", "Room line " + cartRoomId + " is not in cart " + cartId + ".");
        JsonArray kept = new JsonArray();
        for (JsonElement j : Json.arr(line, "roomProducts")) {
            if (Json.integer(j.getAsJsonObject(), "productId", -1) != productId) kept.add(j);
        }
        if (kept.size() == Json.arr(line, "roomProducts").size()) {
            throw new ApiError(404, "Error", "Product " + productId + " is not in room line " + cartRoomId + " of the cart.");
        }
        if (kept.size() == 0) rooms.remove(line);
        else line.add("roomProducts", kept);
        cart.addProperty("updatedAt", now());
        return cartView(cart);
    }

    JsonElement applyCoupon(ApiServer.Req r, int cartId) {
        JsonObject cart = ownCart(r, cartId);
        String code = r.param("code");
        if (code == null || code.trim().isEmpty()) throw ApiError.invalid("code", "Please enter a coupon code");
        for (JsonObject c : db.all("coupons")) {
            if (code.trim().equalsIgnoreCase(Json.str(c, "code", "")) && (!c.has("enable") || Json.bool(c, "enable"))) {
                cart.add("couponId", c.get("id"));
                cart.addProperty("updatedAt", now());
                return cartView(cart);
            }
        }
        throw ApiError.invalid("code", "Coupon code \"" + code.trim() + "\" is not valid");
    }

    JsonElement removeCoupon(ApiServer.Req r, int cartId) {
        JsonObject cart = ownCart(r, cartId);
        cart.add("couponId", null);
        cart.addProperty("updatedAt", now());
        return cartView(cart);
    }

    // ------------------------------------------------------------------------------ orders

    /** POST orders/createOrder: the cart becomes an order (paymentStatus 10) and is emptied. */
    JsonElement createOrder(ApiServer.Req r) {
        Integer cartId = intParam(r, "cartId");
        if (cartId == null) throw ApiError.invalid("cartId", "Cart can't be blank");
        JsonObject cart = ownCart(r, cartId);
        if (Json.arr(cart, "items").size() == 0 && Json.arr(cart, "rooms").size() == 0) {
            throw ApiError.invalid("cartId", "The cart is empty");
        }
        if (db.find("userAddresses", Json.intOrNull(cart, "shippingAddressId")) == null) {
            throw ApiError.invalid("shippingAddressId", "Please choose a shipping address");
        }
        String remark = r.param("remark");
        JsonObject source = cart.deepCopy();
        if (remark != null && !remark.isEmpty()) source.addProperty("remark", remark);
        String now = now();
        source.addProperty("createdAt", now);
        source.addProperty("updatedAt", now);
        source.addProperty("paymentStatus", 10);
        source.addProperty("deliveryStatus", 10);
        JsonObject order = buildOrder(db.insert("orders", new JsonObject()), source);
        countOrdered(cart);
        cart.add("items", new JsonArray());
        cart.add("rooms", new JsonArray());
        cart.add("couponId", null);
        cart.addProperty("remark", "");
        cart.addProperty("updatedAt", now);
        return orderView(order);
    }

    /**
     * Fills the order row from a cart-shaped source: userId, items, rooms (roomProducts optional,
     * the room's own when absent), couponId or couponCode, shipping/invoice address, payment and
     * shipment ids, remark, paymentStatus, deliveryStatus, createdAt/updatedAt. Items and rooms
     * keep their priceType (1 when absent).
     */
    private JsonObject buildOrder(JsonObject order, JsonObject src) {
        int orderId = Json.integer(order, "id", 0);
        int userId = Json.integer(src, "userId", 0);
        int deliveryStatus = Json.integer(src, "deliveryStatus", 10);
        List<long[]> lines = new ArrayList<>();
        JsonArray items = new JsonArray(), rooms = new JsonArray(), deliveries = new JsonArray();
        for (JsonElement e : Json.arr(src, "items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject product = db.get("products", Json.intOrNull(it, "productId"), "product");
            int amount = Json.integer(it, "amount", 1);
            long[] l = line(unit(product), amount);
            lines.add(l);
            JsonObject p = views.productFull(product);
            items.add(Json.obj("id", items.size() + 1, "orderId", orderId, "productId", it.get("productId"),
                    "amount", amount, "priceType", Json.integer(it, "priceType", 1), "totalPrice", l[0], "totalDiscount", l[1], "product", p));
            deliveries.add(Json.obj("id", deliveries.size() + 1, "orderId", orderId, "refRoomId", 0,
                    "refProductId", it.get("productId"), "amount", amount, "status", deliveryStatus,
                    "roomName", "", "product", p.deepCopy()));
        }
        for (JsonElement e : Json.arr(src, "rooms")) {
            JsonObject cr = e.getAsJsonObject();
            JsonObject room = db.get("rooms", Json.intOrNull(cr, "roomId"), "room");
            JsonArray joins = cr.has("roomProducts") ? Json.arr(cr, "roomProducts") : Json.arr(room, "roomProducts");
            int amount = Json.integer(cr, "amount", 1);
            long[] u = unit(joins);
            long[] l = line(u, amount);
            lines.add(l);
            JsonObject roomView = roomWithProducts(room, joins, u);
            rooms.add(Json.obj("id", rooms.size() + 1, "orderId", orderId, "refRoomId", room.get("id"),
                    "amount", amount, "priceType", Json.integer(cr, "priceType", 1), "totalPrice", l[0], "totalDiscount", l[1], "room", roomView));
            for (JsonElement pe : roomView.getAsJsonArray("products")) {
                JsonObject pi = pe.getAsJsonObject();
                deliveries.add(Json.obj("id", deliveries.size() + 1, "orderId", orderId, "refRoomId", room.get("id"),
                        "refProductId", pi.get("productId"), "amount", Json.integer(pi, "amount", 1) * amount,
                        "status", deliveryStatus, "roomName", room.get("name"), "product", pi.get("product").deepCopy()));
            }
        }
        JsonObject coupon = db.find("coupons", Json.intOrNull(src, "couponId"));
        if (coupon == null && !Json.isNull(src, "couponCode")) {
            for (JsonObject c : db.all("coupons")) if (Json.str(c, "code", "").equalsIgnoreCase(Json.str(src, "couponCode"))) coupon = c;
        }
        JsonObject shipment = shipmentOf(src);
        JsonObject payment = db.find("payments", Json.intOrNull(src, "paymentId"));
        if (payment == null) payment = defaultRow("payments");
        JsonObject ship = db.get("userAddresses", Json.intOrNull(src, "shippingAddressId"), "user-address");
        JsonObject invoice = db.find("userAddresses", Json.intOrNull(src, "invoiceAddressId"));
        if (invoice == null) invoice = ship;
        JsonObject profile = accounts.profileOfUser(userId);

        order.addProperty("displayId", String.format(Locale.ROOT, "HP%06d", orderId));
        order.addProperty("userId", userId);
        order.add("userProfileId", profile.get("id"));
        order.add("cartId", Json.orNull(src.get("id")));
        order.addProperty("paymentStatus", Json.integer(src, "paymentStatus", 10));
        order.addProperty("deliveryStatus", deliveryStatus);
        order.add("paymentId", payment == null ? null : payment.get("id"));
        order.add("shipmentId", shipment == null ? null : shipment.get("id"));
        order.add("userRemark", Json.toJson(Json.str(src, "remark", "")));
        order.add("couponCode", coupon == null ? null : coupon.deepCopy());
        JsonObject totals = totals(lines, coupon, shipment);
        for (String k : totals.keySet()) order.add(k, totals.get(k));
        order.add("items", items);
        order.add("rooms", rooms);
        order.add("orderDeliveries", deliveries);
        order.add("shippingAddress", views.address(ship));
        order.add("invoiceAddress", views.address(invoice));
        order.add("shipment", Json.orNull(Json.copy(shipment)));
        order.add("createdAt", Json.toJson(Json.str(src, "createdAt", now())));
        order.add("updatedAt", Json.toJson(Json.str(src, "updatedAt", Json.str(order, "createdAt"))));
        return order;
    }

    /** Best-seller counts: numOrders of each product and room bought. */
    private void countOrdered(JsonObject cart) {
        for (JsonElement e : Json.arr(cart, "items")) {
            JsonObject it = e.getAsJsonObject();
            bump("products", Json.intOrNull(it, "productId"), Json.integer(it, "amount", 0));
        }
        for (JsonElement e : Json.arr(cart, "rooms")) {
            JsonObject cr = e.getAsJsonObject();
            int amount = Json.integer(cr, "amount", 0);
            bump("rooms", Json.intOrNull(cr, "roomId"), amount);
            for (JsonElement j : Json.arr(cr, "roomProducts")) {
                bump("products", Json.intOrNull(j.getAsJsonObject(), "productId"), Json.integer(j.getAsJsonObject(), "amount", 0) * amount);
            }
        }
    }

    private void bump(String table, Integer id, int by) {
        JsonObject row = db.find(table, id);
        if (row != null) row.addProperty("numOrders", Json.integer(row, "numOrders", 0) + by);
    }

    /** data.json lists orders in the compact, cart-like form; they are priced like new ones. */
    void buildSeedOrders() {
        for (JsonObject o : new ArrayList<>(db.all("orders"))) {
            if (o.has("orderDeliveries")) continue;
            JsonObject src = o.deepCopy();
            src.remove("id");
            for (String k : new ArrayList<>(o.keySet())) if (!k.equals("id")) o.remove(k);
            buildOrder(o, src);
        }
    }

    /** The order with its payment and the payment page's address and parameters. */
    JsonObject orderView(JsonObject order) {
        JsonObject out = order.deepCopy();
        out.add("payment", Json.orNull(Json.copy(db.find("payments", Json.intOrNull(order, "paymentId")))));
        out.addProperty("orderPaymentUrl", root() + "billing/pay");
        JsonObject parameter = Json.obj("orderId", String.valueOf(Json.integer(order, "id", 0)),
                "displayId", Json.str(order, "displayId"), "amount", String.valueOf(Json.num(order, "totalPrice", 0)),
                "currency", "THB", "paymentId", String.valueOf(Json.integer(order, "paymentId", 0)),
                "returnUrl", db.base + "billing/return");
        out.addProperty("orderPaymentParameter", parameter.toString());
        return out;
    }

    JsonArray ordersOf(int userId) {
        JsonArray out = new JsonArray();
        for (JsonObject o : db.where("orders", "userId", userId)) out.add(orderView(o));
        return out;
    }

    private JsonObject ownOrder(ApiServer.Req r, int orderId) {
        int userId = r.userId();
        JsonObject o = db.get("orders", orderId, "order");
        if (Json.integer(o, "userId", -1) != userId) throw ApiError.unauthorized();
        return o;
    }

    /** GET orders?filter: the filter applies to the signed-in user's orders only. */
    JsonElement orders(ApiServer.Req r) {
        int userId = r.userId();
        Filter f = r.filter();
        JsonArray out = new JsonArray();
        for (JsonObject o : f.apply(db.where("orders", "userId", userId))) out.add(f.project(orderView(o)));
        return out;
    }

    JsonElement order(ApiServer.Req r, int orderId) {
        return orderView(ownOrder(r, orderId));
    }

    /** PUT orders/{id} with paymentId: the payment method to pay the order with. */
    JsonElement updateOrderPayment(ApiServer.Req r, int orderId) {
        JsonObject o = ownOrder(r, orderId);
        Integer paymentId = intParam(r, "paymentId");
        if (paymentId == null) throw ApiError.invalid("paymentId", "Please choose a payment method");
        if (Json.integer(o, "paymentStatus", 0) == 20) throw ApiError.invalid("paymentId", "This order is already paid");
        o.addProperty("paymentId", payment(paymentId));
        o.addProperty("updatedAt", now());
        return orderView(o);
    }

    // ------------------------------------------------------------------------------ billing stand-in

    private String root() {
        return db.base.substring(0, db.base.length() - "api/".length());
    }

    /** /billing/pay (GET or the web view's POST): no payment is taken; the order stays unpaid. */
    ApiServer.Reply billingPage(ApiServer.Req r) {
        if (!r.path.equals("billing/pay")) throw new ApiError(404, "Error", "Cannot " + r.method + " /" + r.path);
        Integer orderId = intParam(r, "orderId");
        JsonObject order = db.find("orders", orderId);
        String back = db.base + "billing/return?orderId=" + (orderId == null ? "" : orderId) + "&status=unpaid";
        int status = order == null ? 0 : Json.integer(order, "paymentStatus", 0);
        String what = order == null ? "Unknown order." : "Order " + Json.str(order, "displayId") + ", total "
                + Json.num(order, "totalPrice", 0) + " THB: " + (status == 20 || status == 21 ? "already paid."
                : "not paid (this page takes no payment).");
        back = back.replace("&", "&amp;");
        return ApiServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"2;url=" + back + "\"><title>Payment</title></head>"
                + "<body><h1>Payment (stand-in)</h1><p id=\"status\">" + what.replace("<", "&lt;") + "</p>"
                + "<p><a id=\"back\" href=\"" + back + "\">Back to HomePrise</a></p></body></html>");
    }

    /** /api/billing/return: where the payment page sends the web view back; reports the order's state. */
    JsonElement billingReturn(ApiServer.Req r) {
        Integer orderId = intParam(r, "orderId");
        JsonObject order = db.find("orders", orderId);
        int status = order == null ? 0 : Json.integer(order, "paymentStatus", 0);
        return Json.obj("orderId", orderId, "paymentStatus", status, "paid", status == 20 || status == 21);
    }

    private static Integer intParam(ApiServer.Req r, String k) {
        String v = r.param(k);
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.invalid(k, k + " must be a number");
        }
    }
}
