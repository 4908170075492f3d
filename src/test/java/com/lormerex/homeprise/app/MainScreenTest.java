/*
 * Exercises the main screen. With the demo user logged in, it checks each tab's title and icon,
 * the search hint that follows the selected tab, the cart badge filled from the server, the chat
 * tab's external link and the back key. Without a login, it checks that onboarding is requested.
 * Each test runs against its own freshly started API server.
 */
package com.lormerex.homeprise.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.stubapi.ApiServer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application application = RuntimeEnvironment.getApplication();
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
    public void mainScreenShowsItsTabsPerTabSearchHintsAndTheCartBadge() throws Exception {
        Api.logInAsDemo();
        Activity main = Host.start(new Intent(application, MainFragmentActivity.class));
        SmartTabLayout tabs = main.findViewById(R.id.main_tabpage);
        // The two arrays follow the tab order, so entry i of each describes tab i. Adding a tab
        // means extending both arrays and the loop bound of 4.
        int[] titles = {R.string.tab_title_interior, R.string.tab_title_products, R.string.tab_title_chat, R.string.tab_title_profile};
        int[] icons = {R.drawable.tab_icon_interior, R.drawable.tab_icon_products, R.drawable.tab_icon_chat, R.drawable.tab_icon_profile};
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getTabAt(i);
            assertEquals(main.getString(titles[i]), ((TextView) tab.findViewById(R.id.textDiew)).getText().toString());
            // getCreatedFromResId reports the drawable resource the icon was made from, so the
            // check compares resource ids rather than pixels.
            assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.imageIcon)).getDrawable()).getCreatedFromResId());
        }
        TextView search = main.findViewById(R.id.view_navsearch_et);
        assertEquals(main.getString(R.string.search_hint_room), search.getHint().toString());
        // the demo cart holds 2 of a product and 1 room
        TextView badge = main.findViewById(R.id.view_navsearch_tv_cart_count);
        // The badge is only filled once the cart arrives, so the test polls until it reads 3.
        assertTrue(Host.runUntil(() -> "3".equals(badge.getText().toString()), 15000));
        assertTrue(badge.isShown());

        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Selecting tab 1, the products tab, swaps the room hint for the product hint.
        tabs.getTabAt(1).performClick();
        assertEquals(main.getString(R.string.search_hint_product), search.getHint().toString());
        while (Host.nextStarted(application) != null) {
            // drop what was started so far
        }
        // Chat opens its external link and jumps back to the products tab
        tabs.getTabAt(2).performClick();
        // Tapping chat must start an ACTION_VIEW intent for the page link, and the pager must then
        // sit on item 1.
        Intent chat = Host.nextStarted(application);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("http://m.me/examplepage", chat.getDataString());
        assertEquals(1, pager.getCurrentItem());

        // Back with no filter open closes the screen, as written
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLoggedOutUserOnTheMainScreenIsSentToOnboarding() throws Exception {
        Activity main = Host.start(new Intent(application, MainFragmentActivity.class));
        // With no login the main screen asks for onboarding for a result, with the same request
        // code 1401 the loading screen uses.
        ShadowActivity.IntentForResult onboarding = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LottieFragmentActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        assertEquals(1401, onboarding.requestCode);
    }
}
