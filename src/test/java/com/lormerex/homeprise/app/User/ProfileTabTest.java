/*
 * Covers the profile tab of the main screen for the demo user against a stub API. openProfileTab
 * logs in, starts MainFragmentActivity, clicks tab 3 and finds the ProfileFragment and its
 * RecyclerView. In that list, row 0 is the user header and later rows are orders or a no-order
 * view. The tests wait for rows through row and check pull-to-refresh and the intents for order
 * detail and account settings. They also feed handmade orders into the fragment's private
 * setUpUIOrderList to check status icons and counts, and finally make the server forget its
 * sessions to check that the tab logs the user out and reopens onboarding.
 */
package com.lormerex.homeprise.app.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Order.OrderDetail.OrderDetailActivity;
import com.lormerex.homeprise.app.User.UserProfile.UserProfileActivity;
import com.lormerex.homeprise.stubapi.ApiServer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private Activity main;
    private ProfileFragment profile;
    private RecyclerView list;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** The demo user opens the main screen and taps the profile tab. */
    private void openProfileTab() throws Exception {
        Api.logInAsDemo();
        main = Host.start(new Intent(application, MainFragmentActivity.class));
        ((SmartTabLayout) main.findViewById(R.id.main_tabpage)).getTabAt(3).performClick();
        // Called with an always-true condition and no wait, only to let the tab click's pending
        // work run before the fragment list is read.
        Host.runUntil(() -> true, 0);
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // The last ProfileFragment found is kept; if none is attached, profile stays null and
            // the next line throws.
            if (fragment instanceof ProfileFragment) profile = (ProfileFragment) fragment;
        }
        list = profile.getView().findViewById(R.id.view_recyclerview);
    }

    private View row(int position) {
        // Waits up to 15000 for the row at position to be available, since the list fills from
        // server responses.
        return Host.row(list, position, 15000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Compares the resource id the status drawable was created from, read through its shadow,
        // rather than the image itself.
        return shadowOf(((ImageView) row.findViewById(R.id.statusPaymentIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileTabShowsTheUserAndHisOrdersRefreshesOnPullAndOpensDetailAndAccount() throws Exception {
        openProfileTab();
        assertEquals("Demo User", text(row(0), R.id.usernameText));
        View order = row(1);
        // The header plus one order: the demo user has a single order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Order ID HP000501", text(order, R.id.orderIdText));
        // Rooms and items are counted separately in the row text.
        assertEquals("Total: 1 rooms, 2 items", text(order, R.id.itemCountText));
        // paid (20) and shipping (30)
        assertEquals(R.drawable.icon_v_shipping_white, icon(order));

        SwipeRefreshLayout swipe = profile.getView().findViewById(R.id.view_swiperefresh_layout);
        // The spinner must show at once and clear when the reload returns, leaving the same two
        // rows.
        Host.pullToRefresh(swipe);
        assertTrue(swipe.isRefreshing());
        assertTrue(Host.runUntil(() -> !swipe.isRefreshing(), 15000));
        assertEquals(2, list.getAdapter().getItemCount());

        row(1).performClick();
        Intent detail = Host.nextStarted(application);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(501, detail.getIntExtra("ORDER_ID", 0));
        // The settings button sits on the header row and opens the account screen.
        row(0).findViewById(R.id.profileSetting).performClick();
        assertEquals(UserProfileActivity.class.getName(), Host.nextStarted(application).getComponent().getClassName());
    }

    @Test
    public void orderRowStatusComesFromPaymentAndDeliveryStatusAndNoOrdersShowTheNoOrderView() throws Exception {
        openProfileTab();
        // Waits until the server's order row is shown, so the server's own load has finished
        // before the handmade list replaces it.
        row(1);
        // Four orders with paymentStatus/deliveryStatus pairs 10/10, 21/20, 20/51 and 30/50, each
        // expected to pick a different icon. Orders 1 and 2 each leave items or rooms empty, to
        // check how the count text drops the empty part.
        List<Order> orders = new Gson().fromJson("["
                + "{\"id\":1,\"paymentStatus\":10,\"deliveryStatus\":10,\"items\":[{\"amount\":3}],\"rooms\":[]},"
                + "{\"id\":2,\"paymentStatus\":21,\"deliveryStatus\":20,\"items\":[],\"rooms\":[{\"amount\":2}]},"
                + "{\"id\":3,\"paymentStatus\":20,\"deliveryStatus\":51,\"items\":[],\"rooms\":[]},"
                + "{\"id\":4,\"paymentStatus\":30,\"deliveryStatus\":50,\"items\":[],\"rooms\":[]}]", new TypeToken<List<Order>>() { }.getType());
        // setUpUIOrderList is private, so it is reached by reflection; renaming it or changing its
        // parameter breaks this test at run time, not at compile time.
        Method setUp = ProfileFragment.class.getDeclaredMethod("setUpUIOrderList", List.class);
        setUp.setAccessible(true);
        setUp.invoke(profile, orders);

        // Order 1 has 3 items and no rooms, so only "3 items" is shown; order 2 has 2 rooms and no
        // items, so only "2 rooms" is shown.
        assertEquals(R.drawable.icon_v_waitingforpayment_white, icon(row(1)));
        assertEquals("Total: 3 items", text(row(1), R.id.itemCountText));
        assertEquals(R.drawable.icon_v_packaging_white, icon(row(2)));
        assertEquals("Total: 2 rooms", text(row(2), R.id.itemCountText));
        assertEquals(R.drawable.icon_v_paysuccess_white, icon(row(3)));
        assertEquals(R.drawable.icon_v_payfail_white, icon(row(4)));

        // An empty list still gives two rows: the header, and the no-order view holding the
        // animation.
        setUp.invoke(profile, Collections.emptyList());
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(row(1).findViewById(R.id.animation_view));
    }

    @Test
    public void anExpiredSessionOnTheProfileTabLogsOutAndOpensOnboarding() throws Exception {
        Api.logInAsDemo();
        main = Host.start(new Intent(application, MainFragmentActivity.class));
        // Lets the main screen make its start-up requests with the old session before the server
        // is reset.
        Host.runUntil(() -> false, 1000);
        server.reset(); // the server forgets its sessions
        ((SmartTabLayout) main.findViewById(R.id.main_tabpage)).getTabAt(3).performClick();
        // The expired session is only noticed when the tab loads; it must clear the login flag and
        // reset the token to the empty string.
        assertTrue(Host.runUntil(() -> !Setting.getInstance().isLogined(), 15000));
        assertEquals("", Setting.getInstance().getToken());
        ShadowActivity.IntentForResult onboarding = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LottieFragmentActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        // Onboarding is opened for a result with the same request code the loading screen uses at
        // start-up.
        assertEquals(1401, onboarding.requestCode);
        // Some error text must be shown, but its wording is not checked.
        assertNotNull(Host.errorPopupText());
    }
}
