/*
 * Drives CartActivity and CartHelper against an API server started fresh for each test, then
 * checks both the screen's texts and the server's stored cart rows. Helpers open the cart, wait
 * until its swipe-refresh spinner stops, find the recycler row that shows a text, and type into a
 * field of that row before pressing Done. Most tests log in as the demo user, whose cart is the
 * first carts row; the tests that log in as the designer work on the third row, which the app
 * creates. The tall screen qualifier gives the list room to lay out every row, so the texts cover
 * the whole cart.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The cart's jobs against stubs/api; the demo cart holds room 1 (line 31) and 2 Nordic Dining Chairs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class CartTest {

    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        // A new server for each test resets the stored carts, so edits made in one test never
        // reach the next.
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    private static Activity openCart() throws Exception {
        Activity cart = Host.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitForCart(cart);
        return cart;
    }

    private static void waitForCart(Activity cart) {
        SwipeRefreshLayout spinner = cart.findViewById(R.id.view_swiperefresh_layout);
        // The spinner stops after each load, so waiting for it follows every change that reloads
        // the cart; the assertion fails once the 15000 limit passes.
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
    }

    private static List<String> shown(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    private static View row(Activity cart, String text) {
        // Takes the first matching row of the cart's recycler list.
        return Host.rowsWith((ViewGroup) cart.findViewById(R.id.view_recyclerview), text).get(0);
    }

    /** Types into the field of the row showing the text and presses the keyboard's Done. */
    private static void typeDone(Activity cart, String rowText, int field, String value) {
        EditText edit = row(cart, rowText).findViewById(field);
        edit.setText(value);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private JsonObject demoCart() {
        // The first carts row is the demo user's cart, read from the server's store rather than
        // from the screen.
        return server.rows("carts").get(0).getAsJsonObject();
    }

    @Test
    public void cartHelperInitCreatesACartForAUserWhoHasNone() throws Exception {
        // Logging in as the designer, a user with no cart, creates one: the new row is the third
        // in carts, belongs to user id 2, and its id becomes both the helper's cart id and the
        // saved user's cart id.
        assertTrue(Host.runUntil(Api.logIn("designer@homeprise.example", "design1234")::isFinishing, 15000));
        JsonObject created = server.rows("carts").get(2).getAsJsonObject();
        assertEquals(2, created.get("userId").getAsInt());
        assertEquals(created.get("id").getAsInt(), CartHelper.getInstance().getUserCartId());
        assertEquals(created.get("id").getAsInt(), Setting.getInstance().getUser().getUserCart().getId());
    }

    @Test
    public void badgeCountsTheCartAndItsIconOpensTheCart() throws Exception {
        Api.logInAsDemo();
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        TextView badge = main.get().findViewById(R.id.view_navsearch_tv_cart_count);
        // The badge appears once the cart count has loaded; 3 is the demo cart's one room plus its
        // two chairs.
        assertTrue(Host.runUntil(() -> badge.isShown(), 15000));
        assertEquals("3", badge.getText().toString());

        main.get().findViewById(R.id.view_navsearch_layout_cart).performClick();
        Intent opened = Host.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(CartActivity.class.getName(), opened.getComponent().getClassName());
        // The main screen is paused while the cart is open and resumed afterwards, and the badge
        // is read only after the resume.
        main.pause();
        Activity cart = Host.start(opened);
        waitForCart(cart);
        // A room quantity of 9 plus the two chairs makes 11, which the badge shows capped as "9+".
        typeDone(cart, "Remove room", R.id.cart_room_et_qty, "9");
        waitForCart(cart);
        main.resume();
        assertEquals("9+", badge.getText().toString());
    }

    @Test
    public void cartShowsRoomsProductsAndTheServersSums() throws Exception {
        Api.logInAsDemo();
        // The sums add up as follows: the 46,700 room plus the 7,800 chairs make 54,500 before
        // discount; the discount is 9,000 on the room plus 1,400 on the chairs, 10,400; and 44,100
        // plus 500 shipping gives the total of 44,600, with VAT shown as part of that total rather
        // than added to it.
        Activity cart = openCart();
        // the room, its products (no prices) and quantity, its full and discounted price; a loose
        // product with price and normal price; the summary of 44,100 and 500 shipping; the counts
        assertEquals("[Room: Scandinavian Living Room, Arc Floor Lamp, 1, Oslo 3-Seat Sofa, 1, Wool Area Rug 160x230, 1, "
                + "Room sets, 1, Remove room, Room price before discount, 46,700.00, THB, Room total, 37,700.00, THB, "
                + "Products (2), Nordic Dining Chair, 6,400.00, THB, 7,800.00, THB, 2, Order summary, , Apply, "
                + "Total before discount, 54,500.00, THB, Product discount, -10,400.00, THB, Shipping, 500.00, THB, "
                + "VAT, 2,918.00, THB, Total, 44,600.00, THB, Remark, , , 1 rooms, 2 products, Next]", shown(cart).toString());
    }

    @Test
    public void billingDiscountNamesItsPromotionsAndNoShippingReadsFree() throws Exception {
        Api.logInAsDemo();
        Activity cart = openCart();
        // Gson's lenient parsing accepts the unquoted names and single quotes; this cart has no
        // discount on its item, two promotions, a billing discount and zero shipping.
        Cart promoted = new Gson().fromJson("{id: 301, items: [{amount: 1, totalPrice: 4500, totalDiscount: 0, product: {id: 9, name: 'Halo Pendant Lamp'}}],"
                + " totalPrice: 4000, totalDiscount: 500, billingDiscount: 500, shippingPrice: 0, vat: 262, remark: 'Call first',"
                + " promotions: [{name: 'Opening week'}, {name: 'Members'}]}", Cart.class);
        // addItemToList is private, so reflection fills the screen from this cart with no server
        // call.
        Method rebuild = CartActivity.class.getDeclaredMethod("addItemToList", Cart.class);
        rebuild.setAccessible(true);
        rebuild.invoke(cart, promoted);
        Host.runUntil(() -> true, 0);
        String texts = shown(cart).toString();
        assertFalse(texts.contains("Product discount"));
        // Both promotion names go into one label, joined by a newline, and zero shipping reads
        // Free.
        assertTrue(texts, texts.contains("Discount \"Opening week\"\n\"Members\", -500.00, THB, Shipping, Free, THB, VAT, 262.00, THB, Total, 4,000.00"));
        // the remark row shows without a product discount too
        assertTrue(texts, texts.contains("Remark, Call first"));
    }

    @Test
    public void quantitiesFollowTheServerAndBadValuesRestoreTheOldOne() throws Exception {
        Api.logInAsDemo();
        Activity cart = openCart();
        // Two chairs at 6,400 means 3,200 each, so three show 9,600 against a normal 11,700, and
        // the total rises by 3,200 to 47,800.
        typeDone(cart, "Nordic Dining Chair", R.id.cart_item_et_qty, "3");
        waitForCart(cart);
        assertEquals(3, demoCart().getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());
        assertTrue(shown(cart).toString().contains("Nordic Dining Chair, 9,600.00, THB, 11,700.00, THB, 3"));
        assertTrue(shown(cart).toString().contains("Total, 47,800.00"));

        // A negative or non-numeric quantity puts back the value shown before, 3 for the chairs
        // and 1 for the room, and the field is checked at once without waiting for a load.
        typeDone(cart, "Nordic Dining Chair", R.id.cart_item_et_qty, "-2");
        assertEquals("3", ((EditText) row(cart, "Nordic Dining Chair").findViewById(R.id.cart_item_et_qty)).getText().toString());
        typeDone(cart, "Remove room", R.id.cart_room_et_qty, "many");
        assertEquals("1", ((EditText) row(cart, "Remove room").findViewById(R.id.cart_room_et_qty)).getText().toString());

        // A room quantity of 0 removes the room line on the server, leaving the three chairs.
        typeDone(cart, "Remove room", R.id.cart_room_et_qty, "0");
        waitForCart(cart);
        assertEquals(0, demoCart().getAsJsonArray("rooms").size());
        assertFalse(shown(cart).contains("Room: Scandinavian Living Room"));
        assertTrue(shown(cart).contains("0 rooms, 3 products"));
    }

    @Test
    public void deletesAskFirstThenRemoveTheRoomProductTheRoomAndTheProduct() throws Exception {
        Api.logInAsDemo();
        Activity cart = openCart();
        // Each delete asks for confirmation first, and only a yes answer sends the removal.
        row(cart, "Wool Area Rug 160x230").findViewById(R.id.cart_ibt_delete).performClick();
        assertEquals("Remove this product from your cart?", Host.dialogMessage());
        Host.answerDialog(true);
        // The rug is taken out of the room's product list on the server, leaving products 1 and 10
        // in that room.
        waitForCart(cart);
        // taken out of the cart's room line 31, by that line's id
        assertEquals("[{\"productId\":1,\"amount\":1},{\"productId\":10,\"amount\":1}]",
                demoCart().getAsJsonArray("rooms").get(0).getAsJsonObject().get("roomProducts").toString());
        assertFalse(shown(cart).contains("Wool Area Rug 160x230"));

        // The room is removed through the row's delete layout, a different view from the product
        // delete button.
        row(cart, "Remove room").findViewById(R.id.cart_item_layout_delete).performClick();
        assertEquals("Remove this room from your cart?", Host.dialogMessage());
        Host.answerDialog(true);
        waitForCart(cart);
        assertEquals(0, demoCart().getAsJsonArray("rooms").size());

        // Removing the last product empties the cart; this dialog's text is not checked.
        row(cart, "Nordic Dining Chair").findViewById(R.id.cart_ibt_delete).performClick();
        Host.answerDialog(true);
        waitForCart(cart);
        assertEquals(0, demoCart().getAsJsonArray("items").size());
        // the empty cart shows its no-order view and no Next
        assertTrue(cart.findViewById(R.id.animation_view).isShown());
        assertFalse(cart.findViewById(R.id.cart_layout_next).isShown());
    }

    @Test
    public void couponChangesTheTotalsAnUnknownOneShowsTheServersErrorAndRemoveAsksFirst() throws Exception {
        Api.logInAsDemo();
        Activity cart = openCart();
        ((EditText) cart.findViewById(R.id.cart_et_coupon)).setText("NOPE");
        // An unknown code gets the server's message in an error popup; the cart is waited on
        // afterwards so the next step starts from a settled screen.
        cart.findViewById(R.id.cart_bt_coupon).performClick();
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null, 15000));
        assertTrue(Host.errorPopupText(), Host.errorPopupText().contains("Coupon code \"NOPE\" is not valid"));
        waitForCart(cart);

        ((EditText) cart.findViewById(R.id.cart_et_coupon)).setText("home10");
        // The code is typed in lower case and shown as HOME10; its 10% of 44,100 is 4,410, and
        // 44,100 minus 4,410 plus 500 shipping gives 40,190.
        cart.findViewById(R.id.cart_bt_coupon).performClick();
        waitForCart(cart);
        assertEquals(1, demoCart().get("couponId").getAsInt());
        // 10% of 44,100
        assertTrue(shown(cart).toString().contains("HOME10, Remove, Total before discount, 54,500.00, THB, Product discount, -10,400.00, THB, "
                + "Coupon discount, -4,410.00, THB, Shipping, 500.00, THB, VAT, 2,629.00, THB, Total, 40,190.00"));

        // With a coupon applied the same button removes it after asking; couponId then becomes
        // JSON null and Apply shows again.
        cart.findViewById(R.id.cart_bt_coupon).performClick();
        assertEquals("Remove this coupon from your cart?", Host.dialogMessage());
        Host.answerDialog(true);
        waitForCart(cart);
        assertTrue(demoCart().get("couponId").isJsonNull());
        assertTrue(shown(cart).toString().contains(", Apply, Total before discount"));
    }

    @Test
    public void remarkIsStoredOnTheServerAndNextOpensTheAddresses() throws Exception {
        assertTrue(Host.runUntil(Api.logIn("designer@homeprise.example", "design1234")::isFinishing, 15000));
        // a product without a discount, so the cart has no product-discount rows
        CartHelper.getInstance().addProductToCart(9, 1, new CartHelper.CartEventListener() {
            @Override
            public void onSuccess(Cart data) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        assertTrue(Host.runUntil(() -> CartHelper.getInstance().getUserCartItemCount() == 1, 15000));
        Activity cart = openCart();
        assertFalse(shown(cart).contains("Product discount"));
        ((EditText) cart.findViewById(R.id.cart_et_remark)).setText("Leave it at the door");
        // Pressing Next stores the typed remark on the designer's cart, the third carts row, and
        // starts the address screen for a result without any error popup.
        cart.findViewById(R.id.cart_layout_next).performClick();
        // Waits until an activity start has been recorded, then takes that start to check its
        // target.
        assertTrue(Host.runUntil(() -> shadowOf(cart).peekNextStartedActivityForResult() != null, 15000));
        assertEquals(CartAddressActivity.class.getName(), shadowOf(cart).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("Leave it at the door", server.rows("carts").get(2).getAsJsonObject().get("remark").getAsString());
        assertNull(Host.errorPopupText());
    }
}
