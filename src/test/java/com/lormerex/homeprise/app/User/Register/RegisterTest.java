/*
 * Tests RegisterActivity against a stub API server, with a fresh activity created in setUp once
 * the server is running. Live checks rewrite the email and password labels as the user types, and
 * the sign-up button stays disabled until both fields are valid. A taken email shows the server's
 * error. A new email signs up and finishes with RESULT_OK, and the stored profile row splits the
 * typed full name at the first space into name and surname. The Facebook path mirrors the login
 * screen: an unknown token fails with a message, and the known one signs in as the demo user.
 */
package com.lormerex.homeprise.app.User.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private ApiServer server;
    private RegisterActivity register;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
        // The activity is created only after the stub server has been started.
        register = (RegisterActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
    }

    @After
    public void stopApi() {
        server.stop();
    }

    private void type(int field, String text) {
        ((EditText) register.findViewById(field)).setText(text);
    }

    private String label(int view) {
        return ((TextView) register.findViewById(view)).getText().toString();
    }

    @Test
    public void liveChecksEnableSignUpOnlyForAValidEmailAndPassword() {
        // The button is disabled before any text is typed.
        assertFalse(register.findViewById(R.id.loginBtn).isEnabled());
        type(R.id.emailEditText, "jane@");
        type(R.id.passwordEditText, "secret1");
        // With "jane@" the email label shows the invalid text, and a valid password alone does not
        // enable sign-up.
        assertEquals(register.getString(R.string.error_invalid_email), label(R.id.emailTextView));
        assertFalse(register.findViewById(R.id.loginBtn).isEnabled());

        type(R.id.emailEditText, "jane@example.com");
        // Five characters is too short and six, tried next, passes. The email label returns to its
        // hint as soon as the address is valid.
        type(R.id.passwordEditText, "12345");
        assertEquals(register.getString(R.string.hint_email), label(R.id.emailTextView));
        assertEquals(register.getString(R.string.error_password_too_short), label(R.id.passwordTextView));
        assertFalse(register.findViewById(R.id.loginBtn).isEnabled());

        type(R.id.passwordEditText, "123456");
        assertEquals(register.getString(R.string.hint_password), label(R.id.passwordTextView));
        // The button enables only once both labels are back to their hints.
        assertTrue(register.findViewById(R.id.loginBtn).isEnabled());
    }

    @Test
    public void aTakenEmailShowsTheServersMessageAndANewOneSignsUpWithTheTypedNameAndPhone() {
        // The demo account already owns this email, so the server refuses the sign-up with its own
        // message.
        type(R.id.emailEditText, Api.DEMO_EMAIL);
        type(R.id.nameEditText, "Jane Anne Doe");
        type(R.id.passwordEditText, "secret1");
        type(R.id.phoneEditText, "0812223333");
        register.findViewById(R.id.loginBtn).performClick();
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null, 15000));
        assertEquals("Email already exists", Host.errorPopupText());
        assertFalse(Setting.getInstance().isLogined());

        // Only the email changes; the name, password and phone typed before are sent again.
        type(R.id.emailEditText, "jane@example.com");
        register.findViewById(R.id.loginBtn).performClick();
        assertTrue(Host.runUntil(register::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertFalse(Setting.getInstance().getToken().isEmpty());
        assertEquals("jane@example.com", Setting.getInstance().getUser().getUser().getEmail());

        JsonObject profile = null;
        // Finds the stub server's userProfiles row whose id matches the signed-in user's id; if
        // none matches, profile stays null and the next assertion throws.
        for (JsonElement row : server.rows("userProfiles")) {
            if (row.getAsJsonObject().get("id").getAsInt() == Setting.getInstance().getUser().getId()) profile = row.getAsJsonObject();
        }
        // "Jane Anne Doe" is split at the first space, giving "Jane" as the name and "Anne Doe" as
        // the surname.
        assertEquals("Jane", profile.get("name").getAsString());
        assertEquals("Anne Doe", profile.get("surname").getAsString());
        assertEquals("0812223333", profile.get("phone").getAsString());
    }

    @Test
    public void facebookSignUpOpensFacebookAndItsResultSignsInWithAKnownTokenOnly() {
        register.findViewById(R.id.fbLoginBtn).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(register).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The unknown token must get the server's refusal text before the known token is tried on
        // the same screen.
        register.onSuccess(Api.facebookResult("fb-unknown"));
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null, 15000));
        assertEquals("Facebook sign-in failed: the access token is not valid", Host.errorPopupText());

        register.onSuccess(Api.facebookResult(Api.FACEBOOK_TOKEN));
        assertTrue(Host.runUntil(register::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The known Facebook token belongs to the demo account, so sign-up through Facebook signs
        // into that existing account.
        assertEquals(Api.DEMO_EMAIL, Setting.getInstance().getUser().getUser().getEmail());
    }
}
