/*
 * Checks the main screen's rooms tab and room search against a stub API server restarted for each
 * test: the card feed, its category strip, paging, pull to refresh, likes, share and the designer
 * link. rooms() and likedRooms() read the adapter's items and the server's rows instead of views,
 * and RoomDetailTest reuses them with ALL_ROOMS and assertRooms(). Tests that need more rooms
 * replace the server through serveExtraRooms() before opening any screen.
 */
package com.lormerex.homeprise.app.Room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.Designer.DesignerProfileActivity;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Room.Category.Item;
import com.lormerex.homeprise.app.Room.Category.ItemAdapter;
import com.lormerex.homeprise.app.Room.RecyclerAdapter.RoomAdapter;
import com.lormerex.homeprise.app.Room.RecyclerAdapter.RoomItem;
import com.lormerex.homeprise.app.Room.Search.SearchRoomActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomsTabTest {

    /**
     * The four stub rooms in the order the feed lists them; RoomDetailTest uses it to wait for the
     * tab.
     */
    public static final List<String> ALL_ROOMS = Arrays.asList("Cozy Reading Nook", "Loft Bedroom Corner", "Modern Dining Room", "Scandinavian Living Room");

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

    /** The room names a list of room cards shows, top to bottom. */
    public static List<String> rooms(View list) {
        List<String> names = new ArrayList<>();
        // The view must be a RecyclerView with a RoomAdapter; any other view fails with
        // ClassCastException.
        for (RoomItem room : ((RoomAdapter) ((RecyclerView) list).getAdapter()).getListItem()) {
            names.add(room.roomName);
        }
        return names;
    }

    public static void assertRooms(Activity screen, List<String> expected) {
        View list = screen.findViewById(R.id.view_recyclerview);
        // The wait's result is ignored so that the assertEquals after it reports the actual list
        // if the names never match; the list's parent must be a SwipeRefreshLayout.
        Host.runUntil(() -> rooms(list).equals(expected) && !((SwipeRefreshLayout) list.getParent()).isRefreshing(), 15000);
        assertEquals(expected, rooms(list));
    }

    /** Serves data.json with extra published rooms "Extra room 1".. (copies of room 3, newest ids). */
    private void serveExtraRooms(int count) throws Exception {
        // The server from startApi is stopped and the field reassigned, so stopApi stops the new
        // one.
        server.stop();
        server = Api.startWith(data -> {
            JsonArray rooms = data.getAsJsonArray("rooms");
            for (int i = 1; i <= count; i++) {
                // Each extra is a deep copy of the third room with ids 101 upward, e.g. 101 to 112
                // for a count of 12.
                JsonObject room = rooms.get(2).getAsJsonObject().deepCopy();
                room.addProperty("id", 100 + i);
                room.addProperty("name", "Extra room " + i);
                rooms.add(room);
            }
        });
    }

    private static void scrollToEnd(View list) {
        ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        // A condition that holds at once with no timeout lets the scroll take effect before the
        // caller checks for a new page.
        Host.runUntil(() -> true, 0);
    }

    @Test
    public void feedShowsTheRoomsLoadingLeftAndTheCategoryStripFiltersThem() throws Exception {
        Activity main = Api.openMainAsDemo();
        assertRooms(main, ALL_ROOMS);
        View screen = main.getWindow().getDecorView();

        Host.tap(screen, "Dining room");
        assertRooms(main, Arrays.asList("Modern Dining Room"));
        // Tapping the selected category again clears the filter and brings every room back.
        Host.tap(screen, "Dining room");
        assertRooms(main, ALL_ROOMS);

        Host.tap(screen, "Home office");
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.no_result).isShown(), 15000));
        // A category with no rooms shows the empty-result view and leaves the adapter empty.
        assertTrue(rooms(main.findViewById(R.id.view_recyclerview)).isEmpty());
    }

    @Test
    public void feedComesFromTheServerPageByPageAndAPullStartsItAgain() throws Exception {
        serveExtraRooms(12);
        Api.logInAsDemo();
        Activity main = Host.start(new Intent(application, MainFragmentActivity.class));
        View list = main.findViewById(R.id.view_recyclerview);
        // The first page holds ten of the sixteen rooms, the newest extra first.
        assertTrue(Host.runUntil(() -> rooms(list).size() == 10, 15000));
        assertEquals("Extra room 12", rooms(list).get(0));

        scrollToEnd(list);
        assertTrue(Host.runUntil(() -> rooms(list).size() == 16, 15000));
        // The second page adds six: the last two extras, then the four stub rooms in ALL_ROOMS
        // order at positions 12 to 15.
        assertEquals(ALL_ROOMS, rooms(list).subList(12, 16));

        Host.pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.view_swiperefresh_layout));
        assertTrue(Host.runUntil(() -> rooms(list).size() == 10, 15000));
        // A condition that never holds keeps this wait going for its whole 500 ms, time in which a
        // second page could load; the check after it shows the pull restarted at one page.
        Host.runUntil(() -> false, 500);
        assertEquals(10, rooms(list).size());
    }

    @Test
    public void searchFromTheRoomsTabFindsByKeywordLikesPagesAndSearchesAgain() throws Exception {
        serveExtraRooms(12);
        Activity main = Api.openMainAsDemo();
        EditText search = main.findViewById(R.id.view_navsearch_et);
        search.setText("living");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = Host.nextStarted(application);
        assertEquals(SearchRoomActivity.class.getName(), started.getComponent().getClassName());

        Activity results = Host.start(started);
        // "living" matches two rooms, one of them Cozy Reading Nook.
        assertRooms(results, Arrays.asList("Cozy Reading Nook", "Scandinavian Living Room"));
        TextView likes = results.findViewById(R.id.numberOfLikeText);
        // findViewById returns the first card's like button, which belongs to Cozy Reading Nook,
        // room 4.
        results.findViewById(R.id.layoutLike).performClick();
        assertEquals("7 likes", likes.getText().toString());
        assertTrue(Host.runUntil(() -> likedRooms(server).contains(4), 15000));
        results.findViewById(R.id.layoutLike).performClick();
        assertEquals("6 likes", likes.getText().toString());
        assertTrue(Host.runUntil(() -> !likedRooms(server).contains(4), 15000));

        EditText bar = results.findViewById(R.id.view_navsearch_et);
        bar.setText("extra");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = results.findViewById(R.id.view_recyclerview);
        assertTrue(Host.runUntil(() -> rooms(list).size() == 10, 15000));
        scrollToEnd(list);
        // The twelve extras all match "extra" and take two pages, ten and then two.
        assertTrue(Host.runUntil(() -> rooms(list).size() == 12, 15000));

        bar.setText("no such room");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.runUntil(() -> results.findViewById(R.id.tv_no_result).isShown(), 15000));
        // A search with no match empties the list as well as showing the no-result view.
        assertTrue(rooms(list).isEmpty());
    }

    @Test
    public void theCloseButtonOfASelectedCategoryChipTellsItsListener() {
        // Drives the chip adapter directly in a bare activity with no server call; the server from
        // startApi is still started and stopped.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemAdapter adapter = new ItemAdapter(activity);
        Item chip = new Item();
        chip.name = "Dining room";
        chip.selected = true;
        adapter.addItem(chip);
        List<Item> closed = new ArrayList<>();
        adapter.setOnClickCloseListener((holder, data, position) -> closed.add(data));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binding position 0 attaches the close listener to this row, so the click below reaches
        // it.
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.closeBtn).performClick();
        assertEquals(Arrays.asList(chip), closed);
    }

    @Test
    public void aSearchAfterTheFirstPageFailedShowsItsRooms() throws Exception {
        Api.logInAsDemo();
        // Stopped after log-in, so only the search screen's first load fails and shows the error
        // popup.
        server.stop();
        Activity results = Host.start(new Intent(application, SearchRoomActivity.class).putExtra("keyword", "living").putExtra("title", "Rooms"));
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null, 15000));

        server = Api.start();
        EditText bar = results.findViewById(R.id.view_navsearch_et);
        bar.setText("dining");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search after that failure loads and shows its rooms once the server is back.
        assertRooms(results, Arrays.asList("Modern Dining Room"));
    }

    @Test
    public void likeOnACardChangesTheHeartCountAndTheServersCollection() throws Exception {
        Activity main = Api.openMainAsDemo();
        assertRooms(main, ALL_ROOMS);
        // This is the first card's count, Cozy Reading Nook's, whose id 4 the server checks below.
        TextView count = main.findViewById(R.id.numberOfLikeText);
        assertEquals("6 likes", count.getText().toString());

        main.findViewById(R.id.layoutLike).performClick();
        assertEquals("7 likes", count.getText().toString());
        assertTrue(Host.runUntil(() -> likedRooms(server).contains(4), 15000));

        main.findViewById(R.id.layoutLike).performClick();
        assertEquals("6 likes", count.getText().toString());
        assertTrue(Host.runUntil(() -> !likedRooms(server).contains(4), 15000));
        // After the unlike only room 1 is left in the collection.
        assertEquals(Arrays.asList(1), likedRooms(server));
    }

    /** The room ids in the demo user's liked-rooms collection on the server. */
    public static List<Integer> likedRooms(ApiServer server) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement collection : server.rows("collections")) {
            // Reads only the collection with id 201 and returns an empty list when there is none.
            if (collection.getAsJsonObject().get("id").getAsInt() == 201) {
                for (JsonElement id : collection.getAsJsonObject().getAsJsonArray("roomIds")) {
                    ids.add(id.getAsInt());
                }
            }
        }
        return ids;
    }

    @Test
    public void shareOnACardOffersTheRoomsLink() throws Exception {
        Activity main = Api.openMainAsDemo();
        assertRooms(main, ALL_ROOMS);
        main.findViewById(R.id.layoutShare).performClick();

        // The share action starts a chooser that wraps the actual share intent.
        Intent chooser = Host.nextStarted(application);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.homeprise.example/room/room-detail/4", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theDesignersNameOnACardOpensTheDesignersProfile() throws Exception {
        Activity main = Api.openMainAsDemo();
        assertRooms(main, ALL_ROOMS);
        ((RecyclerView) main.findViewById(R.id.view_recyclerview)).scrollToPosition(1);
        // Scrolling to the second card first gives the designer name a laid-out view for the tap.
        Host.runUntil(() -> true, 0);
        Host.tap(main.getWindow().getDecorView(), "Nida Designer");

        Intent started = Host.nextStarted(application);
        assertEquals(DesignerProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("designer_id", 0));

        Activity profile = Host.start(started);
        RecyclerView grid = profile.findViewById(R.id.view_recyclerview);
        // The profile is checked as loaded once its grid holds three items from the server.
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() == 3, 15000));
        assertEquals("Nida Designer", ((TextView) profile.findViewById(R.id.dp_tv_name)).getText().toString());
    }
}
