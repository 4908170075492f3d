/*
 * Drives view intents for web links and o2o links through SchemeActivity under Robolectric, with a
 * stub API server started before and stopped after each test. follow carries one link through the
 * whole chain. SchemeActivity must finish after starting the main screen, the main screen is then
 * started itself, and the intent it starts next is returned with the pager's current tab stored as
 * a "tab" extra, so a test can check both the detail screen and the tab under it. Links without a
 * usable id must stop at the main screen with no extras.
 */
package com.lormerex.homeprise.app.Scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** Follows a link through SchemeActivity to the main screen; returns what the main screen starts. */
    public static Intent follow(String link) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Activity scheme = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(application, SchemeActivity.class));
        // SchemeActivity only hands the link on: it must already be finishing once started.
        assertTrue(scheme.isFinishing());
        Intent main = Host.nextStarted(application);
        // Every link goes through MainFragmentActivity first; the detail screen is never started
        // straight from SchemeActivity.
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        Activity mainScreen = Host.start(main);
        Intent detail = Host.nextStarted(application);
        // The pager position is read after the main screen has handled the link and is put into
        // the returned intent, so callers check it with the same getIntExtra call as the id.
        detail.putExtra("tab", ((ViewPager) mainScreen.findViewById(R.id.main_viewpager)).getCurrentItem());
        return detail;
    }

    @Test
    public void webAndAppLinksOpenTheProductRoomOrOrderOverTheirTab() throws Exception {
        Api.logInAsDemo();
        // Empties the queue of started intents, so the first nextStarted inside follow sees what
        // the link started and not what the log-in left behind.
        while (Host.nextStarted(RuntimeEnvironment.getApplication()) != null) {
            // drop what the log-in started
        }
        // Each row holds the link, the activity class relative to com.lormerex.homeprise.app, the
        // id extra key, the expected id and the expected tab. For example, /product/9 must open
        // ProductDetailActivity with productId 9 over tab 1, and the web and o2o rows cover the
        // same three targets.
        String[][] links = {
                {"https://www.homeprise.example/product/9", "Product.Detail.ProductDetailActivity", "productId", "9", "1"},
                {"http://www.homeprise.example/room/room-detail/4", "Room.Detail.RoomDetailActivity", "ROOM_ID", "4", "0"},
                {"https://www.homeprise.example/profile/order/501", "Order.OrderDetail.OrderDetailActivity", "ORDER_ID", "501", "3"},
                {"o2o://product/9", "Product.Detail.ProductDetailActivity", "productId", "9", "1"},
                {"o2o://room/room-detail/4", "Room.Detail.RoomDetailActivity", "ROOM_ID", "4", "0"},
                {"o2o://profile/order/501", "Order.OrderDetail.OrderDetailActivity", "ORDER_ID", "501", "3"}};
        for (String[] link : links) {
            Intent detail = follow(link[0]);
            assertEquals(link[0], "com.lormerex.homeprise.app." + link[1], detail.getComponent().getClassName());
            // A missing id extra reads as the default 0, which no row expects, so it fails.
            assertEquals(link[0], Integer.parseInt(link[3]), detail.getIntExtra(link[2], 0));
            // The default of -1 tells a missing tab apart from tab 0, which the room rows expect.
            assertEquals(link[0], Integer.parseInt(link[4]), detail.getIntExtra("tab", -1));
        }
    }

    @Test
    public void aLinkWithoutAUsableIdOpensTheMainScreenAsItIs() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A missing product id, a non-numeric room id ("abc") and a missing order id must each
        // fall back to the main screen, here without logging in.
        String[] links = {"https://www.homeprise.example/product", "http://www.homeprise.example/room/room-detail/abc", "o2o://profile/order"};
        for (String link : links) {
            Activity scheme = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(application, SchemeActivity.class));
            assertTrue(link, scheme.isFinishing());
            Intent main = Host.nextStarted(application);
            assertEquals(link, MainFragmentActivity.class.getName(), main.getComponent().getClassName());
            // The main intent must carry no extras bundle at all, so no partial id reaches the
            // main screen.
            assertEquals(link, null, main.getExtras());
        }
    }
}
