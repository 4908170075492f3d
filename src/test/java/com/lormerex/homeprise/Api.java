package com.lormerex.homeprise;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.app.LoadingActivity;
import com.lormerex.homeprise.app.User.Login.LoginActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.util.Collections;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/** Test plumbing: the API replacement in-process on the port of the app's service_url, and a user's log-in. */
public final class Api {

    public static final String DEMO_EMAIL = "demo@homeprise.example";
    public static final String DEMO_PASSWORD = "demo1234";

    private Api() {
    }

    public static ApiServer start() throws Exception {
        return ApiServer.start(Uri.parse(Setting.getInstance().getServiceUrl(RuntimeEnvironment.getApplication())).getPort());
    }

    /** Types an email and password into the app's own login screen and taps log in; returns that screen. */
    public static Activity logIn(String email, String password) throws Exception {
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_et_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_et_pass)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        return login;
    }

    public static void logInAsDemo() throws Exception {
        assertTrue("demo log-in", Host.runUntil(logIn(DEMO_EMAIL, DEMO_PASSWORD)::isFinishing, 15000));
    }

    /** The Facebook test token data.json lists (the sign-in stand-in knows it). */
    public static final String FACEBOOK_TOKEN = "fb-test-token-demo";

    /** What the Facebook SDK hands the app's FacebookCallback after a log-in with this access token. */
    public static LoginResult facebookResult(String token) {
        AccessToken accessToken = new AccessToken(token, "test-app", "fb-user", null, null, null, null, null, null);
        return new LoginResult(accessToken, Collections.<String>emptySet(), Collections.<String>emptySet());
    }

    /** Logs the demo user in, then follows the app from LoadingActivity to the main screen it starts. */
    public static Activity openMainAsDemo() throws Exception {
        logInAsDemo();
        Application application = RuntimeEnvironment.getApplication();
        while (Host.nextStarted(application) != null) {
            // drop what the log-in started
        }
        Activity loading = Host.start(new Intent(application, LoadingActivity.class));
        assertTrue("loading", Host.runUntil(loading::isFinishing, 15000));
        return Host.start(Host.nextStarted(application));
    }

    /** Starts the API replacement on a copy of stubs/api/data.json that the change has edited. */
    public static ApiServer startWith(Consumer<JsonObject> change) throws Exception {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/api/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        File file = File.createTempFile("data", ".json", new File("target"));
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubapi.data", file.getAbsolutePath());
        try {
            return start();
        } finally {
            System.clearProperty("stubapi.data");
        }
    }
}
