/*
 * Covers orders against the local API server: paying order 590 through the payment method screen
 * and the billing page, reading both orders' detail screens, the order list filtered by payment
 * status, and OrderHelper's counts. Small helpers open a screen and wait for its refresh spinner
 * to stop, pick list rows by their text, and read icon resources and the status dialog. A colour
 * contrast ratio lets the Total row's legibility be asserted. Whole-screen checks compare
 * Host.texts of the decor view with one joined string, so any change in wording or row order shows
 * there. The tall screen qualifier lets the recycler view lay out more rows at once.
 */
package com.lormerex.homeprise.app.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.Order.OrderDetail.OrderDetailActivity;
import com.lormerex.homeprise.app.Payment.PaymentMethodActivity;
import com.lormerex.homeprise.app.WebView.WebViewActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Paying and viewing orders: the designer's unpaid order 590 (room 1 at normal prices) and the demo user's paid 501. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class OrderTest {

    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    private static void logInAsDesigner() throws Exception {
        // Api.logIn gives back the login activity, and the assertion holds only once it finishes
        // within the limit.
        assertTrue(Host.runUntil(Api.logIn("designer@homeprise.example", "design1234")::isFinishing, 15000));
    }

    /**
     * Expects the opened screen to hold a view_swiperefresh_layout; the wait ends when its spinner
     * stops, which marks the end of the screen's load.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity activity = Host.start(intent);
        SwipeRefreshLayout spinner = activity.findViewById(R.id.view_swiperefresh_layout);
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
        return activity;
    }

    private static Activity openOrder(int id) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("ORDER_ID", id));
    }

    private static View row(Activity activity, String text) {
        // Takes the first row of the screen's view_recyclerview that holds the text. If no row
        // holds it, get(0) on the empty list throws IndexOutOfBoundsException.
        return Host.rowsWith((ViewGroup) activity.findViewById(R.id.view_recyclerview), text).get(0);
    }

    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String statusDialog(Activity order) {
        // Tapping the header icon opens a dialog whose message, read from android.R.id.message,
        // names the order status.
        order.findViewById(R.id.headerIcon).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Computes the sRGB relative luminance of a packed colour, ignoring alpha. Each channel is
     * scaled to 0..1 and linearised: divided by 12.92 at or below 0.03928, otherwise offset and
     * raised to the power 2.4. The channels are then weighted 0.2126, 0.7152 and 0.0722. White
     * gives 1.0, black gives 0.
     */
    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2 the shift is 16, 8, 0, which picks red, green and then blue.
            double c = ((color >> (16 - 8 * i)) & 0xFF) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    private static double contrast(int one, int other) {
        double a = luminance(one), b = luminance(other);
        // The lighter luminance plus 0.05 over the darker plus 0.05, so argument order does not
        // matter. White on black gives 1.05 / 0.05 = 21, and equal colours give 1. The tests
        // demand at least 4.5.
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    @Test
    public void payingOpensTheBillingPageWhichSendsBackToTheUnpaidOrder() throws Exception {
        logInAsDesigner();
        Activity payment = open(new Intent(RuntimeEnvironment.getApplication(), PaymentMethodActivity.class)
                .putExtra("orderId", 590).putExtra("newOrder", true));
        // Both payment methods, the note and the title, in the order Host.texts returns them.
        assertEquals("[Credit card, Bank transfer, You will be taken to the secure payment page., Select a payment method]", Host.texts(payment.getWindow().getDecorView()).toString());
        row(payment, "Bank transfer").performClick();
        assertTrue(Host.runUntil(() -> shadowOf(payment).peekNextStartedActivityForResult() != null, 15000));
        // By the time the billing page is asked for, the second stored order row holds payment id
        // 2 for the chosen method.
        assertEquals(2, server.rows("orders").get(1).getAsJsonObject().get("paymentId").getAsInt());
        ShadowActivity.IntentForResult toPage = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), toPage.intent.getComponent().getClassName());
        // The billing URL is the API base URL with its api/ segment swapped for billing/pay.
        assertEquals(server.baseUrl().replace("api/", "billing/pay"), toPage.intent.getStringExtra("service_url"));

        // the billing stand-in, posted the parameters as the web view posts them, names the URL it sends the web view to
        JSONObject parameters = new JSONObject(toPage.intent.getStringExtra("post_parameter"));
        assertEquals("590", parameters.getString("orderId"));
        FormBody.Builder form = new FormBody.Builder();
        // Each key of the JSON parameters becomes a form field with its string value, so the POST
        // carries the same fields the web view posts.
        for (Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
            String key = keys.next();
            form.add(key, parameters.getString(key));
        }
        String page = new OkHttpClient().newCall(new Request.Builder().url(toPage.intent.getStringExtra("service_url")).post(form.build()).build())
                .execute().body().string();
        Matcher back = Pattern.compile("id=\"back\" href=\"([^\"]+)\"").matcher(page);
        // The page must hold an anchor with id back, whose href is the URL the web view is led to
        // next. On failure the whole page is printed as the message.
        assertTrue(page, back.find());

        Activity web = Host.start(toPage.intent);
        WebView view = web.findViewById(R.id.webview);
        // The href is HTML, so each &amp; is turned back into & before the URL is offered. A true
        // return means the client handled the load itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back.group(1).replace("&amp;", "&")));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        // The web screen's result, forwarded to the payment screen, makes it start the detail of
        // order 590 and finish itself.
        shadowOf(payment).receiveResult(toPage.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        Intent detail = shadowOf(payment).getNextStartedActivity();
        assertEquals(590, detail.getIntExtra("ORDER_ID", 0));
        assertTrue(payment.isFinishing());
        Activity order = open(detail);
        // Back on the detail, the order is still payable: its pay button shows.
        assertTrue(order.findViewById(R.id.paymentButton).isShown());
        assertEquals(10, server.rows("orders").get(1).getAsJsonObject().get("paymentStatus").getAsInt());
    }

    @Test
    public void orderShowsItsRoomAtTheRoomsPriceTypeItsTotalsAddressesRemarkAndPayButton() throws Exception {
        logInAsDesigner();
        // The expected texts add up: 8,900 + 29,900 + 7,900 = 46,700 before discount. Less the
        // 9,000 discount this leaves the room total of 37,700, and 500 shipping brings it to
        // 38,200. The 2,499 VAT line is shown without being added.
        Activity order = openOrder(590);
        // every line of the room at its normal price (price type 2), the room's totals after its
        // last line; the shipping address has no name, so its name row is hidden
        assertEquals("[Room: Scandinavian Living Room, Total 3 items, 1. Arc Floor Lamp, Qty 1, 8,900.00, 2. Oslo 3-Seat Sofa, Qty 1, 29,900.00, "
                + "3. Wool Area Rug 160x230, Qty 1, 7,900.00, Room price before discount, 46,700.00, Room total, 37,700.00, "
                + "Price summary, Total before discount, 46,700.00, Product discount, -9,000.00, Shipping, 500.00, VAT, 2,499.00, Total, 38,200.00, "
                + "Shipping address, โทรศัพท์: 0898765432, 8 Nimmanhaemin Road แขวงSuthep เขตMueang Chiang Mai จังหวัดChiang Mai, "
                + "Billing address, ชื่อลูกค้า: Nida Designer, โทรศัพท์: 0898765432, 8 Nimmanhaemin Road แขวงSuthep เขตMueang Chiang Mai จังหวัดChiang Mai, "
                + "Remark, Ring the bell twice, Order ID HP000590, Waiting for payment, Pay now]", Host.texts(order.getWindow().getDecorView()).toString());
        assertEquals(R.drawable.icon_v_waitingforpayment_white, icon(order.getWindow().getDecorView(), R.id.headerIcon));
        // The header and each line of the unpaid order use the same white waiting-for-payment
        // drawable.
        assertEquals(R.drawable.icon_v_waitingforpayment_white, icon(row(order, "Arc Floor Lamp"), R.id.iconStatus));
        assertEquals("Waiting for payment", statusDialog(order));

        // the summary's Total row reads well: title and price against its background
        View total = null;
        // Keeps the last row showing 38,200.00, which is the summary's Total row near the end of
        // the list.
        for (View price : Host.rowsWith((ViewGroup) order.findViewById(R.id.view_recyclerview), "38,200.00")) {
            total = price;
        }
        // The row's background has to be a plain ColorDrawable for this cast and colour read to
        // work.
        int background = ((ColorDrawable) total.findViewById(R.id.parentPriceItem).getBackground()).getColor();
        assertTrue(contrast(((TextView) total.findViewById(R.id.titlePrice)).getCurrentTextColor(), background) >= 4.5);
        assertTrue(contrast(((TextView) total.findViewById(R.id.priceText)).getCurrentTextColor(), background) >= 4.5);
    }

    @Test
    public void aPaidOrderShowsItsDeliveryStatusAndDateAndNoPayButton() throws Exception {
        Api.logInAsDemo();
        Activity order = openOrder(501);
        // paid (20) and shipping (30): code 130
        assertEquals(R.drawable.icon_v_shipping_white, icon(order.getWindow().getDecorView(), R.id.headerIcon));
        // The date line shows day, short month name and year.
        assertEquals("03 May 2018", ((TextView) order.findViewById(R.id.orderStatusText)).getText().toString());
        assertEquals("Shipping", statusDialog(order));
        // A line of the paid order takes the blue shipping icon, while the header takes the white
        // one.
        assertEquals(R.drawable.icon_v_shipping_blue, icon(row(order, "Round Oak Dining Table"), R.id.iconStatus));
        assertFalse(order.findViewById(R.id.paymentLayout).isShown());
    }

    /** The ids of the orders getOrderList gives for the demo user and a payment status. */
    private static List<Integer> orderIds(String status) {
        List<Integer> ids = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        // The reply comes through the callback, which fills ids and sets done, so runUntil polls
        // the flag before the list is returned. An error reply throws an AssertionError from the
        // callback.
        ServiceManager.getInstance().getOrderList(1, status, new ServiceManager.OnServiceResponse<List<Order>>() {
            @Override
            public void onServiceResponse(List<Order> orders) {
                for (Order order : orders) ids.add(order.getId());
                done.set(true);
            }

            @Override
            public void onServiceError(Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(Host.runUntil(done::get, 15000));
        return ids;
    }

    @Test
    public void orderListKeepsToTheAskedStatus() throws Exception {
        Api.logInAsDemo();
        // The demo user's only order is 501. An empty status and status 20 both return it, while
        // status 10 returns nothing.
        assertEquals(Arrays.asList(501), orderIds(""));
        assertEquals(Arrays.asList(501), orderIds("20"));
        assertEquals(Collections.emptyList(), orderIds("10"));
    }

    @Test
    public void orderHelperCountsAmountsNotLines() {
        // Two room lines with amounts 1 and 2, and two item lines with amounts 2 and 3. The sums
        // are 3 and 5, where a count of lines would give 2 for each.
        Order order = new Gson().fromJson("{rooms: [{refRoomId: 1, amount: 1}, {refRoomId: 2, amount: 2}],"
                + " items: [{productId: 7, amount: 2}, {productId: 9, amount: 3}]}", Order.class);
        assertEquals(3, OrderHelper.getInstance().getRoomsCount(order));
        assertEquals(5, OrderHelper.getInstance().getItemsCount(order));
    }
}
