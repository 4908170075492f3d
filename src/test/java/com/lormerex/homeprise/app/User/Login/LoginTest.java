/*
 * Exercises LoginActivity through Api.logIn and the Facebook callback, against a stub API server
 * restarted for each test. A blank password or a malformed email is refused locally without
 * signing in. A wrong password shows the server's message and keeps the screen open. The right
 * password, or the known Facebook token, must finish the activity with RESULT_OK and leave Setting
 * holding a token and the full user, including like lists and the cart id. The last test checks
 * that a loading popup dismissed right after show stays hidden once pending work has run.
 */
package com.lormerex.homeprise.app.User.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.Cart.CartHelper;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /**
     * Waits up to 15000 for an error popup whose text differs from text and returns it. Pass null
     * for the first popup and the previous text for later ones, since an unchanged popup would
     * otherwise satisfy the wait at once.
     */
    private static String popupAfter(String text) {
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null && !Host.errorPopupText().equals(text), 15000));
        return Host.errorPopupText();
    }

    @Test
    public void emptyFieldsAndABadEmailAreRefusedBeforeAnyRequest() throws Exception {
        // A good email with a single-space password must produce the app_validate_email_empty
        // text, the same text used for an empty email.
        Activity login = Api.logIn(Api.DEMO_EMAIL, " ");
        String empty = login.getString(R.string.app_validate_email_empty);
        assertEquals(empty, popupAfter(null));

        ((EditText) login.findViewById(R.id.login_et_email)).setText("demo@homeprise");
        ((EditText) login.findViewById(R.id.login_et_pass)).setText(Api.DEMO_PASSWORD);
        login.findViewById(R.id.login_bt).performClick();
        assertEquals(login.getString(R.string.app_validate_email_format), popupAfter(empty));
        // Neither refusal may sign the user in.
        assertFalse(Setting.getInstance().isLogined());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheUserOut() throws Exception {
        final Activity login = Api.logIn(Api.DEMO_EMAIL, "wrong");
        assertEquals("login failed", popupAfter(null));
        // The screen must not finish when the server rejects the password.
        assertFalse(login.isFinishing());
        assertFalse(Setting.getInstance().isLogined());
    }

    @Test
    public void rightPasswordRunsTheWholeChainAndReturnsOk() throws Exception {
        Activity login = Api.logIn(Api.DEMO_EMAIL, Api.DEMO_PASSWORD);
        assertTrue(Host.runUntil(login::isFinishing, 15000));
        // RESULT_OK is what the screen that opened login for a result receives on success.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(Setting.getInstance().getToken().isEmpty());
        User user = Setting.getInstance().getUser();
        assertEquals(Api.DEMO_EMAIL, user.getUser().getEmail());
        // the like lists come from the collections: type 2 rooms, type 1 products
        assertEquals(2, user.getUserCollections().size());
        assertEquals(Arrays.asList(1), user.getLikeRoomList());
        assertEquals(Arrays.asList(5), user.getLikeProductList());
        assertEquals(301, CartHelper.getInstance().getUserCartId());
    }

    @Test
    public void facebookButtonOpensFacebookAndItsResultSignsInWithAKnownTokenOnly() throws Exception {
        LoginActivity login = (LoginActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.login_bt_fb).performClick();
        // Only the launch of Facebook's own activity is checked; its result is fed straight into
        // onSuccess below.
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The unknown token must be refused with the server's text and leave the user signed out
        // before the known token is tried on the same activity.
        login.onSuccess(Api.facebookResult("fb-unknown"));
        assertEquals("Facebook sign-in failed: the access token is not valid", popupAfter(null));
        assertFalse(Setting.getInstance().isLogined());

        login.onSuccess(Api.facebookResult(Api.FACEBOOK_TOKEN));
        assertTrue(Host.runUntil(login::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(Api.DEMO_EMAIL, Setting.getInstance().getUser().getUser().getEmail());
        assertEquals(Arrays.asList(1), Setting.getInstance().getUser().getLikeRoomList());
    }

    @Test
    public void aLoadingPopupDismissedBeforeItsPostedShowStaysClosed() throws Exception {
        LoginActivity login = (LoginActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.loading.show();
        login.loading.dismiss();
        // The condition never holds, so pending work simply runs for the whole 200 limit; a show
        // queued before the dismiss would surface here.
        Host.runUntil(() -> false, 200);
        assertFalse(login.loading.isShowing());
    }
}
