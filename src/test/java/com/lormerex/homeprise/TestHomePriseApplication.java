package com.lormerex.homeprise;

import com.facebook.internal.FacebookInitProvider;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Test plumbing, not a test: Robolectric picks this class instead of the manifest's
 * HomePriseApplication (same name with "Test" in front). It does what the device would have done
 * before Application.onCreate, and clears library singletons that survive from the previous test in
 * the same JVM.
 */
public class TestHomePriseApplication extends HomePriseApplication {

    @Override
    public void onCreate() {
        resetStatic("com.squareup.picasso.Picasso", "singleton", null);
        resetStatic("com.bumptech.glide.Glide", "glide", null);
        resetStatic("com.facebook.FacebookSdk", "sdkInitialized", Boolean.FALSE);
        resetStatic("com.facebook.login.LoginManager", "instance", null);
        // On a device the manifest's FacebookInitProvider initialises the SDK; Robolectric starts no providers.
        Robolectric.setupContentProvider(FacebookInitProvider.class, getPackageName() + ".FacebookInitProvider");
        super.onCreate();
    }

    private static void resetStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("cannot reset " + className + "." + field, e);
        }
    }
}
