// Replacement for the app's backend (stubs/api): accounts, sessions, profiles, likes in
// collections, user addresses and the designer profile. Plain stand-in part: Facebook sign-in,
// which only knows the test tokens data.json lists ("facebookTokens") and refuses any other.
package com.lormerex.homeprise.stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Two ids per person, as in the app: the account ("users", its id is what users/me returns, the
 * authUserId) and the profile ("userProfiles", the app's User model; its "userId" points back).
 * Every user has two collections: type 2 for liked rooms, type 1 for liked products.
 * Protected requests need "Authorization: Bearer <token>" from users/login or
 * users/facebookLogin; someone else's profile, address, collection, cart or order is a 401.
 */
final class Accounts {

    private final Store db;
    private final Views views;
    Shop shop;

    Accounts(Store db, Views views) {
        this.db = db;
        this.views = views;
    }

    // ------------------------------------------------------------------------------ sessions

    JsonElement register(ApiServer.Req r) {
        String email = r.param("email");
        String password = r.param("password");
        if (email == null || email.trim().isEmpty()) throw ApiError.invalid("email", "Email can't be blank");
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiError.invalid("email", "Email is invalid");
        if (userByEmail(email) != null) throw ApiError.invalid("email", "Email already exists");
        if (password == null || password.isEmpty()) throw ApiError.invalid("password", "Password can't be blank");
        String now = Shop.now();
        JsonObject user = db.insert("users", Json.obj("email", email.trim(), "password", password,
                "roleIds", Json.intArray(Arrays.asList(1)), "createdAt", now));
        int userId = Json.integer(user, "id", 0);
        String name = r.param("name");
        JsonObject profile = db.insert("userProfiles", Json.obj("userId", userId,
                "name", name == null ? "" : name, "surname", nz(r.param("surname")), "phone", nz(r.param("phone")),
                "lang", "th", "image", null, "developerIds", new JsonArray(), "createdAt", now));
        int profileId = Json.integer(profile, "id", 0);
        db.insert("collections", Json.obj("userProfileId", profileId, "type", 2, "name", "Liked rooms", "roomIds", new JsonArray(), "productIds", new JsonArray()));
        db.insert("collections", Json.obj("userProfileId", profileId, "type", 1, "name", "Liked products", "roomIds", new JsonArray(), "productIds", new JsonArray()));
        return profile(profile, null);
    }

    JsonElement login(ApiServer.Req r) {
        JsonObject user = userByEmail(r.param("email"));
        String password = r.param("password");
        if (user == null || password == null || !password.equals(Json.str(user, "password"))) {
            throw new ApiError(401, "Error", "login failed");
        }
        return session(Json.integer(user, "id", 0));
    }

    JsonElement facebookLogin(ApiServer.Req r) {
        String token = r.param("token");
        for (JsonObject fb : db.all("facebookTokens")) {
            if (token != null && token.equals(Json.str(fb, "token")) && db.find("users", Json.intOrNull(fb, "userId")) != null) {
                return session(Json.integer(fb, "userId", 0));
            }
        }
        throw new ApiError(401, "Error", "Facebook sign-in failed: the access token is not valid");
    }

    private JsonObject session(int userId) {
        String token = db.newToken();
        db.tokens.put(token, userId);
        return Json.obj("token", token, "id", token, "ttl", 1209600, "userId", userId, "created", Shop.now());
    }

    JsonElement resetPassword(ApiServer.Req r) {
        String email = r.param("email");
        if (email == null || email.trim().isEmpty()) throw ApiError.invalid("email", "Email can't be blank");
        if (userByEmail(email) == null) throw new ApiError(404, "Error", "Email not found");
        return Json.obj("message", "Password reset instructions were sent to " + email.trim());
    }

    JsonElement me(ApiServer.Req r) {
        JsonObject user = db.get("users", r.userId(), "user");
        return Json.obj("id", user.get("id"), "email", user.get("email"));
    }

    JsonElement changePassword(ApiServer.Req r) {
        JsonObject user = db.get("users", r.userId(), "user");
        String oldPass = r.param("oldpass");
        String newPass = r.param("newpass");
        if (oldPass == null || !oldPass.equals(Json.str(user, "password"))) {
            throw ApiError.invalid("oldpass", "The current password is not correct");
        }
        if (newPass == null || newPass.isEmpty()) throw ApiError.invalid("newpass", "New password can't be blank");
        user.addProperty("password", newPass);
        return Json.obj("message", "Password changed");
    }

    private JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : db.all("users")) {
            if (email.trim().equalsIgnoreCase(Json.str(u, "email", ""))) return u;
        }
        return null;
    }

    // ------------------------------------------------------------------------------ profiles

    JsonObject profileOfUser(int userId) {
        List<JsonObject> p = db.where("userProfiles", "userId", userId);
        if (p.isEmpty()) throw ApiError.notFound("user-profile of user", userId);
        return p.get(0);
    }

    /** The profile by id, which must be the signed-in user's. */
    JsonObject ownProfile(ApiServer.Req r, int profileId) {
        int userId = r.userId();
        JsonObject p = db.get("userProfiles", profileId, "user-profile");
        if (Json.integer(p, "userId", -1) != userId) throw ApiError.unauthorized();
        return p;
    }

    JsonElement getByUser(ApiServer.Req r, int userId) {
        if (r.userId() != userId) throw ApiError.unauthorized();
        Filter f = r.filter();
        return f.project(profile(profileOfUser(userId), f.include));
    }

    /**
     * The app's User: the profile with its account (user: email, roles), userDevelopers, userCart
     * (the user's latest cart, or null), userCollections (also as userCollection, the include's
     * spelling), likeRoomList/likeProductList (ids in the collections); userOrder and userAddress
     * when included. All of it is always sent but those two, since the app replaces its stored
     * user with the PUT reply too.
     */
    JsonObject profile(JsonObject p, Map<String, JsonElement> include) {
        Map<String, JsonElement> inc = Views.include("userDevelopers");
        inc.put("user", Json.toJson("roles"));
        if (include != null && include.containsKey("userAddress")) inc.put("userAddress", null);
        JsonObject out = views.view("userProfiles", p, inc);
        int userId = Json.integer(p, "userId", 0);
        int profileId = Json.integer(p, "id", 0);
        JsonObject cart = shop.currentCart(userId);
        out.add("userCart", cart == null ? null : shop.cartView(cart));
        JsonArray collections = new JsonArray();
        JsonArray likeRooms = new JsonArray();
        JsonArray likeProducts = new JsonArray();
        for (JsonObject c : db.where("collections", "userProfileId", profileId)) {
            collections.add(collection(c));
            for (Integer id : Json.ints(c, Json.integer(c, "type", 0) == 2 ? "roomIds" : "productIds")) {
                (Json.integer(c, "type", 0) == 2 ? likeRooms : likeProducts).add(id);
            }
        }
        out.add("userCollections", collections);
        out.add("userCollection", collections.deepCopy());
        out.add("likeRoomList", likeRooms);
        out.add("likeProductList", likeProducts);
        if (include != null && include.containsKey("userOrder")) out.add("userOrder", shop.ordersOf(userId));
        return out;
    }

    JsonElement updateProfile(ApiServer.Req r, int profileId) {
        JsonObject p = ownProfile(r, profileId);
        for (String k : Arrays.asList("name", "surname", "phone", "lang")) {
            String v = r.param(k);
            if (v == null) continue;
            if (k.equals("name") && v.trim().isEmpty()) throw ApiError.invalid("name", "Name can't be blank");
            p.addProperty(k, v);
        }
        p.addProperty("updatedAt", Shop.now());
        return profile(p, null);
    }

    JsonElement uploadImage(ApiServer.Req r, int profileId) {
        JsonObject p = ownProfile(r, profileId);
        ApiServer.Part part = r.parts.get("file");
        if (part == null || part.filename == null || part.data.length == 0) throw ApiError.invalid("file", "No file was uploaded");
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')) : ".png";
        String name = "profile_" + profileId + "_" + (db.files.size() + 1) + ext.replaceAll("[^A-Za-z0-9.]", "");
        db.files.put(name, part.data);
        JsonObject photo = Json.obj("name", name, "originalFilename", part.filename,
                "type", part.contentType == null ? "application/octet-stream" : part.contentType,
                "size", part.data.length, "url", db.base + "files/" + name);
        p.add("image", photo);
        return Json.obj("file", photo.deepCopy());
    }

    ApiServer.Reply file(String name) {
        byte[] data = db.files.get(name);
        if (data == null) throw new ApiError(404, "Error", "File not found: " + name);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new ApiServer.Reply(200, type, data);
    }

    // ------------------------------------------------------------------------------ collections

    JsonElement collections(ApiServer.Req r, int profileId) {
        ownProfile(r, profileId);
        JsonArray out = new JsonArray();
        for (JsonObject c : db.where("collections", "userProfileId", profileId)) out.add(collection(c));
        return out;
    }

    /** A collection with its rooms and products (both arrays always present). */
    JsonObject collection(JsonObject c) {
        JsonObject out = views.view("collections", c, null);
        out.add("rooms", views.array("rooms", db.byIds("rooms", Json.ints(c, "roomIds")), Views.include("style", "developer", "project", "planType")));
        out.add("products", views.array("products", db.byIds("products", Json.ints(c, "productIds")), null));
        return out;
    }

    /** PUT (like) / DELETE (unlike) collections/{id}/rooms|products/rel/{id}; numLike follows. */
    Object like(ApiServer.Req r, int collectionId, String kind, int targetId, boolean add) {
        int userId = r.userId();
        JsonObject c = db.get("collections", collectionId, "collection");
        JsonObject owner = db.find("userProfiles", Json.intOrNull(c, "userProfileId"));
        if (owner == null || Json.integer(owner, "userId", -1) != userId) throw ApiError.unauthorized();
        boolean rooms = kind.equals("rooms");
        if (Json.integer(c, "type", 0) != (rooms ? 2 : 1)) {
            throw ApiError.invalid(kind, "Collection " + collectionId + " does not hold " + kind);
        }
        JsonObject target = db.get(rooms ? "rooms" : "products", targetId, rooms ? "room" : "product");
        String key = rooms ? "roomIds" : "productIds";
        List<Integer> ids = new ArrayList<>(Json.ints(c, key));
        boolean has = ids.contains(targetId);
        if (add && !has) ids.add(targetId);
        if (!add && has) ids.remove(Integer.valueOf(targetId));
        if (add != has) {
            target.addProperty("numLike", Math.max(0, Json.integer(target, "numLike", 0) + (add ? 1 : -1)));
        }
        c.add(key, Json.intArray(ids));
        if (!add) return ApiServer.Reply.noContent();
        return Json.obj("collectionId", collectionId, rooms ? "roomId" : "productId", targetId);
    }

    // ------------------------------------------------------------------------------ addresses

    JsonElement addresses(ApiServer.Req r, int profileId) {
        JsonObject p = ownProfile(r, profileId);
        return views.addresses(db.where("userAddresses", "userId", Json.integer(p, "userId", 0)));
    }

    JsonElement address(ApiServer.Req r, int profileId, int addressId) {
        JsonObject p = ownProfile(r, profileId);
        JsonObject a = db.get("userAddresses", addressId, "user-address");
        if (Json.integer(a, "userId", -1) != Json.integer(p, "userId", 0)) throw ApiError.notFound("user-address", addressId);
        return views.address(a);
    }

    private static final List<String> ADDRESS_TEXT = Arrays.asList("name", "surname", "phone", "taxId", "companyName",
            "address", "roomNumber", "floor", "buildingName", "zipcode", "houseNumber", "latitude", "longitude");

    /** POST user-address (addressId null) or PUT user-address/{id}; the owner is the signed-in user. */
    JsonElement saveAddress(ApiServer.Req r, Integer addressId) {
        int userId = r.userId();
        JsonObject a;
        if (addressId == null) {
            a = new JsonObject();
        } else {
            a = db.get("userAddresses", addressId, "user-address");
            if (Json.integer(a, "userId", -1) != userId) throw ApiError.unauthorized();
        }
        for (String k : ADDRESS_TEXT) {
            String v = r.param(k);
            if (v != null || addressId == null) a.add(k, Json.toJson(v));
        }
        for (String k : Arrays.asList("name", "surname", "phone", "address")) {
            if (Json.str(a, k, "").trim().isEmpty()) throw ApiError.invalid(k, cap(k) + " can't be blank");
        }
        Integer provinceId = intParam(r, "provinceId", Json.intOrNull(a, "provinceId"));
        Integer districtId = intParam(r, "districtId", Json.intOrNull(a, "districtId"));
        Integer subDistrictId = intParam(r, "subDistrictId", Json.intOrNull(a, "subDistrictId"));
        if (db.find("provinces", provinceId) == null) throw ApiError.invalid("provinceId", "Please choose a province");
        JsonObject district = db.find("districts", districtId);
        if (district == null || Json.integer(district, "provinceId", -1) != provinceId) {
            throw ApiError.invalid("districtId", "Please choose a district of the province");
        }
        JsonObject sub = db.find("subDistricts", subDistrictId);
        if (sub == null || Json.integer(sub, "districtId", -1) != districtId) {
            throw ApiError.invalid("subDistrictId", "Please choose a sub-district of the district");
        }
        Integer type = intParam(r, "addressType", Json.intOrNull(a, "addressType"));
        a.addProperty("addressType", type != null && type == 2 ? 2 : 1);
        a.addProperty("countryId", 1);
        a.addProperty("provinceId", provinceId);
        a.addProperty("districtId", districtId);
        a.addProperty("subDistrictId", subDistrictId);
        a.addProperty("userId", userId);
        a.addProperty("userProfileId", Json.integer(profileOfUser(userId), "id", 0));
        a.addProperty("updatedAt", Shop.now());
        if (addressId == null) {
            a.addProperty("createdAt", Shop.now());
            a = db.insert("userAddresses", a);
        }
        return views.address(a);
    }

    JsonElement deleteAddress(ApiServer.Req r, int addressId) {
        int userId = r.userId();
        JsonObject a = db.get("userAddresses", addressId, "user-address");
        if (Json.integer(a, "userId", -1) != userId) throw ApiError.unauthorized();
        for (Iterator<JsonObject> it = db.all("userAddresses").iterator(); it.hasNext(); ) {
            if (it.next() == a) it.remove();
        }
        for (JsonObject cart : db.all("carts")) {
            for (String k : Arrays.asList("shippingAddressId", "invoiceAddressId")) {
                if (Json.integer(cart, k, -1) == addressId) cart.add(k, null);
            }
        }
        return Json.obj("count", 1);
    }

    // ------------------------------------------------------------------------------ designer

    JsonElement designerProfile(ApiServer.Req r, int userId) {
        List<JsonObject> d = db.where("designerProfiles", "userId", userId);
        if (d.isEmpty()) throw ApiError.notFound("designer-profile of user", userId);
        Filter f = r.filter();
        return f.project(views.view("designerProfiles", d.get(0), f.include));
    }

    // ------------------------------------------------------------------------------ helpers

    private static Integer intParam(ApiServer.Req r, String k, Integer def) {
        String v = r.param(k);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.invalid(k, cap(k) + " must be a number");
        }
    }

    private static String cap(String k) {
        return Character.toUpperCase(k.charAt(0)) + k.substring(1);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
