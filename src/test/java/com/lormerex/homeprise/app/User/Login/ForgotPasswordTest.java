/*
 * Checks the forgot-password screen, reached from the login screen, against a stub API. Blank
 * input and a malformed email are refused with local validation texts, an unknown address gets the
 * server's "Email not found", and a known address padded with spaces gets the reset dialog. send
 * types an email, taps the button and waits for a popup text that differs from the previous one,
 * so each step passes the last text back in. A second test shows the app's Dialog helper again
 * after a dismiss and checks the new message.
 */
package com.lormerex.homeprise.app.User.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.Dialog;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private ApiServer server;
    /**
     * The forgot-password activity under test; it must be set before send is called, since send
     * reads its views.
     */
    private Activity forgot;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** Types an email, taps send and returns the newest popup text once it differs from the last one. */
    private String send(String email, String last) {
        ((EditText) forgot.findViewById(R.id.forgot_et_email)).setText(email);
        forgot.findViewById(R.id.forgot_bt).performClick();
        // The comparison with last is needed because the previous popup may still be showing;
        // waiting only for a non-null text would return the old text at once.
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null && !Host.errorPopupText().equals(last), 15000));
        return Host.errorPopupText();
    }

    @Test
    public void forgotPasswordChecksTheEmailAndTheServerSendsTheResetOnlyForAKnownOne() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Activity login = Host.start(new Intent(application, LoginActivity.class));
        login.findViewById(R.id.forgotPassword).performClick();
        // The forgot screen is started from the intent the login link queued, so the test follows
        // the real navigation rather than naming the class.
        forgot = Host.start(Host.nextStarted(application));

        // A single space must count as empty, so the email is trimmed before the empty check.
        String empty = send(" ", null);
        assertEquals(forgot.getString(R.string.app_validate_email_empty), empty);
        // An address with no dot after the @ gives the format error, not the empty one.
        String format = send("demo@homeprise", empty);
        assertEquals(forgot.getString(R.string.app_validate_email_format), format);
        assertEquals("Email not found", send("nobody@homeprise.example", format));

        ((EditText) forgot.findViewById(R.id.forgot_et_email)).setText(" " + Api.DEMO_EMAIL + " ");
        forgot.findViewById(R.id.forgot_bt).performClick();
        assertTrue(Host.runUntil(() -> Host.dialogMessage() != null, 15000));
        assertEquals(forgot.getString(R.string.message_forgot_password), Host.dialogMessage());
    }

    @Test
    public void theAppsDialogShowsAgainFromTheSameHelper() throws Exception {
        // One Dialog instance is reused: setMessage after a dismiss must show the new text when
        // shown again.
        Dialog dialog = new Dialog(Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)));
        dialog.setMessage("first");
        dialog.show();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        dialog.setMessage("second");
        dialog.show();
        assertEquals("second", Host.dialogMessage());
    }
}
