/*
 * Opens the room detail screen from a room card, a gallery image, a related-rooms list and links,
 * against a stub API server started before and stopped after each test, and checks its header,
 * product cells, like and cart buttons. products() reads the adapter's item list, not the views,
 * so it sees cells that are not laid out yet; startLoaded() polls it until the expected number of
 * product cells arrives. RoomsTabTest's helpers wait for the rooms tab and read the server's
 * liked-room ids, so both classes rely on the same stub data.
 */
package com.lormerex.homeprise.app.Room.Detail;

import static com.lormerex.homeprise.app.Room.RoomsTabTest.ALL_ROOMS;
import static com.lormerex.homeprise.app.Room.RoomsTabTest.assertRooms;
import static com.lormerex.homeprise.app.Room.RoomsTabTest.likedRooms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.Product.Detail.ProductDetailActivity;
import com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter.RoomDetailAdapter;
import com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter.RoomDetailItem;
import com.lormerex.homeprise.app.Scheme.SchemeActivityTest;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomDetailTest {

    /**
     * Some tests replace this with a server built from changed data; stopApi stops whichever one
     * it holds last.
     */
    private ApiServer server;
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** "name xamount price/normal price" of each product cell, in grid order. */
    private static List<String> products(Activity detail) {
        List<String> cells = new ArrayList<>();
        RecyclerView grid = detail.findViewById(R.id.view_recyclerview);
        for (RoomDetailItem item : ((RoomDetailAdapter) grid.getAdapter()).getListItem()) {
            // Items without a productItem are not product cells and are skipped.
            if (item.productItem != null) {
                // Prices are cast to int so that 4500.0 reads as "4500" in the expected strings.
                cells.add(item.productItem.productName + " x" + item.productItem.amount + " " + (int) item.productItem.price + "/" + (int) item.productItem.normalPrice);
            }
        }
        return cells;
    }

    private static Activity startLoaded(Intent intent, int productCells) throws Exception {
        // Checks the target first, so a wrong hand-off fails here instead of timing out on an
        // empty grid.
        assertEquals(RoomDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Host.start(intent);
        assertTrue(Host.runUntil(() -> products(detail).size() == productCells, 15000));
        return detail;
    }

    /** Opens the rooms tab and taps the first card, Cozy Reading Nook (room 4). */
    private Activity openFirstRoom() throws Exception {
        Activity main = Api.openMainAsDemo();
        assertRooms(main, ALL_ROOMS);
        Host.tap(main.getWindow().getDecorView(), "Cozy Reading Nook");
        Intent started = Host.nextStarted(application);
        // Falls back to 0 when the extra is missing, which fails this check.
        assertEquals(4, started.getIntExtra("ROOM_ID", 0));
        // Room 4 holds three product cells.
        return startLoaded(started, 3);
    }

    @Test
    public void aCardOpensTheRoomWithItsHeaderSummaryAndProductsByNameAndAProductOpensItsDetail() throws Exception {
        Activity detail = openFirstRoom();
        View screen = detail.getWindow().getDecorView();
        assertTrue(Host.findText(screen, "Cozy Reading Nook") != null);
        // The total is the sum of current prices, 4500 + 12900 + 5900 = 23,300, even though the
        // rug's normal price is 7900.
        assertTrue(Host.findText(screen, "23,300.00 THB") != null);
        assertEquals(Arrays.asList("Halo Pendant Lamp x1 4500/4500", "Loft Leather Armchair x1 12900/12900", "Wool Area Rug 160x230 x1 5900/7900"), products(detail));

        ((RecyclerView) detail.findViewById(R.id.view_recyclerview)).scrollToPosition(2);
        // A condition that already holds with no timeout gives the scroll its turn before the
        // footer text is read.
        Host.runUntil(() -> true, 0);
        assertEquals("3", ((TextView) detail.findViewById(R.id.totalProductText)).getText().toString());
        Host.tap(screen, "Halo Pendant Lamp");
        Intent started = Host.nextStarted(application);
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        // The lamp tapped here is product 9, so the hand-off carries its id.
        assertEquals(9, started.getIntExtra("productId", 0));
    }

    @Test
    public void aCardsGalleryImageOpensTheRoomAtThatImage() throws Exception {
        Activity main = Api.openMainAsDemo();
        assertRooms(main, ALL_ROOMS);
        ViewPager gallery = main.findViewById(R.id.view_gallery_viewpager);
        // Jumps to the third page without animation, so the scroll position is final before the
        // pages are checked.
        gallery.setCurrentItem(2, false);
        Host.runUntil(() -> true, 0);
        for (int i = 0; i < gallery.getChildCount(); i++) {
            // Only the page whose left edge matches the pager's scroll offset is on screen, and
            // only its image is clicked.
            if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) {
                gallery.getChildAt(i).findViewById(R.id.view_gallery_item_iv).performClick();
            }
        }
        Intent started = Host.nextStarted(application);
        assertEquals(2, started.getIntExtra("gallery_position", 0));

        Activity detail = startLoaded(started, 3);
        // The detail screen's own gallery opens at the page passed in gallery_position.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_gallery_viewpager)).getCurrentItem());
    }

    @Test
    public void likeOnTheDetailChangesTheHeartCountAndTheServersCollection() throws Exception {
        Activity detail = openFirstRoom();
        TextView count = detail.findViewById(R.id.detail_tv_like);
        assertEquals("6 likes", count.getText().toString());
        detail.findViewById(R.id.detail_layout_like).performClick();
        // The count changes at once on click, before the server has answered, which the wait below
        // then covers.
        assertEquals("7 likes", count.getText().toString());
        assertTrue(Host.runUntil(() -> likedRooms(server).contains(4), 15000));
        detail.findViewById(R.id.detail_layout_like).performClick();
        assertEquals("6 likes", count.getText().toString());
        assertTrue(Host.runUntil(() -> !likedRooms(server).contains(4), 15000));
    }

    @Test
    public void theCartButtonAddsTheWholeRoomToTheCart() throws Exception {
        Activity detail = openFirstRoom();
        TextView badge = detail.findViewById(R.id.view_navsearch_tv_cart_count);
        // The badge first shows the demo user's existing cart count, 3, and is polled because it
        // loads from the server.
        assertTrue(Host.runUntil(() -> badge.getText().toString().equals("3"), 15000));
        detail.findViewById(R.id.detail_layout_cart).performClick();
        assertTrue(Host.runUntil(() -> badge.getText().toString().equals("4"), 15000));

        List<Integer> roomsInCart = new ArrayList<>();
        // Reads the room ids in the first cart row's rooms array: room 1 already there, room 4
        // added by the button.
        for (JsonElement line : server.rows("carts").get(0).getAsJsonObject().getAsJsonArray("rooms")) {
            roomsInCart.add(line.getAsJsonObject().get("roomId").getAsInt());
        }
        assertEquals(Arrays.asList(1, 4), roomsInCart);
    }

    @Test
    public void entriesOfOneProductMergeIntoOneCellWithTheirAmountsAdded() throws Exception {
        // The default server from startApi is stopped before the one with changed data takes its
        // place.
        server.stop();
        server = Api.startWith(data -> {
            // Duplicates the third room's first product entry with amount 2, so the product
            // appears twice in that room's list.
            JsonArray products = data.getAsJsonArray("rooms").get(2).getAsJsonObject().getAsJsonArray("roomProducts");
            JsonObject again = products.get(0).getAsJsonObject().deepCopy();
            again.addProperty("amount", 2);
            products.add(again);
        });
        Api.logInAsDemo();
        Activity detail = startLoaded(new Intent(application, RoomDetailActivity.class).putExtra("ROOM_ID", 3), 2);
        // The two entries merge into one cell: amount 1 + 2 = 3, and the price is 12900 × 3 =
        // 38700.
        assertEquals(Arrays.asList("Arc Floor Lamp x1 6900/8900", "Loft Leather Armchair x3 38700/38700"), products(detail));
        ((RecyclerView) detail.findViewById(R.id.view_recyclerview)).scrollToPosition(1);
        Host.runUntil(() -> true, 0);
        assertEquals("3", ((TextView) detail.findViewById(R.id.totalProductText)).getText().toString());
    }

    @Test
    public void aProductRowWithoutItsProductShowsNoPriceAndATapOpensNothing() throws Exception {
        Api.logInAsDemo();
        Activity detail = startLoaded(new Intent(application, RoomDetailActivity.class).putExtra("ROOM_ID", 4), 3);
        RecyclerView grid = detail.findViewById(R.id.view_recyclerview);
        RoomDetailAdapter adapter = (RoomDetailAdapter) grid.getAdapter();
        // An item made from only the PRODUCT_LIST type has no product, and notifying the adapter
        // lays it out as the last row.
        adapter.addItem(new RoomDetailItem(RoomDetailAdapter.PRODUCT_LIST));
        adapter.notifyDataSetChanged();
        View row = Host.row(grid, adapter.getItemCount() - 1, 0);
        assertEquals("", ((TextView) row.findViewById(R.id.priceText)).getText().toString());
        // Drains intents still queued from earlier starts, so the null check after the click sees
        // only what the click started.
        while (Host.nextStarted(application) != null) {
            // drop what the log-in started
        }
        row.performClick();
        assertEquals(null, Host.nextStarted(application));
    }

    @Test
    public void aRoomRelatedToALinkedProductAndARoomLinkOpenTheRoom() throws Exception {
        Api.logInAsDemo();
        Activity product = Host.start(SchemeActivityTest.follow("o2o://product/9"));
        RecyclerView related = product.findViewById(R.id.relatedRoomRecyclerView);
        assertTrue(Host.runUntil(() -> related.getChildCount() == 2, 15000));
        // The second of the two related rooms is room 4.
        related.getChildAt(1).performClick();
        Intent started = Host.nextStarted(application);
        assertEquals(4, started.getIntExtra("ROOM_ID", 0));
        startLoaded(started, 3);

        // A web room link reaches the same detail screen; room 1 also has three product cells.
        Activity linked = startLoaded(SchemeActivityTest.follow("https://www.homeprise.example/room/room-detail/1"), 3);
        assertTrue(Host.findText(linked.getWindow().getDecorView(), "Scandinavian Living Room") != null);
    }
}
