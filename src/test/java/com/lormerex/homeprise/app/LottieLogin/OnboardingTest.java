/*
 * Follows a logged-out start through onboarding, handing each result back by hand with
 * receiveResult. The loading screen asks for onboarding with request code 1401, and onboarding's
 * login button asks for the login screen. The login result, passed to onboarding, closes it with
 * RESULT_OK. That result, passed on to the loading screen, makes it start the main screen.
 */
package com.lormerex.homeprise.app.LottieLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.LoadingActivity;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.User.Login.LoginActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    @Test
    public void logInFromOnboardingClosesItAndLoadingGoesOnToTheMainScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Activity loading = Host.start(new Intent(application, LoadingActivity.class));
        ShadowActivity.IntentForResult onboarding = shadowOf(loading).getNextStartedActivityForResult();
        assertEquals(1401, onboarding.requestCode);

        Activity lottie = Host.start(onboarding.intent);
        lottie.findViewById(R.id.lottie_bt_login).performClick();
        ShadowActivity.IntentForResult loginRequest = shadowOf(lottie).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginRequest.intent.getComponent().getClassName());
        // Api.logIn gives back the login activity. Waiting for it to finish makes its result code
        // and result intent final before they are forwarded.
        Activity login = Api.logIn(Api.DEMO_EMAIL, Api.DEMO_PASSWORD);
        assertTrue(Host.runUntil(login::isFinishing, 15000));

        shadowOf(lottie).receiveResult(loginRequest.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(lottie.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lottie).getResultCode());

        // Drains what was started so far, so the later check sees only what the loading screen
        // starts in reply to the result.
        while (Host.nextStarted(application) != null) {
            // drop what was started so far
        }
        shadowOf(loading).receiveResult(onboarding.intent, Activity.RESULT_OK, shadowOf(lottie).getResultIntent());
        // The start may not happen at once, so the test polls for it, with a limit of 15000,
        // before reading it.
        assertTrue(Host.runUntil(() -> shadowOf(application).peekNextStartedActivity() != null, 15000));
        assertEquals(MainFragmentActivity.class.getName(), Host.nextStarted(application).getComponent().getClassName());
    }
}
