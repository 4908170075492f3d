// Replacement for the app's backend (stubs/api): the app's own server cannot be had, so this small
// HTTP server answers the requests Service/ServiceManager.java sends, in the shapes it parses.
// Plain stand-ins inside it: the payment page (billing, see Shop), the Facebook token check
// (sign-in, see Accounts) and the placeholder images (see Images).
//
// THE TOTALS RULE (carts and orders alike, computed in Shop.totals and nowhere else; whole baht):
//   for each line (a loose product, or a room with the products kept in its cart line):
//     unit price  = product price, or for a room the sum of its products' price x amount
//     unit normal = product normalPrice (price when normalPrice is 0), or the room's sum of those
//     line totalPrice    = unit price x amount
//     line totalDiscount = (unit normal - unit price) x amount            (the product discount)
//   subtotal        = sum of line totalPrice
//   couponDiscount  = coupon percent of subtotal, rounded down, capped at the coupon's maxDiscount
//                     and at the subtotal (0 without a coupon)
//   billingDiscount = 0, promotions = []   (the data has no billing promotions)
//   shippingPrice   = price of the chosen shipment (the isDefault one until one is chosen);
//                     0 when there are no lines
//   totalPrice      = subtotal - couponDiscount - billingDiscount + shippingPrice   (grand total)
//   totalDiscount   = sum of line totalDiscount + couponDiscount + billingDiscount
//   vat             = round(totalPrice x 7 / 107)    (prices include 7% VAT; shown, not added)
// So totalPrice + totalDiscount - shippingPrice is the sum at normal prices, as CartActivity shows.
package com.lormerex.homeprise.stubapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves http://localhost:PORT/api/... (double slashes in a path are collapsed). Bodies are read
 * as sent: form-urlencoded, JSON or multipart; a handler reads its fields through Req.param
 * whichever the kind. Every start() loads data.json afresh, so starting again resets the state;
 * reset() does the same on a running server. Requests are handled one at a time.
 */
public final class ApiServer {

    public static final int DEFAULT_PORT = 8090;

    private final HttpServer http;
    private final ExecutorService executor;
    private final int port;
    private final File dataFile;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private Store store;
    private Accounts accounts;
    private Catalogue catalogue;
    private Shop shop;

    private ApiServer(int port, File dataFile) throws IOException {
        this.port = port;
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        routes();
        http.start();
    }

    /** Starts a server on the port, state loaded from data.json (see Store.findDataFile). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, Store.findDataFile());
    }

    public static ApiServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer s = start(port);
        System.out.println("HomePrise API replacement serving " + s.baseUrl() + " (data " + s.dataFile + ")");
        System.out.println("demo account: demo@homeprise.example / demo1234");
    }

    /** http://localhost:PORT/api/ - the app's R.string.service_url when PORT is 8090. */
    public String baseUrl() {
        return "http://localhost:" + port + "/api/";
    }

    public int port() {
        return port;
    }

    /** Puts the state back to the seed in data.json (tokens and uploads are dropped). */
    public synchronized void reset() throws IOException {
        store = Store.load(dataFile, baseUrl());
        Views views = new Views(store);
        accounts = new Accounts(store, views);
        catalogue = new Catalogue(store, views);
        shop = new Shop(store, views, accounts);
        shop.buildSeedOrders();
    }

