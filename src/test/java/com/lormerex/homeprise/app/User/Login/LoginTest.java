package com.lormerex.homeprise.app.User.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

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

    private static String popupText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null
                : ((TextView) popup.getContentView().findViewById(R.id.popup_error_tv)).getText().toString();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheUserOut() throws Exception {
        final Activity login = Api.logIn(Api.DEMO_EMAIL, "wrong");
        assertTrue(Host.runUntil(() -> popupText() != null && !popupText().isEmpty(), 15000));
        assertEquals("login failed", popupText());
        assertFalse(login.isFinishing());
        assertFalse(Setting.getInstance().isLogined());
    }

    @Test
    public void rightPasswordSavesTheSessionAndReturnsOk() throws Exception {
        Activity login = Api.logIn(Api.DEMO_EMAIL, Api.DEMO_PASSWORD);
        assertTrue(Host.runUntil(login::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(Setting.getInstance().isLogined());
        assertFalse(Setting.getInstance().getToken().isEmpty());
        assertEquals(Api.DEMO_EMAIL, Setting.getInstance().getUser().getUser().getEmail());
    }
}
