package com.lormerex.homeprise.app.User.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheUserOut() throws Exception {
        final Activity login = Api.logIn(Api.DEMO_EMAIL, "wrong");
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null, 15000));
        assertEquals("login failed", Host.errorPopupText());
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
