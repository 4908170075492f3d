/*
 * Checks that the loading screen, started for a user already logged in as the demo account, fills
 * the Setting caches from the local API server and then hands over to the main screen. A fresh
 * server is started before the test and stopped after it.
 */
package com.lormerex.homeprise.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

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
    public void loggedInUserGetsRoomsAndCategoriesCachedThenTheMainScreen() throws Exception {
        Api.logInAsDemo();
        Application application = RuntimeEnvironment.getApplication();
        // Reads started intents until none is left, so the next one read after the loading screen
        // finishes is the one that screen started.
        while (Host.nextStarted(application) != null) {
            // drop what the log-in started
        }

        final Activity loading = Host.start(new Intent(application, LoadingActivity.class));
        // The loading screen finishes only after its loads are done, so the test polls with a
        // limit of 15000 instead of checking once.
        assertTrue(Host.runUntil(loading::isFinishing, 15000));

        assertEquals(MainFragmentActivity.class.getName(), Host.nextStarted(application).getComponent().getClassName());
        // The cached room categories must match the server's roomCategories rows in count.
        assertEquals(server.rows("roomCategories").size(), Setting.getInstance().getCacheRoomCat().size());
        assertTrue(Setting.getInstance().getCacheRoomList().size() > 0);
    }
}
