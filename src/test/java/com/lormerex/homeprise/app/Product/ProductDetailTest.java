/*
 * Drives the product detail screen for the demo user against a freshly started API server. The
 * screen is opened from a category list, from a deep link through the main screen, or directly
 * with noTransition. The tests then reload it by a pull, switch colour variants, like and unlike
 * it, share it and add it to the cart. open starts the screen and idle waits for its swipe-refresh
 * spinner to stop. The readers text, shown and list query whichever screen the detail field holds.
 * Likes and cart changes are checked both on screen and in the server's stored rows.
 */
package com.lormerex.homeprise.app.Product;

import static com.lormerex.homeprise.app.Product.Shelf.row;
import static com.lormerex.homeprise.app.Product.Shelf.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.Detail.ProductDetailActivity;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;
import com.lormerex.homeprise.app.Room.Detail.RoomDetailActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Product detail: opened as the app opens it, colour variants, refresh, like, share, add to cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * The screen under test. open sets it and the error case replaces it directly, and every
     * reader looks views up in it.
     */
    private Activity detail;

    @Before
    public void startApiAndLogIn() throws Exception {
        server = Api.start();
        Api.logInAsDemo();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** Starts the detail screen from the intent the app asked for and waits for its load to end. */
    private void open(Intent intent) throws Exception {
        detail = Host.start(intent);
        idle();
    }

    private void idle() {
        // Looks the spinner up on each call, so it follows whatever screen detail holds at the
        // time.
        SwipeRefreshLayout spinner = detail.findViewById(R.id.detail_swipe_refresh);
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // Tests only the view's own visibility flag, not its parents', unlike View.isShown.
        return detail.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private RecyclerView list(int id) {
        return detail.findViewById(id);
    }

    @Test
    public void aListOpensItWithItsTransitionItShowsTheProductAndItsRelationsAndAPullReloadsIt() throws Exception {
        // Opens the Sofas list, category 11, with an empty keyword; the list must end up with
        // exactly one product.
        Activity sofas = Host.start(new Intent(app, ProductByCategory.class).putExtra("categoryId", 11).putExtra("keyword", "").putExtra("title", "Sofas"));
        RecyclerView grid = sofas.findViewById(R.id.view_recyclerview);
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() == 1, 15000));
        // tapped as a person does, once the row shows its picture: Picasso's own drawable replaces the placeholder
        ImageView picture = row(grid, 0).findViewById(R.id.productImage);
        assertTrue(Host.runUntil(() -> picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 15000));
        row(grid, 0).findViewById(R.id.itemProduct).performClick();
        // the detail loads once its window's enter transition has ended (Host.start runs it)
        open(Host.nextStarted(app));

        assertEquals("Oslo 3-Seat Sofa", text(R.id.productNameText));
        assertEquals("24,900.00", text(R.id.priceText));
        // (29,900 − 24,900) / 29,900 = 0.16722, shown to two decimals as 16.72 %.
        assertEquals("Discount 16.72 %", text(R.id.discountText));
        assertEquals("Normal price 29,900.00", text(R.id.normalPriceText));
        assertEquals("Brand: Nordhaus", text(R.id.brandNameText));
        assertEquals("Three-seat sofa with a solid oak frame and removable covers.", text(R.id.productDetailText));
        assertEquals("Size: W 210.0 x H 85.0 x L 90.0 cm", text(R.id.sizeProductText));
        assertEquals("Materials: Wood, Fabric", text(R.id.materialProductText));
        assertEquals("Style: Scandinavian", text(R.id.styleProductText));
        // For this sofa the server data gives two gallery pages, three colours, three related
        // products and one related room.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_gallery_viewpager)).getAdapter().getCount());
        assertEquals(3, list(R.id.colorRecyclerView).getAdapter().getItemCount());
        assertEquals(asList("Loft Leather Armchair", "Arc Floor Lamp", "Wool Area Rug 160x230"), texts(list(R.id.relatedProductRecyclerView), 0, R.id.productNameText));
        // rooms is kept from before the pull, so the later count reads the same recycler view.
        RecyclerView rooms = list(R.id.relatedRoomRecyclerView);
        assertEquals(1, rooms.getAdapter().getItemCount());

        // a pull reloads it all
        Host.pullToRefresh(detail.findViewById(R.id.detail_swipe_refresh));
        idle();
        assertEquals("Oslo 3-Seat Sofa", text(R.id.productNameText));
        assertEquals(3, list(R.id.colorRecyclerView).getAdapter().getItemCount());
        assertEquals(3, list(R.id.relatedProductRecyclerView).getAdapter().getItemCount());
        assertEquals(1, rooms.getAdapter().getItemCount());

        // The related room opens room detail with ROOM_ID 1, and the first related product opens
        // another detail screen for product 4.
        row(rooms, 0).performClick();
        Intent room = Host.nextStarted(app);
        assertEquals(RoomDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1, room.getIntExtra("ROOM_ID", 0));
        row(list(R.id.relatedProductRecyclerView), 0).findViewById(R.id.itemProduct).performClick();
        Intent related = Host.nextStarted(app);
        assertEquals(ProductDetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(4, related.getIntExtra("productId", 0));
    }

    @Test
    public void aDeepLinkOpensItAndAColourSwitchesGalleryPriceInfoAndRelations() throws Exception {
        // Given a productId extra, the main screen starts the product detail itself, and the test
        // opens that intent.
        Host.start(new Intent(app, MainFragmentActivity.class).putExtra("productId", 1));
        open(Host.nextStarted(app));
        RecyclerView colours = list(R.id.colorRecyclerView);
        // Relation counts before any colour switch, kept to compare with the counts after it.
        int related = list(R.id.relatedProductRecyclerView).getAdapter().getItemCount();
        int rooms = list(R.id.relatedRoomRecyclerView).getAdapter().getItemCount();

        row(colours, 2).findViewById(R.id.itemColor).performClick();
        assertEquals("Oslo 3-Seat Sofa Mustard", text(R.id.productNameText));
        assertEquals("26,900.00", text(R.id.priceText));
        // The mustard variant has no discount, so both the discount view and the normal price view
        // are hidden.
        assertFalse(shown(R.id.discountText) || shown(R.id.normalPriceText));
        // The condition never holds, so this call only gives any reload after the switch time to
        // land, and its result is not checked. The relation counts must then be unchanged.
        Host.runUntil(() -> false, 1500);
        assertEquals(related, list(R.id.relatedProductRecyclerView).getAdapter().getItemCount());
        assertEquals(rooms, list(R.id.relatedRoomRecyclerView).getAdapter().getItemCount());

        row(colours, 1).findViewById(R.id.itemColor).performClick();
        assertEquals("Oslo 3-Seat Sofa Blue", text(R.id.productNameText));
        // Switching to the blue variant brings both price views back, with the same discount as
        // the base sofa.
        assertTrue(shown(R.id.discountText) && shown(R.id.normalPriceText));
        assertEquals("Discount 16.72 %", text(R.id.discountText));

    }

    /** The product ids the demo user's liked-products collection holds on the server. */
    private String likedOnServer() {
        // Finds the collections row with id 202 and returns its productIds array as JSON text,
        // such as [5,1]. Returns null when no such row exists.
        for (JsonElement collection : server.rows("collections")) {
            if (collection.getAsJsonObject().get("id").getAsInt() == 202) return collection.getAsJsonObject().get("productIds").toString();
        }
        return null;
    }

    @Test
    public void likeUnlikeShareAndAddToCart() throws Exception {
        open(new Intent(app, ProductDetailActivity.class).putExtra("productId", 1).putExtra("noTransition", true));
        ImageView heart = detail.findViewById(R.id.imageLike);
        assertEquals("12 likes", text(R.id.detail_tv_like));

        detail.findViewById(R.id.detail_layout_like).performClick();
        // The counter and heart change at once on the tap. The server's collection then gains
        // product 1 after the existing 5, so the test polls for it.
        assertEquals("13 likes", text(R.id.detail_tv_like));
        assertEquals(R.mipmap.ic_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(Host.runUntil(() -> "[5,1]".equals(likedOnServer()), 15000));
        detail.findViewById(R.id.detail_layout_like).performClick();
        // Unliking reverses both: 12 likes, the white heart, and product 1 dropped so that only
        // [5] remains.
        assertEquals("12 likes", text(R.id.detail_tv_like));
        assertEquals(R.drawable.icon_v_like_white, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(Host.runUntil(() -> "[5]".equals(likedOnServer()), 15000));

        detail.findViewById(R.id.detail_layout_share).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser intent does, so
        // the subject and link are read from the inner one.
        Intent share = Host.nextStarted(app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Have a look at this on HomePrise", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.homeprise.example/product/1", share.getStringExtra(Intent.EXTRA_TEXT));

        // the demo cart holds one room and two chairs
        TextView badge = detail.findViewById(R.id.view_navsearch_tv_cart_count);
        assertTrue(Host.runUntil(() -> "3".equals(badge.getText().toString()), 15000));
        detail.findViewById(R.id.detail_layout_cart).performClick();
        // Adding to the cart runs the spinner, so the test waits before reading the badge. 3 plus
        // the one sofa gives 4, and the server cart gains a line for product 1 with amount 1.
        idle();
        assertEquals("4", badge.getText().toString());
        assertTrue(server.rows("carts").get(0).getAsJsonObject().get("items").toString().contains("\"productId\":1,\"amount\":1"));
    }

    @Test
    public void aVariantIsFoundInItsFamilyAndAProductOutsideItGivesAnError() throws Exception {
        // as a search result opens a colour variant: its id and its parent's
        open(new Intent(app, ProductDetailActivity.class).putExtra("productId", 3).putExtra("parentProductId", 1).putExtra("noTransition", true));
        assertEquals("Oslo 3-Seat Sofa Mustard", text(R.id.productNameText));
        RecyclerView colours = list(R.id.colorRecyclerView);
        // Opened by variant 3 with parent 1, the screen loads the whole family of three colours
        // and marks the third one, row 2, as checked.
        assertEquals(3, colours.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(colours, 2).findViewById(R.id.checkedColor).getVisibility());

        detail = Host.start(new Intent(app, ProductDetailActivity.class).putExtra("productId", 99).putExtra("noTransition", true));
        // For product 99 the test polls for the error popup instead of waiting on the spinner.
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null, 15000));
        assertEquals("Something wrang, Cannot get Current product id 99", Host.errorPopupText());
    }
}
