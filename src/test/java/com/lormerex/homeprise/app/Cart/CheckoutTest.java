/*
 * Robolectric tests of checkout, from the cart's Next through the address screen to the payment
 * screen, run against a stub API server that each test starts fresh and that is stopped after the
 * test. The cart is started as an activity, and the screen it asks to open is started from the
 * captured intent. Results are handed back by hand, and the server's rows are read to check what
 * the app sent. Other tests cover a user with no saved address, empty payment or shipment lists,
 * and row selection on a short screen.
 */
package com.lormerex.homeprise.app.Cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A very tall screen; the last test switches to a short one so that rows can scroll out of view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class CheckoutTest {

    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    private static void waitForList(Activity activity) {
        SwipeRefreshLayout spinner = activity.findViewById(R.id.view_swiperefresh_layout);
        // Fails the test if the list's spinner is still refreshing when the 15000 limit runs out.
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
    }

    private static List<View> rows(Activity activity, String text) {
        // The number of rows returned is how the tests tell whether an address shows once
        // (shipping only) or twice (billing opened too).
        return Host.rowsWith((ViewGroup) activity.findViewById(R.id.view_recyclerview), text);
    }

    private static boolean picked(View row) {
        // A row counts as picked when its address button is selected.
        return row.findViewById(R.id.item_cart_address_ibt).isSelected();
    }

    /** The demo user's cart, its Next tapped: the address screen it opens. */
    private static ShadowActivity.IntentForResult nextFromTheCart(Activity cart) {
        // Next is tapped only after the cart has finished loading. The started intent is first
        // peeked, so it is not consumed while polling, and then taken with get.
        SwipeRefreshLayout spinner = cart.findViewById(R.id.view_swiperefresh_layout);
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
        cart.findViewById(R.id.cart_layout_next).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(cart).peekNextStartedActivityForResult() != null, 15000));
        return shadowOf(cart).getNextStartedActivityForResult();
    }

    @Test
    public void addressesThenNextPlacesTheOrderAndTheCartOpensPayment() throws Exception {
        Api.logInAsDemo();
        Activity cart = Host.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        ShadowActivity.IntentForResult toAddresses = nextFromTheCart(cart);
        Activity addresses = Host.start(toAddresses.intent);
        waitForList(addresses);
        // On first load only the shipping section is shown, so each address appears once, and the
        // first address starts picked.
        List<View> rama = rows(addresses, "99 Rama I Road");
        List<View> asoke = rows(addresses, "11 Sukhumvit 21");
        assertEquals(1, rama.size());
        assertTrue(rama.get(0).findViewById(R.id.item_cart_address_ibt).isSelected());
        assertFalse(asoke.get(0).findViewById(R.id.item_cart_address_ibt).isSelected());

        // Opening billing adds a second copy of every address row, so index 1 of the Sukhumvit
        // rows is the billing one.
        rows(addresses, "Use a different billing address").get(0).performClick();
        // An always-true condition with zero wait, so the rows are counted only after the tap's
        // queued work has had a turn.
        Host.runUntil(() -> true, 0);
        assertEquals(2, rows(addresses, "11 Sukhumvit 21").size());
        rows(addresses, "11 Sukhumvit 21").get(1).performClick();
        addresses.findViewById(R.id.cart_add_layout_next).performClick();
        // Next places the order and the address screen finishes once the server has answered.
        assertTrue(Host.runUntil(addresses::isFinishing, 15000));

        // the server placed the order from the cart with the chosen rows and defaults, and emptied the cart
        JsonObject order = server.rows("orders").get(2).getAsJsonObject();
        // Expected ids traced from the taps: user 1 is the demo user, 401 is the Rama shipping row
        // left picked, and 402 is the Sukhumvit billing row. Payment and shipment are both id 1
        // because none was chosen.
        assertEquals(1, order.get("userId").getAsInt());
        assertEquals(401, order.getAsJsonObject("shippingAddress").get("id").getAsInt());
        assertEquals(402, order.getAsJsonObject("invoiceAddress").get("id").getAsInt());
        assertEquals(1, order.get("paymentId").getAsInt());
        assertEquals(1, order.get("shipmentId").getAsInt());
        assertEquals(0, server.rows("carts").get(0).getAsJsonObject().getAsJsonArray("rooms").size());
        // The address screen reports RESULT_OK with the new order's id under "orderId".
        Intent result = shadowOf(addresses).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        assertEquals(order.get("id").getAsInt(), result.getIntExtra("orderId", 0));

        // The two screens run separately here, so the address screen's result is delivered to the
        // cart by hand. The cart should then open the payment screen for that order and finish
        // itself.
        shadowOf(cart).receiveResult(toAddresses.intent, Activity.RESULT_OK, result);
        Intent payment = shadowOf(cart).getNextStartedActivity();
        assertEquals("com.lormerex.homeprise.app.Payment.PaymentMethodActivity", payment.getComponent().getClassName());
        assertEquals(order.get("id").getAsInt(), payment.getIntExtra("orderId", 0));
        assertTrue(payment.getBooleanExtra("newOrder", false));
        assertTrue(cart.isFinishing());
    }

    @Test
    public void aRefreshedListBillsTheShippingAddressUntilBillingIsOpenedAgain() throws Exception {
        Api.logInAsDemo();
        Activity addresses = Host.start(nextFromTheCart(Host.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class))).intent);
        waitForList(addresses);
        rows(addresses, "Use a different billing address").get(0).performClick();
        Host.runUntil(() -> true, 0);
        rows(addresses, "11 Sukhumvit 21").get(1).performClick();
        // back from the add-address form with a new address: the list reloads, billing collapsed
        addresses.findViewById(R.id.view_nav_back_ibt_right).performClick();
        // Tapping the right-hand back button starts an activity for a result, here the add-address
        // form. Answering it OK with no data makes the address list load again.
        ShadowActivity.IntentForResult form = shadowOf(addresses).getNextStartedActivityForResult();
        shadowOf(addresses).receiveResult(form.intent, Activity.RESULT_OK, null);
        waitForList(addresses);
        addresses.findViewById(R.id.cart_add_layout_next).performClick();
        assertTrue(Host.runUntil(addresses::isFinishing, 15000));
        JsonObject order = server.rows("orders").get(2).getAsJsonObject();
        assertEquals(401, order.getAsJsonObject("invoiceAddress").get("id").getAsInt());
    }

    @Test
    public void withNoSavedAddressTheAddAddressFormOpens() throws Exception {
        // This sales user has no saved address. Api.logIn returns a login activity, and the test
        // waits until it finishes.
        assertTrue(Host.runUntil(Api.logIn("sale@homeprise.example", "sale1234")::isFinishing, 15000));
        Activity addresses = Host.start(new Intent(RuntimeEnvironment.getApplication(), CartAddressActivity.class));
        // With nothing to list, the address screen itself starts the add-address form for a
        // result, using request code 344.
        assertTrue(Host.runUntil(() -> shadowOf(addresses).peekNextStartedActivityForResult() != null, 15000));
        ShadowActivity.IntentForResult form = shadowOf(addresses).getNextStartedActivityForResult();
        assertEquals("com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.FormAddAddressActivity", form.intent.getComponent().getClassName());
        assertEquals(344, form.requestCode);
    }

    @Test
    public void anEmptyPaymentOrShipmentListShowsItsPopup() throws Exception {
        // Each pass restarts the server with one list replaced by an empty array. It then checks
        // that the matching error popup appears, and the list name labels any failure.
        for (String list : new String[] {"payments", "shipments"}) {
            server.stop();
            server = Api.startWith(data -> data.add(list, new JsonArray()));
            Api.logInAsDemo();
            Activity addresses = Host.start(new Intent(RuntimeEnvironment.getApplication(), CartAddressActivity.class));
            String expected = addresses.getString(list.equals("payments") ? R.string.error_cannot_get_payment : R.string.error_cannot_get_shipment);
            assertTrue(list, Host.runUntil(() -> expected.equals(Host.errorPopupText()), 15000));
        }
    }

    @Test
    public void aPickedRowOffScreenIsUnpickedWhenAnotherRowIsPicked() throws Exception {
        server.stop();
        // two more addresses, so a row leaves the screen a little way down
        server = Api.startWith(data -> {
            JsonArray rows = data.getAsJsonArray("userAddresses");
            for (int id = 411; id <= 412; id++) {
                JsonObject copy = rows.get(1).getAsJsonObject().deepCopy();
                copy.addProperty("id", id);
                rows.add(copy);
            }
        });
        Api.logInAsDemo();
        // a screen that holds two or three rows
        RuntimeEnvironment.setQualifiers("w411dp-h640dp");
        Activity addresses = Host.start(new Intent(RuntimeEnvironment.getApplication(), CartAddressActivity.class));
        waitForList(addresses);
        RecyclerView list = addresses.findViewById(R.id.view_recyclerview);
        // shipping rows 1-4 (1 picked) and the billing header 5; opened, billing rows 6-9 (6 picked)
        Host.row(list, 3, 1000).performClick();
        // A null holder proves that row 1, the one that was picked, has scrolled off screen by the
        // time row 3 is picked.
        assertNull(list.findViewHolderForAdapterPosition(1));
        Host.row(list, 5, 1000).performClick();
        Host.runUntil(() -> true, 0);
        Host.row(list, 8, 1000).performClick();
        // Row 6, the default billing pick, is likewise off screen when row 8 is picked. Scrolling
        // back must still show both old picks cleared, so selection cannot depend on a bound view.
        assertNull(list.findViewHolderForAdapterPosition(6));
        assertFalse(picked(Host.row(list, 6, 1000)));
        assertFalse(picked(Host.row(list, 1, 1000)));
        assertTrue(picked(Host.row(list, 3, 1000)));
        assertTrue(picked(Host.row(list, 8, 1000)));
    }
}