    /**
     * A copy of the stored rows of one data.json table as they are now (e.g. "carts", "orders",
     * "userAddresses", "users"), for tests asserting what the server holds; [] for an unknown one.
     */
    public synchronized com.google.gson.JsonArray rows(String table) {
        return Store.rows(store.all(table)).deepCopy();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------------------------- routes

    interface Handler {
        Object handle(Req req, String[] groups);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    /** Paths are relative to /api/; (\d+) groups are ids. */
    private void routes() {
        // account and profile
        on("POST", "user-profile/register", (r, g) -> accounts.register(r));
        on("POST", "users/login", (r, g) -> accounts.login(r));
        on("POST", "users/facebookLogin", (r, g) -> accounts.facebookLogin(r));
        on("POST", "users/reset", (r, g) -> accounts.resetPassword(r));
        on("GET", "users/me", (r, g) -> accounts.me(r));
        on("POST", "user-profile/changePassword", (r, g) -> accounts.changePassword(r));
        on("GET", "user-profile/getByUser/(\\d+)", (r, g) -> accounts.getByUser(r, id(g[0])));
        on("PUT", "user-profile/(\\d+)", (r, g) -> accounts.updateProfile(r, id(g[0])));
        on("POST", "user-profile/(\\d+)/image/upload", (r, g) -> accounts.uploadImage(r, id(g[0])));
        on("GET", "user-profile/(\\d+)/getUserCollection", (r, g) -> accounts.collections(r, id(g[0])));
        on("GET", "user-profile/(\\d+)/userAddress", (r, g) -> accounts.addresses(r, id(g[0])));
        on("GET", "user-profile/(\\d+)/userAddress/(\\d+)", (r, g) -> accounts.address(r, id(g[0]), id(g[1])));
        on("POST", "user-address", (r, g) -> accounts.saveAddress(r, null));
        on("PUT", "user-address/(\\d+)", (r, g) -> accounts.saveAddress(r, id(g[0])));
        on("DELETE", "user-address/(\\d+)", (r, g) -> accounts.deleteAddress(r, id(g[0])));
        on("PUT", "collections/(\\d+)/(rooms|products)/rel/(\\d+)", (r, g) -> accounts.like(r, id(g[0]), g[1], id(g[2]), true));
        on("DELETE", "collections/(\\d+)/(rooms|products)/rel/(\\d+)", (r, g) -> accounts.like(r, id(g[0]), g[1], id(g[2]), false));
        on("GET", "designer-profile/getByUser/(\\d+)", (r, g) -> accounts.designerProfile(r, id(g[0])));
        // geography
        on("GET", "provinces", (r, g) -> catalogue.find(r, "provinces"));
        on("GET", "provinces/findOne", (r, g) -> catalogue.findOne(r, "provinces"));
        on("GET", "provinces/(\\d+)", (r, g) -> catalogue.findById(r, "provinces", id(g[0])));
        on("GET", "districts", (r, g) -> catalogue.find(r, "districts"));
        on("GET", "sub-districts", (r, g) -> catalogue.find(r, "subDistricts"));
        // catalogue
        on("GET", "brands/getBrandHasProduct", (r, g) -> catalogue.brandsHavingProducts(r));
        on("POST", "categories/categoriesHasProduct", (r, g) -> catalogue.categoriesHavingProducts(r));
        on("GET", "categories/(\\d+)", (r, g) -> catalogue.findById(r, "categories", id(g[0])));
        on("GET", "banners/mobile", (r, g) -> catalogue.find(r, "banners"));
        on("POST", "products/relation/query", (r, g) -> catalogue.productQuery(r));
        on("GET", "products", (r, g) -> catalogue.find(r, "products"));
        on("GET", "products/(\\d+)/related/productsByTags", (r, g) -> catalogue.relatedProducts(r, id(g[0])));
        on("GET", "products/(\\d+)/related/rooms", (r, g) -> catalogue.relatedRooms(r, id(g[0])));
        on("POST", "rooms/relation/paginate", (r, g) -> catalogue.roomQuery(r));
        on("GET", "rooms/(\\d+)", (r, g) -> catalogue.room(r, id(g[0])));
        on("GET", "room-categories", (r, g) -> catalogue.find(r, "roomCategories"));
        on("GET", "styles", (r, g) -> catalogue.find(r, "styles"));
        on("GET", "developers/developersHasRooms", (r, g) -> catalogue.havingRooms(r, "developers", "developerId"));
        on("GET", "developer/projects/developerProjectsHasRooms", (r, g) -> catalogue.havingRooms(r, "projects", "developerProjectId"));
        on("GET", "plan-types/planTypesHasRooms", (r, g) -> catalogue.havingRooms(r, "planTypes", "planTypeId"));
        on("GET", "payments", (r, g) -> catalogue.find(r, "payments"));
        on("GET", "shipments", (r, g) -> catalogue.find(r, "shipments"));
        // cart
        on("POST", "carts", (r, g) -> shop.createCart(r));
        on("GET", "carts/(\\d+)", (r, g) -> shop.cart(r, id(g[0])));
        on("PUT", "carts/(\\d+)", (r, g) -> shop.updateCart(r, id(g[0])));
        on("PUT", "carts/(\\d+)/items/add/(\\d+)", (r, g) -> shop.setProduct(r, id(g[0]), id(g[1]), false));
        on("POST", "carts/(\\d+)/items/add/(\\d+)", (r, g) -> shop.setProduct(r, id(g[0]), id(g[1]), true));
        on("PUT", "carts/(\\d+)/rooms/add/(\\d+)", (r, g) -> shop.setRoom(r, id(g[0]), id(g[1]), false));
        on("POST", "carts/(\\d+)/rooms/add/(\\d+)", (r, g) -> shop.setRoom(r, id(g[0]), id(g[1]), true));
        on("DELETE", "carts/(\\d+)/room/(\\d+)/remove/(\\d+)", (r, g) -> shop.removeRoomProduct(r, id(g[0]), id(g[1]), id(g[2])));
        on("PUT", "carts/(\\d+)/coupon/apply", (r, g) -> shop.applyCoupon(r, id(g[0])));
        on("DELETE", "carts/(\\d+)/coupon/remove", (r, g) -> shop.removeCoupon(r, id(g[0])));
        // orders and the payment stand-in
        on("POST", "orders/createOrder", (r, g) -> shop.createOrder(r));
        on("GET", "orders", (r, g) -> shop.orders(r));
        on("GET", "orders/(\\d+)", (r, g) -> shop.order(r, id(g[0])));
        on("PUT", "orders/(\\d+)", (r, g) -> shop.updateOrderPayment(r, id(g[0])));
        on("GET", "billing/return", (r, g) -> shop.billingReturn(r));
        // files
        on("GET", "images/([A-Za-z0-9_.-]+)\\.png", (r, g) -> Reply.png(Images.placeholder(g[0])));
        on("GET", "files/([A-Za-z0-9_.-]+)", (r, g) -> accounts.file(g[0]));
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ApiError(404, "Error", "Unknown id \"" + s + "\".");
        }
    }

    // ---------------------------------------------------------------------------------- plumbing

    /** A reply other than a JSON 200. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply png(byte[] bytes) {
            return new Reply(200, "image/png", bytes);
        }

        static Reply html(String page) {
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Reply noContent() {
            return new Reply(204, null, new byte[0]);
        }
    }

    /** One uploaded multipart part. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    /** The parsed request. */
    final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        JsonElement json;
        final String authorization;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = path;
            this.authorization = ex.getRequestHeaders().getFirst("Authorization");
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (method.equals("GET") || body.length == 0) return;
            String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (t.startsWith("multipart/")) {
                parseMultipart(body, type, form, parts);
            } else if (t.contains("json") || (!t.contains("urlencoded") && looksLikeJson(body))) {
                try {
                    json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new ApiError(422, "SyntaxError", "The request body is not valid JSON: " + e.getMessage());
                }
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
        }

        /** A field from the form, the JSON body object or the query, in that order; null if absent. */
        String param(String name) {
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
                return Json.str(json.getAsJsonObject(), name);
            }
            return query.get(name);
        }

        JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        Filter filter() {
            return Filter.parse(query.get("filter"));
        }

        /** The bearer token, or null. */
        String token() {
            if (authorization == null) return null;
            String a = authorization.trim();
            if (a.regionMatches(true, 0, "Bearer", 0, 6)) a = a.substring(6).trim();
            return a.isEmpty() ? null : a;
        }

        /** The signed-in user's (account) id, or null when the request carries no known token. */
        Integer userIdOrNull() {
            String t = token();
            return t == null ? null : store.tokens.get(t);
        }

        /** The signed-in user's (account) id; 401 when the token is missing or unknown. */
        int userId() {
            Integer id = userIdOrNull();
            if (id == null) throw ApiError.unauthorized();
            return id;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String path = decode(raw);
            if (path.startsWith("/billing/")) {
                Req req = new Req(ex, path.substring(1));
                synchronized (this) {
                    reply = shop.billingPage(req);
                }
            } else if (path.startsWith("/api/") || path.equals("/api")) {
                String rel = path.length() > 5 ? path.substring(5) : "";
                if (rel.endsWith("/")) rel = rel.substring(0, rel.length() - 1);
                Req req = new Req(ex, rel);
                synchronized (this) {
                    reply = dispatch(req);
                }
            } else {
                throw new ApiError(404, "Error", "Cannot " + ex.getRequestMethod() + " " + raw);
            }
        } catch (ApiError e) {
            reply = json(e.status, e.body());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, new ApiError(500, "Error", String.valueOf(e)).body());
        }
        if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        if (reply.status == 204 || ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        ex.close();
    }

    private Reply dispatch(Req req) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            String[] groups = new String[m.groupCount()];
            for (int i = 0; i < groups.length; i++) groups[i] = m.group(i + 1);
            Object result = route.handler.handle(req, groups);
            if (result instanceof Reply) return (Reply) result;
            return json(200, (JsonElement) result);
        }
        throw new ApiError(404, "Error", (pathKnown ? "Method " + req.method + " not allowed on " : "Cannot " + req.method + " ")
                + "/api/" + req.path);
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static boolean looksLikeJson(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return s.startsWith("{") || s.startsWith("[");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) {
                throw new ApiError(422, "SyntaxError", "Malformed url-encoded value: " + pair);
            }
        }
    }

    /** multipart/form-data: parts by name, file parts keep their bytes. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, Part> parts) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) throw new ApiError(422, "SyntaxError", "multipart body without a boundary");
        String delimiter = "--" + bm.group(1);
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            start = text.indexOf("\r\n", start) + 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0 || start < 2) break;
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (headerEnd < 0 || headerEnd > next) break;
            Part part = new Part();
            for (String h : text.substring(start, headerEnd).split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h);
                    if (n.find()) part.name = n.group(1);
                    Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
                    if (f.find()) part.filename = f.group(1);
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = h.substring(13).trim();
                }
            }
            part.data = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (part.name != null) {
                if (part.filename == null) fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                parts.put(part.name, part);
            }
            pos = next + 2;
        }
    }
}
