package com.lormerex.homeprise;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric, the Android host
 * here, and does the host's part and no more: runs the main looper, starts each activity the app
 * asks for, and saves a PNG of each screen it reaches to target/screens/. It talks to the API
 * replacement that `bash stubs/api/run.sh` serves. Not named *Test, so the suite skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        File screens = new File(System.getProperty("homeprise.buildDir", "target"), "screens");
        for (int n = 1; intent != null && n <= 10; n++) {
            Activity activity = Host.start(intent);
            Host.runUntil(() -> false, 3000);
            File png = new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png");
            Host.save(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + n + ": " + activity.getClass().getName() + " -> " + png);
            intent = Host.nextStarted(application);
        }
    }
}
