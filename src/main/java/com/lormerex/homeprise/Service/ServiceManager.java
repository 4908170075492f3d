/*
 * Wraps the app's REST backend in one singleton, created when the class loads, that turns typed
 * method calls into OkHttp requests and parses the JSON replies with Gson or org.json. Each public
 * method builds an endpoint path and a body: a form, a JSON document, a multipart body, or a query
 * map whose filter value is a JSON string. It hands these to one of four private call helpers
 * along with a private raw-string callback that parses the reply for the caller's typed callback.
 * The helpers copy the shared header builder, refreshed with a bearer token read from Setting at
 * that moment, and enqueue the request off the main thread. Every outcome passes through
 * onResponseData or the network-failure branch, and both post the callback to the main looper.
 * init must run before any request, because it fills the base URL that every endpoint is appended
 * to, and header changes made by one method stay on the shared builder for later requests unless
 * removed.
 */
package com.lormerex.homeprise.Service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Banner;
import com.lormerex.homeprise.Model.Brand;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.Category;
import com.lormerex.homeprise.Model.DesignerProfile;
import com.lormerex.homeprise.Model.Developer;
import com.lormerex.homeprise.Model.District;
import com.lormerex.homeprise.Model.Material;
import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.Model.Paging;
import com.lormerex.homeprise.Model.Payment;
import com.lormerex.homeprise.Model.Photo;
import com.lormerex.homeprise.Model.PlanType;
import com.lormerex.homeprise.Model.Product;
import com.lormerex.homeprise.Model.Project;
import com.lormerex.homeprise.Model.Province;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.RoomCategory;
import com.lormerex.homeprise.Model.Shipment;
import com.lormerex.homeprise.Model.Style;
import com.lormerex.homeprise.Model.SubDistrict;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.Model.UserCollection;
import com.lormerex.homeprise.app.Filter.Model.FilterModel;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model.RequestUserAddress;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model.UserAddress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManager {

    /**
     * Media type of every raw JSON body built here, such as the serialized address and the product
     * and room filter documents; form and multipart bodies carry their own type instead.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built eagerly, so getInstance never returns null, but serviceUrl stays null until init has
     * been called on this same instance.
     */
    private static final ServiceManager ourInstance = new ServiceManager();
    private final static String TAG = "ServiceManager";
    /**
     * Base URL read from Setting in init. Each endpoint is joined to it by plain string
     * concatenation with no separator added, so the final path is whatever the two strings make
     * together.
     */
    private String serviceUrl;
    /**
     * The one header builder shared by all requests. getHeaders builds an immutable Headers copy
     * from it while a request is being created, so edits made later affect only requests built
     * afterwards, never one already built or in flight.
     */
    private Headers.Builder headersBuilder;

    public static ServiceManager getInstance() {
        return ourInstance;
    }

    private ServiceManager() {
        headersBuilder = new Headers.Builder();

        // The builder holds application/json as Content-Type from the start and keeps it until a
        // method replaces it, as changePassword does.
        HashMap<String, String> defaultHeader = new HashMap<>();
        defaultHeader.put("Content-Type", "application/json");
        setHeader(defaultHeader);

    }

    /**
     * Reads the base URL for the given context from Setting and returns the singleton so calls can
     * be chained. A null context throws before serviceUrl is touched; calling init again just
     * reads the URL again.
     */
    public ServiceManager init(Context context)
    {
        if (context == null) throw new IllegalArgumentException("ServiceManager context can not be initialized with null");
        serviceUrl = Setting.getInstance().getServiceUrl(context);

        return ourInstance;
    }

    /**
     * A new default Gson is made for each parse, with no adapters or naming policy registered, so
     * model fields are matched to the JSON keys by Gson's default field mapping.
     */
    private Gson getGson()
    {
        return new GsonBuilder().create();
    }

    /**
     * Posts to a Handler bound to the main looper, so every public callback runs on the Android
     * main thread even though OkHttp calls back on a worker thread. The post returns at once and
     * the runnable runs later, in queue order with other main-thread work.
     */
    private synchronized void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Copies each map entry into the shared builder. Because each key comes from the same map
     * being checked, the set branch is the one that applies, so an earlier value under that header
     * name is replaced rather than joined by a second value.
     */
    private void setHeader(HashMap<String, String> headers)
    {
        for (String key:headers.keySet())
        {
            if (headers.containsKey(key))
            {
                headersBuilder.set(key, headers.get(key));
            }
            else
            {
                headersBuilder.add(key, headers.get(key));
            }
        }
    }

    /**
     * Refreshes Authorization from the token Setting holds right now, then builds the header set.
     * The token is read per request, so once a new token is saved to Setting, every request built
     * after that carries it. String concatenation turns a null token into the text null after
     * Bearer.
     */
    private Headers getHeaders()
    {
        HashMap<String, String> authHeader = new HashMap<>();
        authHeader.put("Authorization", "Bearer " + Setting.getInstance().getToken());
        setHeader(authHeader);

        return headersBuilder.build();
    }

    /**
     * Removes every value of the named header from the shared builder; uploadProfileImage uses it
     * to take its Content-Disposition back out once its request has been built.
     */
    private void removeHeader(String key)
    {
        headersBuilder.removeAll(key);
    }

    /**
     * Builds a new client for each call, with 10 second connect and write timeouts and a 30 second
     * read timeout, then enqueues the request. enqueue returns at once, and OkHttp calls exactly
     * one of onFailure or onResponse on one of its own worker threads.
     */
    private void serviceAsyncCall(Request request, Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /**
     * Runs on the OkHttp worker thread and turns one HTTP response into a single callback posted
     * to the main thread. A 2xx body is passed on unchanged as a string. Any other status must
     * carry a JSON body with error.message; when it does not, the JSONException branch reports the
     * parser's message instead.
     */
    private void onResponseData(Response response, final OnDataResponse onDataResponse) throws IOException {
        if (response.isSuccessful()) {
            Log.e(TAG, "Get response from server using OkHttp ");
            // string() reads and closes the body here, off the main thread, because the body can
            // be consumed only once and reading it may block; the final local lets the posted
            // runnable use the text after this method has returned.
            final String bodyString = response.body().string();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDataResponse.onServiceResponse(bodyString);
                }
            });
        }
        else {
            try {
                // Both reads throw JSONException when the error body is not a JSON object or has
                // no error.message, which skips every status case and goes straight to the catch
                // below.
                JSONObject json = new JSONObject(response.body().string());
                String message = json.getJSONObject("error").getString("message");
                // Chooses the exception type the caller can test for. 422 gives
                // ServerErrorException with a field message. 400, 401, 402 and 403 give
                // TokenErrorException. A 500 with one fixed message also gives
                // TokenErrorException, and every other status gives ServerErrorException.
                switch (response.code()) {
                    case 422: {
                        // validation error: report the first message of the first invalid field
                        if (json.getJSONObject("error").has("details")) {
                            if (json.getJSONObject("error").getJSONObject("details").has("messages")) {
                                Iterator iterator = json.getJSONObject("error").getJSONObject("details").getJSONObject("messages").keys();
                                String key = (String) iterator.next();
                                // For a body such as {"error":{"message":"Validation
                                // failed","details":{"messages":{"email":["is invalid","is
                                // taken"]}}}} the reported text becomes is invalid, taken from the
                                // first key the iterator yields. When details or messages is
                                // absent, the top-level message is kept.
                                message = json.getJSONObject("error").getJSONObject("details").getJSONObject("messages").getJSONArray(key).getString(0);
                            }
                        }
                        // Anonymous classes can only read effectively final locals, so each branch
                        // copies the chosen message into a final variable before posting it.
                        final String errorMessage = message;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDataResponse.onServiceError(new ServerErrorException(errorMessage));
                            }
                        });
                        break;
                    }
                    // These four statuses all become TokenErrorException, which lets a caller tell
                    // an authorization problem apart from other server errors; the text is the
                    // server's error.message unchanged.
                    case 401:
                    case 403:
                    case 402:
                    case 400:
                    {
                        final String errorMessage = message;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDataResponse.onServiceError(new TokenErrorException(errorMessage));
                            }
                        });
                        break;
                    }
                    case 500:
                    {
                        // Only this exact text, compared case-sensitively, turns a 500 into a
                        // token error; the break inside the if leaves the switch so that default
                        // is not reached as well.
                        if ("No user with this access token was found.".equals(message))
                        {
                            final String errorMessage = message;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onDataResponse.onServiceError(new TokenErrorException(errorMessage));
                                }
                            });
                            break;
                        }
                        // any other 500 falls through to default
                    }
                    default: {
                        final String errorMessage = message;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDataResponse.onServiceError(new ServerErrorException(errorMessage));
                            }
                        });
                        break;
                    }
                }

            } catch (final JSONException e) {
                e.printStackTrace();
                // A JSON problem while reading the error body is reported as ServerErrorException
                // with the parser's message, so a non-JSON error page reaches the caller as that
                // message, not as the page text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataResponse.onServiceError(new ServerErrorException(e.getMessage()));
                    }
                });
            }
        }
    }

    /**
     * Builds a POST with the shared headers and a fresh bearer token, then enqueues it. The
     * headers are captured here, before this method returns, which is why a caller may change the
     * shared builder just before this call and undo the change just after it. Transport failures
     * such as timeouts or a lost connection become NetworkErrorException on the main thread, and
     * every response that does arrive, successful or not, goes to onResponseData.
     */
    private void callPostAsync(String url, RequestBody formBody, final OnDataResponse onDataResponse) {
        Request request = new Request.Builder()
                .url(url)
                .headers(getHeaders())
                .post(formBody)
                .build();
        // Logs a copy of the headers with Authorization removed; newBuilder works on a copy, so
        // the request that is sent still carries the token.
        Log.e("request",""+request.headers().newBuilder().removeAll("Authorization").build());

        serviceAsyncCall(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataResponse.onServiceError(new NetworkErrorException(e.getMessage()));
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onResponseData(response, onDataResponse);
            }
        });
    }

    /**
     * Same flow as callPostAsync with PUT as the method; the profile, cart, order, address and
     * collection updates go through it.
     */
    private void callPutAsync(String url, RequestBody formBody, final OnDataResponse onDataResponse) {
        Request request = new Request.Builder()
                .url(url)
                .headers(getHeaders())
                .put(formBody)
                .build();
        Log.e("request",""+request.headers().newBuilder().removeAll("Authorization").build());

        serviceAsyncCall(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataResponse.onServiceError(new NetworkErrorException(e.getMessage()));
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onResponseData(response, onDataResponse);
            }
        });
    }

    /**
     * Same flow with DELETE. OkHttp's delete takes a body, and every caller here passes an empty
     * form body.
     */
    private void callDeleteAsync(String url, RequestBody formBody, final OnDataResponse onDataResponse) {
        Request request = new Request.Builder()
                .url(url)
                .headers(getHeaders())
                .delete(formBody)
                .build();
        Log.e("request",""+request.headers().newBuilder().removeAll("Authorization").build());

        serviceAsyncCall(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataResponse.onServiceError(new NetworkErrorException(e.getMessage()));
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onResponseData(response, onDataResponse);
            }
        });
    }

    /**
     * Adds each map entry as a query parameter, and OkHttp percent-encodes the values, so the JSON
     * filter strings can be passed as they are. An empty map sends the bare URL. HttpUrl.parse
     * returns null for text it cannot parse, such as a URL built while serviceUrl is still null,
     * and newBuilder then throws on the caller's thread.
     */
    private void callGetAsync(String url, Map<String, String> queries, final OnDataResponse onDataResponse) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

        Iterator<String> iterator = queries.keySet().iterator();
        while (iterator.hasNext()) {
            String queryKey = iterator.next();
            urlBuilder.addQueryParameter(queryKey, queries.get(queryKey));
        }

        Log.e(TAG, "Get callGetAsync");

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .headers(getHeaders())
                .build();

        // The logged request text includes the full URL with its encoded filter parameter.
        Log.e(TAG, request + "");

        serviceAsyncCall(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataResponse.onServiceError(new NetworkErrorException(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onResponseData(response, onDataResponse);
            }
        });
    }

    /**
     * Posts the five fields as a URL-encoded form to the register route and maps the whole reply
     * into a User.
     */
    public void registerAccount(String email, String name, String password, String phone, String surname, final OnServiceResponse<User> onServiceResponse)
    {
        String endPoint = "user-profile/register";
        RequestBody formBody = new FormBody.Builder()
                .add("email", email)
                .add("name", name)
                .add("password", password)
                .add("phone", phone)
                .add("surname", surname)
                .build();

        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    // The anonymous TypeToken subclass carries the full generic type to Gson at
                    // runtime; for a plain class like User it has the same effect as passing the
                    // class itself.
                    Type objectType = new TypeToken<User>(){}.getType();
                    User result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    // The try covers both the Gson parse and the caller's own callback, so an
                    // exception thrown inside the caller's onServiceResponse comes back to the
                    // same caller through onServiceError.
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }
    /**
     * Sends the access token as form field token and passes back only the token field of the
     * reply. A reply without that field ends in onServiceError with the JSONException. This method
     * does not save the token, and getHeaders reads it from Setting, so it affects later requests
     * only once it has been saved there.
     */
    public void loginWithFacebook(String accessToken, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "users/facebookLogin";
        RequestBody formBody = new FormBody.Builder()
                .add("token", accessToken)
                .build();

        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("token");

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }
    /**
     * Sends oldpass and newpass as a form and passes back the raw reply text. Before posting, it
     * sets Content-Type to form-urlencoded on the shared builder and does not restore it, so
     * requests built after this one carry that value until something sets Content-Type again.
     */
    public void changePassword(String oldPassword, String newPassword, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "user-profile/changePassword";
        RequestBody formBody = new FormBody.Builder()
                .add("oldpass", oldPassword)
                .add("newpass", newPassword)
                .build();

        HashMap<String, String> contentType = new HashMap<>();
        contentType.put("Content-Type", "application/x-www-form-urlencoded");
        setHeader(contentType);

        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    onServiceResponse.onServiceResponse(data);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Posts the email as a single form field and passes back the raw reply body without parsing
     * it, so any 2xx response counts as success.
     */
    public void resetPassword(String email, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "users/reset";
        RequestBody formBody = new FormBody.Builder()
                .add("email", email)
                .build();

        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    onServiceResponse.onServiceResponse(data);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Posts the credentials as form fields email and password, so the username argument goes out
     * under the name email. Only the token string of the reply is returned, and, as with
     * loginWithFacebook, saving it is left to the caller.
     */
    public void login(String username, String password, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "users/login";
        RequestBody formBody = new FormBody.Builder()
                .add("email", username)
                .add("password", password)
                .build();

        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("token");

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * GETs the current user for the bearer token and returns only the id field. getInt also
     * accepts a number given as a string, and a missing or non-numeric id ends in onServiceError.
     */
    public void me(final OnServiceResponse<Integer> onServiceResponse)
    {
        String endPoint = "users/me";
        callGetAsync(serviceUrl + endPoint, new HashMap<String, String>(), new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    int userId = jsonObject.getInt("id");
                    onServiceResponse.onServiceResponse(userId);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getUserProfile(int userId, final OnServiceResponse<User> onServiceResponse)
    {
        String endPoint = "user-profile/getByUser/" + userId;

        HashMap<String, String> filter = new HashMap<>();
        // Asks for the profile of userId with its userCart, userOrder and userCollection relations
        // included; callGetAsync percent-encodes this JSON text into the filter query parameter.
        filter.put("filter", "{\"include\":[\"userCart\", \"userOrder\", \"userCollection\"]}");

        callGetAsync(serviceUrl + endPoint, filter, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("getUserProfile", data);
                try
                {
                    Type objectType = new TypeToken<User>(){}.getType();
                    User result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * PUTs name, surname and phone as a form to the profile resource of userId and maps the reply
     * into a User; the error path logs the message before forwarding the exception.
     */
    public void updateUserProfile(int userId, String name, String surname, String phone, final OnServiceResponse<User> onServiceResponse)
    {
        String endPoint = "user-profile/" + userId;
        RequestBody formBody = new FormBody.Builder()
                .add("name", name)
                .add("surname", surname)
                .add("phone", phone)
                .build();

        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("updateUserProfile", data);
                try
                {
                    Type objectType = new TypeToken<User>(){}.getType();
                    User result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                Log.e("onServiceError", e.getMessage());
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Uses the same PUT resource as updateUserProfile but sends only lang, and passes back the raw
     * reply text rather than a parsed User.
     */
    public void updateLanguage(int userId, String lang, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "user-profile/" + userId;
        RequestBody formBody = new FormBody.Builder()
                .add("lang", lang)
                .build();

        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    onServiceResponse.onServiceResponse(data);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Uploads the PNG bytes as multipart field file, named profile_ plus the user id plus .png, so
     * userId 7 gives profile_7.png. The reply's nested file object is parsed into a Photo.
     */
    public void uploadProfileImage(int userId, byte[] photo, final OnServiceResponse<Photo> onServiceResponse)
    {
        String endPoint = "user-profile/" + userId + "/image/upload";

        MediaType MEDIA_TYPE = MediaType.parse("image/png");

        HashMap<String, String> contentType = new HashMap<>();
        contentType.put("Content-Disposition", "form-data; name=\"file\"; filename=\"profile_"+userId+".png\" ");
        // This header is added to the shared builder only for this request; callPostAsync copies
        // the headers while it builds the request, before the network call starts.
        setHeader(contentType);

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "profile_"+userId+".png",
                        RequestBody.create(MEDIA_TYPE, photo))
                .build();

        callPostAsync(serviceUrl + endPoint, requestBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only the nested file object of the reply is mapped; a reply without it ends
                    // in onServiceError.
                    String file = jsonObject.getJSONObject("file").toString();

                    Type objectType = new TypeToken<Photo>(){}.getType();
                    Photo photo = getGson().fromJson(file, objectType);

                    onServiceResponse.onServiceResponse(photo);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
        // Runs as soon as callPostAsync has enqueued the request, not when the upload finishes.
        // The request already holds its own copy of the header, so removing it here only keeps it
        // off later requests.
        removeHeader("Content-Disposition");
    }

    /**
     * Fetches every province with an empty query and maps the reply array into a list.
     */
    public void getProvince(final OnServiceResponse<List<Province>> onServiceResponse)
    {
        String endPoint = "provinces";
        callGetAsync(serviceUrl + endPoint, new HashMap<String, String>(), new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("getProvince", data);
                try
                {
                    // The TypeToken keeps the List element type at runtime, so Gson builds
                    // Province objects instead of generic maps.
                    Type objectType = new TypeToken<List<Province>>(){}.getType();
                    List<Province> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * findOne returns a single province. The filter includes its Districts and, nested under each
     * district, its subDistricts, so the whole tree arrives in one reply.
     */
    public void getFirstProvince(final OnServiceResponse<Province> onServiceResponse)
    {
        String endPoint = "provinces/findOne";
        HashMap<String, String> filter = new HashMap<>();
        filter.put("filter", "{\"include\":[" +
                "{\"Districts\": [" +
                "\"subDistricts\"" +
                "]" +
                "}" +
                "]" +
                "}");
        callGetAsync(serviceUrl + endPoint, filter, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("getProvince findOne", data);
                try
                {
                    Type objectType = new TypeToken<Province>(){}.getType();
                    Province result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Same nested include as getFirstProvince, but addressed by the given id. This overload and
     * the list version differ only in their parameters.
     */
    public void getProvince(int id, final OnServiceResponse<Province> onServiceResponse)
    {
        String endPoint = "provinces/" + id;
        HashMap<String, String> filter = new HashMap<>();
        filter.put("filter", "{\"include\":[" +
                "{\"Districts\": [" +
                "\"subDistricts\"" +
                "]" +
                "}" +
                "]" +
                "}");
        callGetAsync(serviceUrl + endPoint, filter, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("getProvince findOne", data);
                try
                {
                    Type objectType = new TypeToken<Province>(){}.getType();
                    Province result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getDistrict(int provinceId, final OnServiceResponse<List<District>> onServiceResponse)
    {
        String endPoint = "districts";
        HashMap<String, String> filter = new HashMap<>();
        // provinceId goes in as a bare JSON number, and each district comes with its subDistricts.
        // For provinceId 3 the filter reads { "include": ["subDistricts"], "where": {
        // "provinceId": 3 } }.
        filter.put("filter", "{ \"include\": [\"subDistricts\"], \"where\": { \"provinceId\": " + provinceId + " } }");

        callGetAsync(serviceUrl + endPoint, filter, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<List<District>>(){}.getType();
                    List<District> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getSubDistrict(int provinceId, int districtId, final OnServiceResponse<List<SubDistrict>> onServiceResponse)
    {
        String endPoint = "sub-districts";
        HashMap<String, String> filter = new HashMap<>();
        // Both ids must match, and each is written as a bare number; for 3 and 14 the where object
        // becomes { "provinceId": 3, "districtId": 14 }.
        filter.put("filter", "{ \"where\": { \"provinceId\": " + provinceId + ", \"districtId\": " + districtId + " } }");

        callGetAsync(serviceUrl + endPoint, filter, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<List<SubDistrict>>(){}.getType();
                    List<SubDistrict> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Serializes the request object with a plain Gson into a JSON body, posts it, and passes back
     * the raw reply. Gson leaves out null fields by default, so address fields that were never set
     * are not sent at all.
     */
    public void saveUserAddress(RequestUserAddress address, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "user-address";
        Gson gson = new Gson();
        String json = gson.toJson(address);
        RequestBody body = RequestBody.create(JSON, json);

        callPostAsync(serviceUrl + endPoint, body, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    onServiceResponse.onServiceResponse(data);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Lists the addresses under the user's profile relation and maps the reply array into
     * UserAddress objects.
     */
    public void getUserAddress(int userId, final OnServiceResponse<List<UserAddress>> onServiceResponse)
    {
        String endPoint = "user-profile/" + userId + "/userAddress";

        callGetAsync(serviceUrl + endPoint, new HashMap<String, String>(), new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<List<UserAddress>>(){}.getType();
                    List<UserAddress> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Reads one address by its id, nested under the user's profile path, and maps the reply object
     * into a UserAddress.
     */
    public void getUserAddressById(int userId, int id, final OnServiceResponse<UserAddress> onServiceResponse)
    {
        String endPoint = "user-profile/" + userId + "/userAddress/" + id;

        callGetAsync(serviceUrl + endPoint, new HashMap<String, String>(), new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("Result", data);

                try
                {
                    Type objectType = new TypeToken<UserAddress>(){}.getType();
                    UserAddress result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * PUTs the serialized address to the address resource addressed by its own id; as with
     * saveUserAddress, fields that Gson finds null are left out of the body.
     */
    public void updateUserAddress(int addressId, RequestUserAddress address, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "user-address/" + addressId;

        Gson gson = new Gson();
        String json = gson.toJson(address);
        RequestBody body = RequestBody.create(JSON, json);

        callPutAsync(serviceUrl + endPoint, body, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    onServiceResponse.onServiceResponse(data);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Sends DELETE with an empty form body to the address resource. On any 2xx reply it reports
     * the fixed text Delete Ok instead of the server's body.
     */
    public void deleteUserAddress(int userId, int addressId, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "user-address/" + addressId;
        RequestBody formBody = new FormBody.Builder()
                .build();
        callDeleteAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    onServiceResponse.onServiceResponse("Delete Ok");
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Reads the user's collections through a custom profile route and maps the reply array into
     * UserCollection objects.
     */
    public void getUserCollection(int userId, final OnServiceResponse<List<UserCollection>> onServiceResponse)
    {
        String endPoint = "/user-profile/" + userId + "/getUserCollection";
        callGetAsync(serviceUrl + endPoint, new HashMap<String, String>(), new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<UserCollection>>(){}.getType();
                    List<UserCollection> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Links a room or a product to a collection through the collection's rel route, with productId
     * -1 choosing the room path. like(5, 9, -1) PUTs /collections/5/rooms/rel/9, while like(5, 9,
     * 12) PUTs /collections/5/products/rel/12 and ignores the room id. The reply text is passed on
     * unparsed, and no try surrounds the caller's callback here.
     */
    public void like(int collectionId, int roomId, int productId, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "/collections/" + collectionId + "/rooms/rel/" + roomId;
        if (productId != -1) {
            endPoint = "/collections/" + collectionId + "/products/rel/" + productId;
        }
        RequestBody formBody = new FormBody.Builder()
                .build();
        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                onServiceResponse.onServiceResponse(data);
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Mirror of like that uses DELETE on the same paths, with the same rule that productId -1
     * chooses the room link over the product link.
     */
    public void unlike(int collectionId, int roomId, int productId, final OnServiceResponse<String> onServiceResponse)
    {
        String endPoint = "/collections/" + collectionId + "/rooms/rel/" + roomId;
        if (productId != -1) {
            endPoint = "/collections/" + collectionId + "/products/rel/" + productId;
        }
        RequestBody formBody = new FormBody.Builder()
                .build();
        callDeleteAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                onServiceResponse.onServiceResponse(data);
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Same PUT as like with a room, but the reply is parsed into a UserCollection, and a parse
     * failure reaches the caller through onServiceError.
     */
    public void addRoomToCollection(int collectionId, int roomId, final OnServiceResponse<UserCollection> onServiceResponse) {
        String endPoint = "/collections/" + collectionId + "/rooms/rel/" + roomId;
        RequestBody formBody = new FormBody.Builder()
                .build();
        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<UserCollection>(){}.getType();
                    UserCollection result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getBrand(final OnServiceResponse<List<Brand>> onServiceResponse)
    {
        String endPoint = "brands/getBrandHasProduct";
        // Two JSON filters go out as separate query parameters. brandFilter orders brands by
        // ranking and then by name. productFilter limits the products that count to parentId null,
        // status 6 and stockAvailable above zero.
        HashMap<String, String> query = new HashMap<String, String>(){
            {
                put("brandFilter", "{ \"order\": [\"ranking ASC\", \"name ASC\"] }");
                put("productFilter", "{ \"where\": { \"parentId\":null, \"status\":6, \"stockAvailable\": { \"gt\": 0 } } }");
            }
        };

        callGetAsync(serviceUrl + endPoint, query, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<Brand>>(){}.getType();
                    List<Brand> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Posts a JSON filter document instead of using query parameters, and the reply array is
     * mapped into Category objects.
     */
    public void getCategory(int parentId, final OnServiceResponse<List<Category>> onServiceResponse)
    {
        String endPoint = "categories/categoriesHasProduct";

        // A parentId above zero is written as that number; zero or a negative value becomes JSON
        // null, so getCategory(0, cb) asks for the categories whose parentId is null. productWhere
        // limits the products considered to status 6 with stock above zero.
        String json = "{\n  \"where\": {\n" +
                "    \"parentId\": "+ (parentId > 0 ? parentId : "null") +"\n" +
                "  },\n" +
                "  \"order\": [\"ranking\"],\n" +
                "  \"include\": [\n" +
                "    \"icon\"\n" +
                "  ],\n" +
                "  \"productWhere\": {\n" +
                "    \"status\": 6,\n" +
                "    \"stockAvailable\": { \"gt\":  0 }\n" +
                "  }\n" +
                "}";

        RequestBody body = RequestBody.create(JSON, json);
        callPostAsync(serviceUrl + endPoint, body, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<Category>>(){}.getType();
                    List<Category> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getBanner(final int categoryId, final OnServiceResponse<List<Banner>> onServiceResponse)
    {
        String endPoint = "banners/mobile";
        HashMap<String, String> query = new HashMap<String, String>(){
            {
                // A categoryId of 0 is written as null in the where clause; any other value,
                // negative ones included, is written as the number itself. For 0 the filter reads
                // {"where": {"categoryId": null }, "include":["photos"] }.
                put("filter", "{\"where\": {\"categoryId\": " + (categoryId == 0 ? "null" : categoryId) + " }, \"include\":[\"photos\"] }");
            }
        };

        callGetAsync(serviceUrl + endPoint, query, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<Banner>>(){}.getType();
                    List<Banner> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Posts a JSON document to the paginate route and maps the reply into a Paging of products. A
     * JSONException while building it is printed, and the partly built document is still sent.
     */
    public void getProductSearch(String query, int page, final OnServiceResponse<Paging<Product>> onServiceResponse) {
        JSONObject json = new JSONObject();
        try {
            JSONObject filter = new JSONObject();
            filter.put("include", new JSONArray().put("photos"));
            filter.put("page", page);

            JSONObject where = new JSONObject();
            JSONArray statusArray = new JSONArray();
            // The and array always requires status 6, a null deletedAt and stockAvailable above
            // zero, whatever the query.
            statusArray.put(new JSONObject().put("status", 6));
            statusArray.put(new JSONObject().put("deletedAt", JSONObject.NULL));
            statusArray.put(new JSONObject().put("stockAvailable", new JSONObject().put("gt", 0)));

            where.put("and", statusArray);
            if (!TextUtils.isEmpty(query)) {
                JSONArray or = new JSONArray();
                // A non-empty query adds an or group that matches the text anywhere in name or
                // description, using like with percent signs on both ends, or matches it exactly
                // as the id. For chair the patterns are %chair%.
                or.put(new JSONObject().put("name", new JSONObject().put("like", "%" + query + "%")));
                or.put(new JSONObject().put("id", query));
                or.put(new JSONObject().put("description", new JSONObject().put("like", "%" + query + "%")));
                where.put("or", or);
            }
            // where goes at the top level beside filter, and filter carries only include and page;
            // getProductByCategory instead nests where inside filter.
            json.put("where", where);
            json.put("filter", filter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Param", json.toString());
        RequestBody body = RequestBody.create(JSON, json.toString());
        String endPoint = "/products/custom/paginate";
        callPostAsync(serviceUrl + endPoint, body, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("data Product list", data);
                try
                {

                    Type objectType = new TypeToken<Paging<Product>>(){}.getType();
                    Paging<Product> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);

                }
                catch (Exception e)
                {
                    Log.e("error", e.toString());
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Builds one JSON document for products/relation/query, in which filter holds include, page,
     * where and order, while categoryIds, styleIds and materialIds sit beside it at the top level.
     * categoryIds and keyword must not be null, since their size and trim are read before any null
     * check. A JSONException is printed and the partial document is still sent.
     */
    public void getProductByCategory(ArrayList<Integer> categoryIds, FilterModel filterModel, String keyword, int page, final OnServiceResponse<Paging<Product>> onServiceResponse)
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject filter = new JSONObject();
            filter.put("include", new JSONArray().put("photos"));
            filter.put("page", page);

            JSONObject where = new JSONObject();
            JSONArray andArray = new JSONArray();
            JSONArray order = new JSONArray();

            andArray.put(new JSONObject().put("status", 6));
            // When the sale flag in Setting is off, only exclusiveStatus 0 passes; when it is on,
            // an or group admits either 0 or 1. The brand, related-product and room queries apply
            // the same rule.
            if (!Setting.getInstance().isHomepriseSale()) {
                andArray.put(new JSONObject().put("exclusiveStatus", 0));
            }
            else
            {
                JSONArray or = new JSONArray();
                or.put(new JSONObject().put("exclusiveStatus", 1));
                or.put(new JSONObject().put("exclusiveStatus", 0));
                andArray.put(new JSONObject().put("or", or));
            }

            // parentId null is required only when categories are given and the trimmed keyword is
            // empty. With categories and a keyword of two spaces, parentId null is added here, and
            // the keyword check below still adds an or group built from those spaces.
            if (categoryIds.size() > 0 && TextUtils.isEmpty(keyword.trim()))
            {
                andArray.put(new JSONObject().put("parentId", JSONObject.NULL));
            }

            if (filterModel != null)
            {
                JSONArray filterAnd = new JSONArray();
                // A bound is sent only when it narrows the range: a minimum above zero adds gte,
                // and a maximum under MAXPRICE adds lte, both inside their own and group. For a
                // minimum of 100 with the maximum left at MAXPRICE, only {"price": {"gte": 100}}
                // is sent.
                if (filterModel.getMinPrice() > 0) filterAnd.put(new JSONObject().put("price", new JSONObject().put("gte", filterModel.getMinPrice())));
                if (filterModel.getMaxPrice() < filterModel.MAXPRICE) filterAnd.put(new JSONObject().put("price", new JSONObject().put("lte", filterModel.getMaxPrice())));

                if (filterAnd.length() > 0)
                {
                    andArray.put(new JSONObject().put("and", filterAnd));
                }
                // At most one sort key is taken, checked in this order: best seller, then popular,
                // then arrival. It goes ahead of the fixed keys added at the end, so best seller
                // gives [numOrders DESC, publishedAt DESC, id DESC].
                if (filterModel.isSortBestSeller())
                {
                    order.put("numOrders DESC");
                }
                else if (filterModel.isSortPoppular())
                {
                    order.put("numLike DESC");
                }
                else if (filterModel.isSortArrival())
                {
                    order.put("publishedAt DESC");
                }
            }

            if (!TextUtils.isEmpty(keyword))
            {
                JSONArray or = new JSONArray();
                // The keyword matches name or description through like with percent signs on both
                // ends, or matches the id exactly, as one or group appended to the and array.
                or.put(new JSONObject().put("name", new JSONObject().put("like", "%"+keyword+"%")));
                or.put(new JSONObject().put("description", new JSONObject().put("like", "%"+keyword+"%")));
                or.put(new JSONObject().put("id", keyword));
                andArray.put(new JSONObject().put("or", or));
            }
            where.put("and", andArray);
            filter.put("where", where);

            if (categoryIds != null && categoryIds.size() > 0)
            {
                // Each category id becomes a number in the top-level categoryIds array; when the
                // list is empty the key is left out.
                JSONArray cate = new JSONArray();
                for (int categoryId : categoryIds)
                {
                    cate.put(categoryId);
                }
                json.put("categoryIds", cate);
            }

            if (filterModel != null) {
                // Style and material ids also go into top-level arrays, and each array is added
                // only when the filter model holds at least one id of that kind.
                if (filterModel.getStyle().size() > 0) {
                    JSONArray styleJsonArray = new JSONArray();
                    for (int sId : filterModel.getStyle()) {
                        styleJsonArray.put(sId);
                    }
                    json.put("styleIds", styleJsonArray);
                }
                if (filterModel.getMaterialId().size() > 0)
                {
                    JSONArray materialJsonArray = new JSONArray();
                    for (int materialId : filterModel.getMaterialId())
                    {
                        materialJsonArray.put(materialId);
                    }
                    json.put("materialIds", materialJsonArray);
                }
            }

            // These two keys are always appended last, so the order array is never empty and ties
            // are broken by the newest id.
            order.put("publishedAt DESC");
            order.put("id DESC");
            filter.put("order", order);
            json.put("filter", filter);


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.e("URL", serviceUrl + "products/relation/query");
        Log.e("Param", json.toString());
        RequestBody body = RequestBody.create(JSON, json.toString());
        callPostAsync(serviceUrl + "products/relation/query", body, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("data Product list", data);
                try
                {

                    Type objectType = new TypeToken<Paging<Product>>(){}.getType();
                    Paging<Product> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);

                }
                catch (Exception e)
                {
                    Log.e("error", e.toString());
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Puts every condition as a key of one where object: parentId null, deletedAt null, status 6,
     * the given brandId, and the exclusiveStatus rule taken from the sale flag. The sale branch
     * already uses the key or, so the keyword group goes under and as a one-element array, and the
     * two groups sit side by side in the same object.
     */
    public void getProductByBrand(int brandId, String keyword, int page, final OnServiceResponse<Paging<Product>> onServiceResponse)
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject filter = new JSONObject();
            filter.put("include", new JSONArray().put("photos"));
            filter.put("page", page);

            JSONObject where = new JSONObject();
            where.put("parentId", JSONObject.NULL);
            where.put("deletedAt", JSONObject.NULL);
            where.put("status", 6);
            if (!Setting.getInstance().isHomepriseSale()) {
                where.put("exclusiveStatus", 0);
            }
            else
            {
                JSONArray or = new JSONArray();
                or.put(new JSONObject().put("exclusiveStatus", 1));
                or.put(new JSONObject().put("exclusiveStatus", 0));
                where.put("or", or);
            }
            where.put("brandId", brandId);

            if (!TextUtils.isEmpty(keyword))
            {
                JSONArray or = new JSONArray();
                or.put(new JSONObject().put("name", new JSONObject().put("like", "%"+keyword+"%")));
                or.put(new JSONObject().put("description", new JSONObject().put("like", "%"+keyword+"%")));
                or.put(new JSONObject().put("id", keyword));
                where.put("and", new JSONArray().put(new JSONObject().put("or", or)));
            }

            // The order is fixed at newest publishedAt and then newest id; this method has no sort
            // options.
            JSONArray order = new JSONArray();
            order.put("publishedAt DESC");
            order.put("id DESC");

            filter.put("order", order);
            filter.put("where", where);
            json.put("filter", filter);


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, json.toString());
        String endPoint = "/products/relation/query";
        callPostAsync(serviceUrl + endPoint, body, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("data Product list", data);
                try
                {
                    Type objectType = new TypeToken<Paging<Product>>(){}.getType();
                    Paging<Product> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);

                }
                catch (Exception e)
                {
                    Log.e("error", e.toString());
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getProductDetail(int productId, int parentId, final OnServiceResponse<List<Product>> onServiceResponse)
    {
        String endPoint = "products";
        HashMap<String, String> filter = new HashMap<>();
        // Matches records whose id equals productId or whose parentId equals parentId, so one
        // reply can hold several products. Each comes with photos, color, vendor, brand, both
        // assets, categories with their icon, sizes and materials, and its own materials, sizes,
        // tags and styles. status is compared as the string 6, and deletedAt must be null.
        filter.put("filter", "{\"include\":[" +
                "\"photos\"," +
                "\"color\"," +
                "\"vendor\"," +
                "\"brand\"," +
                "\"assetBundleIOS\"," +
                "\"assetPhoto\"," +
                "{\"categories\":[\"icon\",\"sizes\",\"materials\"" +
                "]}," +
                "\"materials\"," +
                "\"sizes\"," +
                "\"tags\"," +
                "\"styles\"]," +
                "\"where\":{\"or\":[{\"id\":"+productId+"},{\"parentId\":"+parentId+"}], \"status\":\"6\", \"deletedAt\": null}}");
        callGetAsync(serviceUrl + endPoint, filter, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("data Product Detail", data);
                try
                {
                    Type objectType = new TypeToken<List<Product>>(){}.getType();
                    List<Product> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);

                }
                catch (Exception e)
                {
                    Log.e("ERRPR", e.toString());
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getRelatedProduct(int productId, final OnServiceResponse<List<Product>> onServiceResponse)
    {
        String endPoint = "products/"+productId+"/related/productsByTags";
        HashMap<String, String> filter = new HashMap<>();
        // Asks the productsByTags relation of productId for products that are top-level, not
        // deleted, status 6, in stock, and not productId itself (the neq condition), with the sale
        // flag choosing the exclusiveStatus text spliced into the string.
        filter.put("filter", "{" +
                "\"include\":[\"photos\",\"color\",\"vendor\",\"brand\",\"assetBundleIOS\",\"assetPhoto\",{\"categories\":[\"icon\",\"sizes\",\"materials\"]},\"materials\",\"sizes\",\"tags\",\"styles\"]," +
                "\"where\": {" +
                    "\"and\": [{ "+
                        " \"status\":\"6\","+
                        (!Setting.getInstance().isHomepriseSale() ? " \"exclusiveStatus\": 0, " : " \"or\": [{\"exclusiveStatus\": 0 }, {\"exclusiveStatus\": 1}], ")+
                        "\"stockAvailable\":{\"gt\":0},\"id\":{\"neq\": "+productId+"},\"parentId\":null,\"deletedAt\":null}]}}");
        callGetAsync(serviceUrl + endPoint, filter, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    JSONObject json = new JSONObject(data);
                    // The reply is an object, and only its data array is mapped; a reply without
                    // data ends in onServiceError.
                    String relatedProduct = json.getJSONArray("data").toString();

                    Type objectType = new TypeToken<List<Product>>(){}.getType();
                    List<Product> result = getGson().fromJson(relatedProduct, objectType);

                    onServiceResponse.onServiceResponse(result);

                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getRelatedRoom(int productId, final OnServiceResponse<List<Room>> onServiceResponse)
    {
        String endPoint = "products/"+productId+"/related/rooms";
        HashMap<String, String> filter = new HashMap<>();
        // Rooms must have status 6, the exclusiveStatus condition chosen by the sale flag,
        // parentId null, isCustomerTrial false, and a roomableType of RoomPanorama or RoomSketch.
        // Each room comes with its developer image, project image, style and thumbnail.
        String queryString = "{" +
                "\"include\":[{\"developer\":[\"image\"]},{\"project\":[\"image\"]},\"style\",\"thumbnail\"]," +
                "\"where\":" +
                "{\"and\":[" +
                 "{\"status\":6}," + (!Setting.getInstance().isHomepriseSale() ? " {\"exclusiveStatus\":0}, " : " { \"or\": [{\"exclusiveStatus\":0 }, {\"exclusiveStatus\":1 }]},") +
                "{\"parentId\":null},{\"isCustomerTrial\":false},{\"or\":[{\"roomableType\":\"RoomPanorama\"},{\"roomableType\":\"RoomSketch\"}]}" +
                "]}" +
                "}";

        filter.put("filter", queryString);
        callGetAsync(serviceUrl + endPoint, filter, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    JSONObject json = new JSONObject(data);
                    // As in getRelatedProduct, only the data array of the reply object is mapped
                    // into rooms.
                    String relatedRoom = json.getJSONArray("data").toString();

                    Type objectType = new TypeToken<List<Room>>(){}.getType();
                    List<Room> result = getGson().fromJson(relatedRoom, objectType);

                    onServiceResponse.onServiceResponse(result);

                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Posts a paginated room query in which filter holds order, where, include and page, while
     * roomCategoryIds sits beside it at the top level. A JSONException while building is printed
     * and whatever was built so far is still sent.
     */
    public void getRoomByCategory(
            final int page, final int categoryId, final String keyword,
            FilterModel filterModel,
            final OnServiceResponse<List<Room>> onServiceResponse
    )
    {
        String endPoint = "rooms/relation/paginate";
        JSONObject json = new JSONObject();
        JSONObject filter = new JSONObject();
        try {
            JSONArray include = new JSONArray();
            include.put("thumbnail");
            include.put("color");
            include.put("scene");
            include.put("planType");
            include.put("permissions");
            include.put("style");

            include.put(new JSONObject()
                    .put("project", "image"));
            include.put("photos");
            include.put(new JSONObject()
                    .put("developer", "image"));

            // For each linked product the include asks for brand, categories, color, photos,
            // materials, styles, productClass and both assets. It also asks for the product's
            // parent with the parent's children's colors, and for its children with their assets,
            // color and parent.
            JSONObject productsInclude = new JSONObject();
            JSONArray includeProduct = new JSONArray();
            includeProduct.put("brand");
            includeProduct.put("categories");
            includeProduct.put("color");
            includeProduct.put("photos");
            includeProduct.put("materials");
            includeProduct.put("styles");
            includeProduct.put("productClass");
            includeProduct.put("assetBundleWebGL");
            includeProduct.put("assetPhoto");
            includeProduct.put(new JSONObject()
                    .put("parent", new JSONArray()
                            .put("color")
                            .put(new JSONObject()
                                    .put("children", new JSONArray()
                                            .put("color")
                                    )
                            )
                    )
            );
            includeProduct.put(new JSONObject()
                    .put("children", new JSONArray()
                                    .put("assetBundleWebGL")
                                    .put("assetPhoto")
                                    .put("color")
                                    .put("parent")
                    )
            );


            productsInclude.put("products", new JSONObject()
                            .put("product", includeProduct)
            );
            include.put(productsInclude);

            JSONObject userProfile = new JSONObject();
            // Also includes the image of the creator's userProfile through the createBy relation.
            userProfile.put("createBy", new JSONObject()
                    .put("userProfile", "image"));
            include.put(userProfile);

            JSONObject where = new JSONObject();
            JSONArray and = new JSONArray();
            and.put(new JSONObject()
                    .put("status", 6));
            if (!Setting.getInstance().isHomepriseSale()) {
                and.put(new JSONObject().put("exclusiveStatus", 0));
            }
            else
            {
                JSONArray or = new JSONArray();
                or.put(new JSONObject().put("exclusiveStatus", 1));
                or.put(new JSONObject().put("exclusiveStatus", 0));
                and.put(new JSONObject().put("or", or));
            }
            // These three conditions and the roomableType or group match the ones in
            // getRelatedRoom and getRoomById.
            and.put(new JSONObject()
                    .put("parentId", JSONObject.NULL));
            and.put(new JSONObject()
                    .put("isCustomerTrial", false));
            and.put(new JSONObject().put("or",
                    new JSONArray()
                            .put(new JSONObject().put("roomableType", "RoomPanorama"))
                            .put(new JSONObject().put("roomableType", "RoomSketch"))
            ));

            JSONArray or = new JSONArray();
            if (!TextUtils.isEmpty(keyword)) {

                or.put(new JSONObject().put("name", new JSONObject().put("like", "%"+keyword+"%")));
                or.put(new JSONObject().put("description", new JSONObject().put("like", "%"+keyword+"%")));
                or.put(new JSONObject().put("id", keyword));
            }
            // The keyword or group is appended in every case, so with an empty keyword the array
            // it holds is empty.
            and.put(new JSONObject().put("or", or));

            JSONArray order = new JSONArray();

            if (filterModel != null)
            {// start build filter
                JSONArray andAnd = new JSONArray();
                // Each price bound is sent only when it differs from its default constant, and the
                // and group is added only when at least one bound does. Leaving both at MINPRICE
                // and MAXPRICE adds no price condition at all.
                if (filterModel.getMinPrice() != filterModel.MINPRICE || filterModel.getMaxPrice() != filterModel.MAXPRICE) {
                    if (filterModel.getMinPrice() != filterModel.MINPRICE) {
                        andAnd.put(new JSONObject()
                                .put("price", new JSONObject().put("gte", filterModel.getMinPrice())));
                    }
                    if (filterModel.getMaxPrice() != filterModel.MAXPRICE) {
                        andAnd.put(new JSONObject()
                                .put("price", new JSONObject().put("lte", filterModel.getMaxPrice())));
                    }
                    and.put(new JSONObject()
                            .put("and", andAnd));
                }


                // Style and plan type ids filter here through inq lists inside where, whereas the
                // product query sends its style ids as a top-level array.
                if (filterModel.getStyle().size() > 0) {
                    JSONObject inqStyle = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int styleId : filterModel.getStyle()) {
                        jsonArray.put(styleId);
                    }
                    inqStyle.put("inq", jsonArray);
                    and.put(new JSONObject().put("styleId", inqStyle));
                }
                // -1 marks an unset developer or project; a set value becomes a one-element inq
                // list.
                if (filterModel.getDeveloperId() != -1) {
                    and.put(new JSONObject().put("developerId", new JSONObject()
                                    .put("inq", new JSONArray().put(filterModel.getDeveloperId()))
                    ));
                }
                if (filterModel.getDeveloperProjectId() != -1) {
                    and.put(new JSONObject().put("developerProjectId", new JSONObject()
                                    .put("inq", new JSONArray().put(filterModel.getDeveloperProjectId()))
                    ));
                }
                if (filterModel.getPlanTypeId().size() > 0) {
                    JSONObject inq = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int planTypeId : filterModel.getPlanTypeId()) {
                        jsonArray.put(planTypeId);
                    }
                    inq.put("inq", jsonArray);
                    and.put(new JSONObject().put("planTypeId", inq));
                }

                // Same sort order as the product query, but only id DESC follows, so arrival gives
                // [publishedAt DESC, id DESC] and no filter model gives [id DESC].
                if (filterModel.isSortBestSeller()) {
                    order.put("numOrders DESC");
                } else if (filterModel.isSortPoppular()) {
                    order.put("numLike DESC");
                } else if (filterModel.isSortArrival()) {
                    order.put("publishedAt DESC");
                }
            }// end build filter
            // -1 means no category; any other value is sent as a one-element roomCategoryIds
            // array.
            if (categoryId != -1) {
                json.put("roomCategoryIds", new JSONArray().put(categoryId));
            }
            order.put("id DESC");

            where.put("and", and);

            filter.put("order", order);
            filter.put("where", where);
            filter.put("include", include);
            filter.put("page", page);
            json.put("filter", filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, json.toString());

        Log.e("Param", json.toString());
        callPostAsync(serviceUrl + endPoint, body, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    Type objectType = new TypeToken<List<Room>>(){}.getType();
                    // Only the data array of the reply object becomes the result, so any other
                    // fields in that object are not passed on.
                    List<Room> result = getGson().fromJson(jsonObject.getJSONArray("data").toString(), objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Lists room categories ordered by ranking, each with its icon.
     */
    public void getRoomCategory(final OnServiceResponse<List<RoomCategory>> onServiceResponse)
    {
        String endPoint = "room-categories";
        HashMap<String, String> query = new HashMap<>();
        query.put("filter", "{\"order\": [\"ranking\"], \"include\": [\"icon\"]}");
        callGetAsync(serviceUrl + endPoint, query, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<RoomCategory>>(){}.getType();
                    List<RoomCategory> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * GETs one room by id with the same include tree as getRoomByCategory, sent as the filter
     * query parameter. The where object repeats the listing's status, parentId, isCustomerTrial
     * and roomableType conditions but has no exclusiveStatus condition. query is final so that the
     * anonymous map below can read it.
     */
    public void getRoomById(final int roomId, final OnServiceResponse<Room> onServiceResponse)
    {
        String endPoint = "rooms/" + roomId;
        final JSONObject query = new JSONObject();
        try {
            JSONArray include = new JSONArray();
            include.put("thumbnail");
            include.put("color");
            include.put("scene");
            include.put("planType");
            include.put("permissions");
            include.put("style");

            include.put(new JSONObject()
                    .put("project", "image"));
            include.put("photos");
            include.put(new JSONObject()
                    .put("developer", "image"));

            JSONObject productsInclude = new JSONObject();
            JSONArray includeProduct = new JSONArray();
            includeProduct.put("brand");
            includeProduct.put("categories");
            includeProduct.put("color");
            includeProduct.put("photos");
            includeProduct.put("materials");
            includeProduct.put("styles");
            includeProduct.put("productClass");
            includeProduct.put("assetBundleWebGL");
            includeProduct.put("assetPhoto");
            includeProduct.put(new JSONObject()
                    .put("parent", new JSONArray()
                            .put("color")
                            .put(new JSONObject()
                                    .put("children", new JSONArray()
                                            .put("color")
                                    )
                            )
                    )
            );
            includeProduct.put(new JSONObject()
                    .put("children", new JSONArray()
                                    .put("assetBundleWebGL")
                                    .put("assetPhoto")
                                    .put("color")
                                    .put("parent")
                    )
            );


            productsInclude.put("products", new JSONObject()
                    .put("product", includeProduct)
            );
            include.put(productsInclude);

            JSONObject userProfile = new JSONObject();
            userProfile.put("createBy", new JSONObject()
                    .put("userProfile", "image"));
            include.put(userProfile);

            JSONObject where = new JSONObject();
            where.put("status", 6);
            where.put("parentId", JSONObject.NULL);
            where.put("isCustomerTrial", false);
            where.put("or",
                    new JSONArray()
                            .put(new JSONObject().put("roomableType", "RoomPanorama"))
                            .put(new JSONObject().put("roomableType", "RoomSketch"))
            );
            query.put("where", where);

            query.put("include", include);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Param Room Detail", query.toString());
        // The double-brace map is an anonymous HashMap subclass whose initializer block puts the
        // serialized query under filter.
        callGetAsync(serviceUrl + endPoint, new HashMap<String, String>(){
            {
                put("filter", query.toString());
            }
        }, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Room>(){}.getType();
                    Room result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Posts the room id as text in a form and maps the reply into a Room.
     */
    public void cloneRoom(final int roomId, final OnServiceResponse<Room> onServiceResponse)
    {
        RequestBody formBody = new FormBody.Builder()
                .add("roomId", ""+roomId)
                .build();

        String endPoint = "rooms/cloneRoom";
        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Room>(){}.getType();
                    Room result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Creates a cart for userId with a remark, both sent as form fields with the id turned into
     * text, and returns the Cart parsed from the reply.
     */
    public void createUserCart(int userId, String remark, final OnServiceResponse<Cart> onServiceResponse)
    {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", ""+userId)
                .add("remark", remark)
                .build();

        String endPoint = "carts";
        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * PUTs only the remark to the cart and returns the Cart parsed from the reply.
     */
    public void setCartRemark(int cartId, String remark, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId;
        RequestBody formBody = new FormBody.Builder()
                .add("remark", remark)
                .build();
        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Reads a cart by id with an empty query and maps it into a Cart.
     */
    public void getCartById(int cartId, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId;
        callGetAsync(serviceUrl + endPoint, new HashMap<String, String>() , new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Uses the same items/add path and amount field as addProductToCart but with PUT instead of
     * POST. For product 4, cart 2 and amount 3 the request is PUT carts/2/items/add/4 with the
     * form body amount=3.
     */
    public void setProductToCart(int productId, int cartId, int amount, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId + "/items/add/" + productId;
        RequestBody formBody = new FormBody.Builder()
                .add("amount", ""+amount)
                .build();
        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * POST counterpart of setProductToCart, with the identical path and body, returning the parsed
     * Cart.
     */
    public void addProductToCart(int productId, int cartId, int amount, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId + "/items/add/" + productId;
        RequestBody formBody = new FormBody.Builder()
                .add("amount", ""+amount)
                .build();
        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * PUT variant on the rooms/add path, mirroring setProductToCart for rooms; room 6 in cart 2
     * goes to carts/2/rooms/add/6.
     */
    public void setRoomToCart(int roomId, int cartId, int amount, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId + "/rooms/add/" + roomId;
        RequestBody formBody = new FormBody.Builder()
                .add("amount", ""+amount)
                .build();
        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * POST counterpart of setRoomToCart, with the same path and amount field.
     */
    public void addRoomToCart(int roomId, int cartId, int amount, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId + "/rooms/add/" + roomId;
        RequestBody formBody = new FormBody.Builder()
                .add("amount", ""+amount)
                .build();
        callPostAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * PUTs the shipping address, invoice address, payment and shipment ids together, each
     * converted to text, so all four are sent on every call, and returns the parsed Cart.
     */
    public void updateCart(int cartId, int shippingAddressId, int invoiceAddressId, int paymentId, int shipmentId, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId;
        RequestBody formBody = new FormBody.Builder()
                .add("shippingAddressId", ""+shippingAddressId)
                .add("invoiceAddressId", ""+invoiceAddressId)
                .add("paymentId", ""+paymentId)
                .add("shipmentId", ""+shipmentId)
                .build();

        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * DELETEs one product from a room inside the cart, addressed by cart id, cart room id and
     * product id; cart 2, room 8 and product 4 give carts/2/room/8/remove/4.
     */
    public void cartRemoveRoomProduct(int cartId, int cartRoomId, int productId, final OnServiceResponse<Cart> onServiceResponse){
        String endPoint = "carts/" + cartId + "/room/"+cartRoomId+"/remove/" + productId;
        RequestBody formBody = new FormBody.Builder().build();

        callDeleteAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * PUTs the coupon code to the apply route; a non-2xx reply reaches the caller as whichever
     * exception type onResponseData chooses for that status.
     */
    public void cartAddCoupon(int cartId, String code, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId + "/coupon/apply";
        RequestBody formBody = new FormBody.Builder()
                .add("code", code)
                .build();

        callPutAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * DELETE with an empty form body on the coupon remove route, returning the parsed Cart.
     */
    public void cartRemoveCoupon(int cartId, final OnServiceResponse<Cart> onServiceResponse)
    {
        String endPoint = "carts/" + cartId + "/coupon/remove";
        RequestBody formBody = new FormBody.Builder()
                .build();

        callDeleteAsync(serviceUrl + endPoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Cart>(){}.getType();
                    Cart result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getPayment(final OnServiceResponse<List<Payment>> onServiceResponse)
    {
        String endPoint = "payments";
        HashMap<String, String> query = new HashMap<>();
        // Only payments whose enable field is true, ordered by ranking ascending.
        query.put("filter", "{\"where\": {\"enable\": true }, \"order\": [\"ranking ASC\"]}");

        callGetAsync(serviceUrl + endPoint, query, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {

                try
                {
                    Type objectType = new TypeToken<List<Payment>>(){}.getType();
                    List<Payment> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Passes an empty query map, so no filter is sent and every shipment in the reply array is
     * mapped.
     */
    public void getShipment(final OnServiceResponse<List<Shipment>> onServiceResponse)
    {
        String endPoint = "shipments";
        HashMap<String, String> query = new HashMap<>();
        callGetAsync(serviceUrl + endPoint, query, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<Shipment>>(){}.getType();
                    List<Shipment> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Posts the cart id and remark as a form and maps the reply into an Order.
     */
    public void createOrder(int cartId, String remark, final OnServiceResponse<Order> onServiceResponse)
    {
        String endpoint = "orders/createOrder";
        RequestBody formBody = new FormBody.Builder()
                .add("cartId", ""+cartId)
                .add("remark", remark)
                .build();

        callPostAsync(serviceUrl + endpoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Order>(){}.getType();
                    Order result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * PUTs only paymentId to the order and maps the reply into an Order.
     */
    public void updateOrderPayment(int orderId, int paymentId, final OnServiceResponse<Order> onServiceResponse)
    {
        String endpoint = "orders/" + orderId;
        RequestBody formBody = new FormBody.Builder()
                .add("paymentId", ""+paymentId)
                .build();

        callPutAsync(serviceUrl + endpoint, formBody, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Order>(){}.getType();
                    Order result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * With userId 12 and an empty status the filter reads {"where":{"userId":"12"}, "order": ["id
     * DESC"]}; a status S adds , "paymentStatus":"S" after the user id.
     */
    public void getOrderList(int userId, String status, final OnServiceResponse<List<Order>> onServiceResponse)
    {
        String endPoint = "orders";
        HashMap<String, String> query = new HashMap<String, String>();
        // userId is sent as a JSON string inside the where clause, not as a number. A non-empty
        // status keeps the orders of that payment status. Results come newest first by id.
        query.put("filter", "{\"where\":{\"userId\":\""+userId+"\""+(TextUtils.isEmpty(status) ? "" : ", \"paymentStatus\":\""+status+"\"")+"}, \"order\": [\"id DESC\"]}");
        callGetAsync(serviceUrl + endPoint, query, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<Order>>(){}.getType();
                    List<Order> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Reads one order by id with an empty query and maps it into an Order.
     */
    public void getOrderById(int orderId, final OnServiceResponse<Order> onServiceResponse)
    {
        String endPoint = "orders/" + orderId;
        HashMap<String, String> query = new HashMap<>();
        callGetAsync(serviceUrl + endPoint, query, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<Order>(){}.getType();
                    Order result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Looks up the designer profile by user id, including its userProfile and userAddress
     * relations, and maps the reply into a DesignerProfile.
     */
    public void getDesignerProfile(int userId, final OnServiceResponse<DesignerProfile> onServiceResponse)
    {
        String endPoint = "designer-profile/getByUser/" + userId;
        HashMap<String, String> query = new HashMap<String, String>(){
            {
                put("filter", "{\"include\": [\"userProfile\", \"userAddress\"]}");
            }
        };

        callGetAsync(serviceUrl + endPoint, query, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<DesignerProfile>(){}.getType();
                    DesignerProfile designerProfile = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(designerProfile);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Lists every style with an empty query and maps the reply array into Style objects.
     */
    public void getStyle(final OnServiceResponse<List<Style>> onServiceResponse)
    {
        String endPoint = "styles";
        HashMap<String, String> param = new HashMap<>();

        callGetAsync(serviceUrl + endPoint, param, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<Style>>(){}.getType();
                    List<Style> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Lists developers from the developersHasRooms route, each with its image.
     */
    public void getDeveloper(final OnServiceResponse<List<Developer>> onServiceResponse)
    {
        String endPoint = "developers/developersHasRooms";
        HashMap<String, String> params = new HashMap<String, String>(){
            {
                put("filter", "{\"include\": [\"image\"]}");
            }
        };

        callGetAsync(serviceUrl + endPoint, params, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<Developer>>(){}.getType();
                    List<Developer> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getDeveloperProject(final int developerId, final OnServiceResponse<List<Project>> onServiceResponse)
    {
        String endPoint = "developer/projects/developerProjectsHasRooms";
        HashMap<String, String> params = new HashMap<String, String>(){
            {
                // developerId goes in as a bare JSON number, and each project comes with its
                // image.
                put("filter", "{\"where\": {\"developerId\": "+developerId+"}, \"include\": [\"image\"]}");
            }
        };

        callGetAsync(serviceUrl + endPoint, params, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<Project>>(){}.getType();
                    List<Project> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    public void getPlanType(final int developerProjectId, final OnServiceResponse<List<PlanType>> onServiceResponse)
    {
        String endPoint = "plan-types/planTypesHasRooms";
        HashMap<String, String> params = new HashMap<String, String>(){
            {
                // developerProjectId goes in as a bare JSON number, and each plan type comes with
                // its photos.
                put("filter", "{\"where\": {\"developerProjectId\": "+developerProjectId+"}, \"include\": [\"photos\"]}");
            }
        };

        callGetAsync(serviceUrl + endPoint, params, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                try
                {
                    Type objectType = new TypeToken<List<PlanType>>(){}.getType();
                    List<PlanType> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Reads the category by id with its materials included and returns only that materials array.
     * The data parameter is reused to hold the extracted array, and a reply without materials ends
     * in onServiceError.
     */
    public void getMaterial(int categoryId, final OnServiceResponse<List<Material>> onServiceResponse)
    {
        String endPoint = "categories/" + categoryId;
        HashMap<String, String> params = new HashMap<String, String>(){
            {
                put("filter", "{\"include\": [\"materials\"]}");
            }
        };
        callGetAsync(serviceUrl + endPoint, params, new OnDataResponse() {
            @Override
            public void onServiceResponse(String data) {
                Log.e("onServiceResponse", data);
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    data = jsonObject.getJSONArray("materials").toString();
                    Log.e("response", data);
                    Type objectType = new TypeToken<List<Material>>(){}.getType();
                    List<Material> result = getGson().fromJson(data, objectType);

                    onServiceResponse.onServiceResponse(result);
                }
                catch (Exception e)
                {
                    onServiceResponse.onServiceError(e);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                onServiceResponse.onServiceError(e);
            }
        });
    }

    /**
     * Public result callback. Both methods run on the main thread, since each result passes
     * through runOnUiThread, and the exception handed to onServiceError is one of the three types
     * below for network and HTTP errors, or the parser's own exception when a reply cannot be
     * mapped.
     */
    public interface OnServiceResponse<T> {
        void onServiceResponse(T t);
        void onServiceError(Exception e);
    }

    /**
     * Private callback carrying the raw reply body; each public method's anonymous implementation
     * does the parsing and forwards the result or the error to the typed callback.
     */
    private interface OnDataResponse {
        void onServiceResponse(String json);
        void onServiceError(Exception e);
    }

    /**
     * Raised when OkHttp reports a transport failure such as a timeout or a lost connection, and
     * it carries that IOException's message. These classes are inner, not static, so each instance
     * belongs to the singleton.
     */
    public class NetworkErrorException extends Exception{
        public NetworkErrorException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Used for a 422 with its field message, for any status outside the token group, and whenever
     * an error body cannot be parsed as JSON.
     */
    public class ServerErrorException extends Exception{
        public ServerErrorException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Used for 400, 401, 402 and 403, and for a 500 whose message is the one checked in
     * onResponseData.
     */
    public class TokenErrorException extends Exception {
        public TokenErrorException(String detailMessage) {
            super(detailMessage);
        }
    }
}
