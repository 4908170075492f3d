/*
 * Walks the cold start of a user who has not logged in, under Robolectric. The package's launch
 * intent must name SplashScreenActivity, and the splash must finish within its limit and start
 * LoadingActivity. LoadingActivity then opens LottieFragmentActivity for a result with request
 * code 1401. On that onboarding screen the login and register buttons must be visible and
 * labelled, and a click on each must open its own screen for a result.
 */
package com.lormerex.homeprise.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.User.Login.LoginActivity;
import com.lormerex.homeprise.app.User.Register.RegisterActivity;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsALoggedOutUserThroughLoadingToTheOnboardingScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The intent is resolved from the package's launcher entry, so this checks the declared
        // entry point rather than starting the splash by its class.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        final Activity splash = Host.start(launch);
        // The splash finishes on its own, so isFinishing is polled with a limit of 5000; a false
        // return fails the test instead of letting it hang.
        assertTrue(Host.runUntil(splash::isFinishing, 5000));
        Intent loadingIntent = Host.nextStarted(application);
        assertEquals(LoadingActivity.class.getName(), loadingIntent.getComponent().getClassName());

        Activity loading = Host.start(loadingIntent);
        // Onboarding is started for a result, not with a plain start, so it is read from the
        // for-result queue of the loading activity's shadow.
        ShadowActivity.IntentForResult onboarding = shadowOf(loading).getNextStartedActivityForResult();
        assertEquals(LottieFragmentActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        assertEquals(1401, onboarding.requestCode);

        Activity lottie = Host.start(onboarding.intent);
        Button login = lottie.findViewById(R.id.lottie_bt_login);
        Button register = lottie.findViewById(R.id.lottie_bt_register);
        assertTrue(login.isShown() && login.getText().length() > 0);
        assertTrue(register.isShown() && register.getText().length() > 0);
        // the buttons are bound: each opens its screen for a result
        register.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(lottie).getNextStartedActivityForResult().intent.getComponent().getClassName());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(lottie).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
