/*
 * Robolectric tests for the account menu (UserProfileActivity), run against a stub API server that
 * each test starts and stopApi stops. Setup starts the server, logs in as the demo user, opens the
 * menu and then drains the application's queue of started intents. After that, each
 * Host.nextStarted call returns only an intent that a menu click started, in click order. The
 * tests check which screen each cell opens, the logout confirmation and what it clears, the texts
 * on the policies and attribution screens, and that a language choice is stored locally and
 * reaches the server's profile row.
 */
package com.lormerex.homeprise.app.User.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonElement;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.User.UserProfile.Attribution.AttributionActivity;
import com.lormerex.homeprise.app.User.UserProfile.Language.LanguageActivity;
import com.lormerex.homeprise.app.User.UserProfile.Policies.PoliciesActivity;
import com.lormerex.homeprise.app.User.UserProfile.Profile.ProfileActivity;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ShippingAddressActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {

    /**
     * Host.nextStarted reads intents from this application, so every test pulls the screens that
     * clicks start from here.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private Activity menu;

    @Before
    public void startApi() throws Exception {
        // The server handle is kept so stopApi can stop it after every test, including failed
        // ones.
        server = Api.start();
        Api.logInAsDemo();
        menu = Host.start(new Intent(application, UserProfileActivity.class));
        // Draining until null keeps intents queued by the log-in from being taken for the menu's
        // first click.
        while (Host.nextStarted(application) != null) {
            // drop what the log-in started
        }
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** Taps a cell of the menu and starts the screen it asks for. */
    private Activity open(int cell) throws Exception {
        menu.findViewById(cell).performClick();
        return Host.start(Host.nextStarted(application));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string, and
     * reports whether that view is shown.
     */
    private static boolean shows(View view, String text) {
        // A matching TextView that is hidden returns false, but its parent keeps looking through
        // the remaining siblings, so a visible copy elsewhere still counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.isShown();
        // For a view that is not a ViewGroup, the loop condition is false at once and the method
        // falls through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void cellsOpenTheirScreensAndLogoutAfterItsConfirmClearsTheSession() throws Exception {
        menu.findViewById(R.id.myProfileCell).performClick();
        // The profile is the one cell opened for a result, so it is read from the menu's shadow
        // together with its request code, 1.
        ShadowActivity.IntentForResult profile = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(1, profile.requestCode);
        // The same start is also queued on the application, so it is dropped here; each loop step
        // then reads the intent its own click started.
        Host.nextStarted(application);
        int[] cells = {R.id.shippingCell, R.id.languageCell, R.id.policiesCell, R.id.attributionCell};
        // The two arrays run in parallel: index i pairs a cell with the screen class it must
        // start.
        Class<?>[] screens = {ShippingAddressActivity.class, LanguageActivity.class, PoliciesActivity.class, AttributionActivity.class};
        for (int i = 0; i < cells.length; i++) {
            menu.findViewById(cells[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextStarted(application).getComponent().getClassName());
        }

        AccessToken.setCurrentAccessToken(Api.facebookResult(Api.FACEBOOK_TOKEN).getAccessToken());
        menu.findViewById(R.id.logoutCell).performClick();
        assertEquals(menu.getString(R.string.user_profile_text_logout_message), Host.dialogMessage());
        // Declining the dialog must leave the session in place and the menu open.
        Host.answerDialog(false);
        assertTrue(Setting.getInstance().isLogined());
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.logoutCell).performClick();
        // Confirming clears the login flag, leaves an empty stored token and no Facebook token,
        // and finishes the menu.
        Host.answerDialog(true);
        assertFalse(Setting.getInstance().isLogined());
        assertEquals("", Setting.getInstance().getToken());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void policiesAndAttributionOpenWithTheirTitlesAndTexts() throws Exception {
        Activity policies = open(R.id.policiesCell);
        // The decor view is searched, so the title and the body text count wherever they sit in
        // the window.
        assertTrue(shows(policies.getWindow().getDecorView(), policies.getString(R.string.user_profile_menu_policies)));
        assertTrue(shows(policies.getWindow().getDecorView(), policies.getString(R.string.user_policies_text)));
        Activity attribution = open(R.id.attributionCell);
        assertTrue(shows(attribution.getWindow().getDecorView(), attribution.getString(R.string.user_profile_menu_attribution)));
        assertTrue(shows(attribution.getWindow().getDecorView(), attribution.getString(R.string.user_attribution_text)));
    }

    @Test
    public void languageChecksFollowTheChoiceWhichIsStoredAndSent() throws Exception {
        Activity language = open(R.id.languageCell);
        // The Thai check is shown before any choice; the English tap must swap the two checks.
        assertTrue(language.findViewById(R.id.iconCheckedThai).isShown());
        assertFalse(language.findViewById(R.id.iconCheckedEng).isShown());

        language.findViewById(R.id.englishMenu).performClick();
        assertTrue(language.findViewById(R.id.iconCheckedEng).isShown());
        assertFalse(language.findViewById(R.id.iconCheckedThai).isShown());
        assertEquals("en", Setting.getInstance().getLanguage(language));
        // The language reaches the server asynchronously, so the profile row with id 101 is polled
        // for up to 15 seconds. A missing row or any other lang value keeps the wait going.
        assertTrue(Host.runUntil(() -> {
            for (JsonElement row : server.rows("userProfiles")) {
                if (row.getAsJsonObject().get("id").getAsInt() == 101) return "en".equals(row.getAsJsonObject().get("lang").getAsString());
            }
            return false;
        }, 15000));
    }
}
