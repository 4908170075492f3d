// Replacement for the app's backend (stubs/api): an error reply in LoopBack's shape,
// {"error":{"statusCode":N,"name":...,"message":...[,"details":{"messages":{field:[text]}}]}}.
package com.lormerex.homeprise.stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Status codes follow the client's mapping (ServiceManager.onResponseData): 401 only for a missing
 * or unknown token and a failed login (the app logs the user out on 400-403); 422 for validation,
 * with details.messages whose first entry the app shows; 404 for unknown ids and routes.
 */
final class ApiError extends RuntimeException {

    final int status;
    final String name;
    final JsonObject messages;

    ApiError(int status, String name, String message) {
        this(status, name, message, null);
    }

    private ApiError(int status, String name, String message, JsonObject messages) {
        super(message);
        this.status = status;
        this.name = name;
        this.messages = messages;
    }

    /** 422 ValidationError for one field; the field's text is what the app shows. */
    static ApiError invalid(String field, String text) {
        JsonObject m = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(text);
        m.add(field, a);
        return new ApiError(422, "ValidationError", "The instance is not valid. Details: `" + field + "` " + text + ".", m);
    }

    static ApiError notFound(String what, Object id) {
        return new ApiError(404, "Error", "Unknown \"" + what + "\" id \"" + id + "\".");
    }

    static ApiError unauthorized() {
        return new ApiError(401, "Error", "Authorization Required");
    }

    JsonObject body() {
        JsonObject e = Json.obj("statusCode", status, "name", name, "message", getMessage());
        if (messages != null) e.add("details", Json.obj("messages", messages));
        return Json.obj("error", e);
    }
}
