/*
 * Robolectric tests for the profile screen, run against a stub API server. In setup the demo user
 * opens the account menu and taps its profile cell; the test keeps that for-result request and
 * starts the profile from it. One test checks the shown data and the edit/save toggle. It then
 * drives a gallery pick through to an upload and a stored image URL, saves edited fields to the
 * server row, and hands the profile's result back to the menu. The other test drives the
 * change-password screen: it checks the server's rejection of a wrong old password, then the
 * stored new password, and finally a log-in that uses it.
 */
package com.lormerex.homeprise.app.User.UserProfile.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.User.UserProfile.UserProfileActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private Activity menu;
    /**
     * Kept so the last step can deliver the profile's result to the menu with the same intent it
     * sent.
     */
    private ShadowActivity.IntentForResult request;
    private Activity profile;

    /** The demo user opens the account menu, then his profile from it. */
    @Before
    public void openProfile() throws Exception {
        server = Api.start();
        Api.logInAsDemo();
        menu = Host.start(new Intent(application, UserProfileActivity.class));
        menu.findViewById(R.id.myProfileCell).performClick();
        request = shadowOf(menu).getNextStartedActivityForResult();
        // The profile is started from the captured intent, not from the application queue, so it
        // is the exact screen the menu asked for.
        profile = Host.start(request.intent);
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /**
     * Always reads from the profile screen; the menu and change-password screens are read
     * directly.
     */
    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Linear scan of the server's userProfiles table for id 101. It returns null when the row is
     * missing, so callers that chain get() would then throw a NullPointerException.
     */
    private JsonObject serverProfile() {
        for (JsonElement row : server.rows("userProfiles")) {
            if (row.getAsJsonObject().get("id").getAsInt() == 101) return row.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void profileShowsTheUserUploadsAPickedPhotoSavesEditsAndTheMenuRefreshes() throws Exception {
        assertEquals(Api.DEMO_EMAIL, text(R.id.emailTextView));
        assertEquals("Demo", text(R.id.firstnameTextView));
        assertEquals("User", text(R.id.lastnameTextView));
        assertEquals("0812345678", text(R.id.mobileTextView));

        // One header button serves as both Edit and Save. Its label shows the mode, and a second
        // click later saves the edits.
        TextView edit = profile.findViewById(R.id.view_nav_back_bt_right);
        assertEquals(profile.getString(R.string.profile_button_edit), edit.getText().toString());
        edit.performClick();
        assertEquals(profile.getString(R.string.profile_button_save), edit.getText().toString());
        assertTrue(profile.findViewById(R.id.firstnameEditText).isShown());

        // the gallery picks an image
        ImageView photo = profile.findViewById(R.id.profileImageView);
        // The drawable from before the pick is kept so the later wait can compare by reference.
        Object icon = photo.getDrawable();
        profile.findViewById(R.id.photoCell).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric's content resolver returns these three bytes when the screen opens the
        // picked URI, so the upload has data to send without a real gallery.
        shadowOf(application.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Delivers RESULT_OK with the picked URI as the chooser's result, as a gallery app would.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload completes asynchronously, so the stored user's image is polled for up to 15
        // seconds. Its URL must then equal the image.url of the server row.
        assertTrue(Host.runUntil(() -> Setting.getInstance().getUser().getImage() != null, 15000));
        assertEquals(serverProfile().getAsJsonObject("image").get("url").getAsString(), Setting.getInstance().getUser().getImage().getUrl());
        // After the photo upload the profile has set RESULT_OK, which is what the menu later
        // receives.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // the screen shows the uploaded photo in place of the icon it showed
        assertTrue(Host.runUntil(() -> photo.getDrawable() != icon, 15000));

        ((EditText) profile.findViewById(R.id.firstnameEditText)).setText("Dana");
        ((EditText) profile.findViewById(R.id.lastnameEditText)).setText("Smith");
        ((EditText) profile.findViewById(R.id.mobileEditText)).setText("0899999999");
        // This click saves; the read-only first-name text changes only after the server replies,
        // hence the wait.
        edit.performClick();
        assertTrue(Host.runUntil(() -> text(R.id.firstnameTextView).equals("Dana"), 15000));
        assertEquals("Smith", text(R.id.lastnameTextView));
        // The edits must reach the server row as phone and surname, not only the screen.
        assertEquals("0899999999", serverProfile().get("phone").getAsString());
        assertEquals("Smith", serverProfile().get("surname").getAsString());

        // back in the account menu, the result rebuilds it with the new photo
        shadowOf(menu).receiveResult(request.intent, shadowOf(profile).getResultCode(), null);
        assertTrue(Host.runUntil(menu::isDestroyed, 5000));
    }

    @Test
    public void changePasswordChecksTheOldOneOnTheServerAndTheNewOneThenLogsIn() throws Exception {
        profile.findViewById(R.id.changePasswordCell).performClick();
        // The change-password screen is started from the application queue, since the profile cell
        // does not open it for a result.
        Activity change = Host.start(Host.nextStarted(application));
        ((EditText) change.findViewById(R.id.oldPassEditText)).setText("wrong");
        ((EditText) change.findViewById(R.id.newPassEditText)).setText("newpass1");
        change.findViewById(R.id.saveButton).performClick();
        // Save first raises a confirmation dialog; nothing is sent until answerDialog(true)
        // confirms it.
        assertEquals(change.getString(R.string.change_password_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Host.answerDialog(true);
        // The wrong old password is checked on the server, so the test waits for the error popup
        // and then compares the server's message text.
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null, 15000));
        assertEquals("The current password is not correct", Host.errorPopupText());

        ((EditText) change.findViewById(R.id.oldPassEditText)).setText(Api.DEMO_PASSWORD);
        change.findViewById(R.id.saveButton).performClick();
        Host.answerDialog(true);
        // The first row of the server's users table is polled until its password reads newpass1.
        assertTrue(Host.runUntil(() -> "newpass1".equals(server.rows("users").get(0).getAsJsonObject().get("password").getAsString()), 15000));
        // The local session is cleared before the log-in screen is driven with the new password.
        // The log-in finishing with RESULT_OK is the success signal.
        Setting.getInstance().logout();
        Activity login = Api.logIn(Api.DEMO_EMAIL, "newpass1");
        assertTrue(Host.runUntil(login::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
