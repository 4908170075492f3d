/*
 * Robolectric tests of the rooms tab's filter panel, driven as a user would drive it. Before each
 * test a stub server is started and the main screen is opened as the demo user, with every room
 * listed. Helpers read the chip texts from the filter bar's adapter and find the screen on top of
 * the slide-bar container. They tap chips or text and poll until the expected text appears. The
 * tests then check the chip texts and which rooms remain, covering price, style,
 * developer/project/plan-type steps, sorting, reset, chip removal, failed loads and chip texts set
 * straight through setStateFilters.
 */
package com.lormerex.homeprise.app.Filter;

import static com.lormerex.homeprise.app.Room.RoomsTabTest.ALL_ROOMS;
import static com.lormerex.homeprise.app.Room.RoomsTabTest.assertRooms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterListAdapter;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterListItem;
import com.lormerex.homeprise.stubapi.ApiServer;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter panel of the rooms tab: its screens open from the chips or the Filter button. */
@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {

    private ApiServer server;
    private Activity main;

    @Before
    public void openRoomsTab() throws Exception {
        server = Api.start();
        main = Api.openMainAsDemo();
        // Every test starts from the full room list, so later checks that return to ALL_ROOMS
        // prove a filter was undone.
        assertRooms(main, ALL_ROOMS);
    }

    @After
    public void stopApi() {
        server.stop();
    }

    private List<String> chips() {
        // The names come from the adapter's items rather than drawn views, so chips that are not
        // on screen still count.
        List<String> names = new ArrayList<>();
        RecyclerView bar = main.findViewById(R.id.filterRecyclerView);
        for (FilterListItem chip : ((FilterListAdapter) bar.getAdapter()).getListItem()) {
            names.add(chip.name);
        }
        return names;
    }

    /** The screen on top of the panel, or null when the panel is closed. */
    private View panel() {
        ViewGroup container = main.findViewById(R.id.slide_bar_container);
        // Screens stack in the container, so the last child is the one on top. A hidden or empty
        // container counts as a closed panel.
        return container.isShown() && container.getChildCount() > 0 ? container.getChildAt(container.getChildCount() - 1) : null;
    }

    /** Taps a chip (or the Filter button when chip is null) and waits for the panel to show the text. */
    private void open(String chip, String shows) {
        if (chip == null) {
            main.findViewById(R.id.room_bt_filter).performClick();
        } else {
            Host.tap(main.findViewById(R.id.filterRecyclerView), chip);
        }
        // Waits both for the panel to exist and for the text to appear in it, and the failure
        // message is that text.
        assertTrue(shows, Host.runUntil(() -> panel() != null && Host.findText(panel(), shows) != null, 15000));
    }

    private void pick(String text, String next) {
        // next may be the same text as the tapped one, when the tap only toggles a choice on the
        // same screen.
        Host.tap(panel(), text);
        assertTrue(next, Host.runUntil(() -> Host.findText(panel(), next) != null, 15000));
    }

    private void click(int id) {
        panel().findViewById(id).performClick();
        // Gives the click's queued work a turn before the caller checks anything.
        Host.runUntil(() -> true, 0);
    }

    private String applyText() {
        // The apply button's label changes with the state, for example "All plan types" before any
        // plan type is picked and "Apply" after.
        return ((Button) panel().findViewById(R.id.view_filter_bt_apply)).getText().toString();
    }

    @Test
    public void priceTypedWithCommasOrSlidFiltersAndClearAndBackUndoIt() {
        open("Price", "Price range");
        EditText min = panel().findViewById(R.id.minEditText);
        EditText max = panel().findViewById(R.id.maxEditText);
        MultiSlider slider = panel().findViewById(R.id.rangeSlider);
        // Typing 20000 is shown as "20,000" and moves the low thumb of the slider. Moving the high
        // thumb to 30000 writes "30,000" into the max box.
        min.setText("20000");
        assertEquals("20,000", min.getText().toString());
        assertTrue(Host.runUntil(() -> slider.getThumb(0).getValue() == 20000, 2000));
        slider.getThumb(1).setValue(30000);
        assertEquals("30,000", max.getText().toString());

        click(R.id.view_filter_bt_apply);
        // The price chip takes the applied range as its text, and only one room falls in
        // 20,000–30,000.
        assertEquals(Arrays.asList("Price 20,000 - 30,000", "Style", "Developer"), chips());
        assertRooms(main, Arrays.asList("Cozy Reading Nook"));

        open("Price 20,000 - 30,000", "Price range");
        // Clear resets min to "0" and the chip text at once. Back then closes the panel with the
        // price filter gone.
        click(R.id.view_filter_bt_clear);
        assertEquals("0", ((EditText) panel().findViewById(R.id.minEditText)).getText().toString());
        assertEquals(Arrays.asList("Price", "Style", "Developer"), chips());
        click(R.id.view_filter_back_bt_back);
        assertEquals(null, panel());
        assertRooms(main, ALL_ROOMS);
    }

    @Test
    public void stylesNeedOneToApplyAndClearAndBackUndoThem() {
        open("Style", "Scandinavian");
        // Apply stays disabled until at least one style is picked.
        assertFalse(panel().findViewById(R.id.view_filter_bt_apply).isEnabled());
        pick("Modern", "Modern");
        assertTrue(panel().findViewById(R.id.view_filter_bt_apply).isEnabled());
        pick("Scandinavian", "Scandinavian");
        click(R.id.view_filter_bt_apply);
        // Two styles picked gives the chip "2 styles" and leaves three rooms.
        assertEquals(Arrays.asList("Price", "2 styles", "Developer"), chips());
        assertRooms(main, Arrays.asList("Cozy Reading Nook", "Modern Dining Room", "Scandinavian Living Room"));

        open("2 styles", "Scandinavian");
        assertTrue(panel().findViewById(R.id.view_filter_bt_apply).isEnabled());
        click(R.id.view_filter_bt_clear);
        // After Clear no style is picked, so Apply is disabled again and the chip reads "Style".
        assertFalse(panel().findViewById(R.id.view_filter_bt_apply).isEnabled());
        assertEquals(Arrays.asList("Price", "Style", "Developer"), chips());
        click(R.id.view_filter_back_bt_back);
        assertEquals(null, panel());
        assertRooms(main, ALL_ROOMS);
    }

    @Test
    public void developerProjectAndPlanTypeNarrowStepByStepAndBackPopsOneLevel() {
        open("Developer", "Skyline Estates");
        pick("Skyline Estates", "Skyline Park");
        // Picking a developer moves the panel to its projects step and renames the chip before
        // anything is applied.
        assertEquals("All projects of Skyline Estates", chips().get(2));
        click(R.id.view_filter_bt_apply);
        assertEquals(null, panel());
        assertRooms(main, Arrays.asList("Modern Dining Room", "Scandinavian Living Room"));

        open("All projects of Skyline Estates", "Green Valley Homes");
        pick("Green Valley Homes", "Green Valley Residence");
        pick("Green Valley Residence", "Studio 28 sqm");
        // Two steps on, at the plan-type step with nothing picked, the button reads "All plan
        // types"; after one pick it reads "Apply".
        assertEquals("All plan types", applyText());
        pick("Studio 28 sqm", "Studio 28 sqm");
        assertEquals("Apply", applyText());
        // Each back pops one step and keeps the picks. Closing by back still filters the rooms,
        // down to the one plan type chosen.
        click(R.id.view_filter_back_bt_back);
        assertTrue(Host.runUntil(() -> Host.findText(panel(), "Step 2 of 3") != null, 5000));
        assertEquals("1 plan types of Green Valley Homes", chips().get(2));
        click(R.id.view_filter_back_bt_back);
        assertTrue(Host.runUntil(() -> Host.findText(panel(), "Step 1 of 3") != null, 5000));
        click(R.id.view_filter_back_bt_back);
        assertEquals(null, panel());
        assertRooms(main, Arrays.asList("Loft Bedroom Corner"));

        open("1 plan types of Green Valley Homes", "Skyline Estates");
        // Applying at the developer step with no developer picked resets the chips to their
        // defaults and brings every room back.
        click(R.id.view_filter_bt_apply);
        assertEquals(Arrays.asList("Price", "Style", "Developer"), chips());
        assertRooms(main, ALL_ROOMS);
    }

    @Test
    public void anotherDeveloperDropsTheProjectAndPlanTypesPickedUnderTheOldOne() {
        open("Developer", "Skyline Estates");
        pick("Green Valley Homes", "Green Valley Residence");
        pick("Green Valley Residence", "Studio 28 sqm");
        pick("Studio 28 sqm", "Studio 28 sqm");
        click(R.id.view_filter_bt_apply);
        assertRooms(main, Arrays.asList("Loft Bedroom Corner"));

        // The developer chip is opened by its position, whatever text it shows now.
        open(chips().get(2), "Skyline Estates");
        // Picking a new developer at step 1 drops the Green Valley project and plan type. Backing
        // out twice leaves the chip at "All projects of Skyline Estates".
        pick("Skyline Estates", "Skyline Park");
        click(R.id.view_filter_back_bt_back);
        assertTrue(Host.runUntil(() -> Host.findText(panel(), "Step 1 of 3") != null, 5000));
        click(R.id.view_filter_back_bt_back);
        assertEquals("All projects of Skyline Estates", chips().get(2));
        assertRooms(main, Arrays.asList("Modern Dining Room", "Scandinavian Living Room"));
    }

    /** Waits till the panel's screen under this tag is on top and its request has answered. */
    private SwipeRefreshLayout loaded(String tag) {
        Host.runUntil(() -> {
            Fragment screen = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
            // The screen under the tag must be the one on top and must have stopped refreshing.
            // The wait's result is not checked, so a screen that never loads only costs the 15000
            // limit.
            return screen != null && screen.getView() == panel()
                    && !((SwipeRefreshLayout) panel().findViewById(R.id.view_swiperefresh_layout)).isRefreshing();
        }, 15000);
        return panel().findViewById(R.id.view_swiperefresh_layout);
    }

    @Test
    public void aListThatFailedToLoadCanBePulledAgainOrLeft() throws Exception {
        MainFragmentActivity host = (MainFragmentActivity) main;
        // With the server down, opening Style fails to load. Back still closes the panel.
        server.stop();
        Host.tap(main.findViewById(R.id.filterRecyclerView), "Style");
        loaded(host.TAG_STYLE);
        click(R.id.view_filter_back_bt_back);
        assertEquals(null, panel());
        Host.tap(main.findViewById(R.id.filterRecyclerView), "Style");
        // A first pull while the server is still down, then another after it restarts, after which
        // the style list appears.
        Host.pullToRefresh(loaded(host.TAG_STYLE));
        server = Api.start();
        Host.pullToRefresh(loaded(host.TAG_STYLE));
        assertTrue(Host.runUntil(() -> Host.findText(panel(), "Scandinavian") != null, 15000));
        click(R.id.view_filter_back_bt_back);

        open("Developer", "Skyline Estates");
        server.stop();
        // The developer list is already loaded, so the tap reaches the project step, whose load
        // fails even after a pull. Back returns to step 1.
        Host.tap(panel(), "Skyline Estates");
        Host.pullToRefresh(loaded(host.TAG_DEVELOPER_PROJECT));
        loaded(host.TAG_DEVELOPER_PROJECT);
        click(R.id.view_filter_back_bt_back);
        assertTrue(Host.runUntil(() -> Host.findText(panel(), "Step 1 of 3") != null, 5000));
        server = Api.start();
        pick("Green Valley Homes", "Green Valley Residence");
        server.stop();
        // The plan-type load also fails, yet Apply still closes the panel.
        Host.tap(panel(), "Green Valley Residence");
        Host.pullToRefresh(loaded(host.TAG_PLAN_TYPE));
        loaded(host.TAG_PLAN_TYPE);
        click(R.id.view_filter_bt_apply);
        assertEquals(null, panel());
        // The server is left running at the end, as it was at the start, before @After stops it.
        server = Api.start();
    }

    @Test
    public void eachSortReordersTheRoomsAndResetClearsTheFilters() {
        // Each row gives a sort's label, then the four rooms in the order that sort must produce;
        // subList(1, 5) takes those four.
        String[][] sorts = {
                {"Most popular", "Scandinavian Living Room", "Modern Dining Room", "Cozy Reading Nook", "Loft Bedroom Corner"},
                {"Best sellers", "Scandinavian Living Room", "Modern Dining Room", "Loft Bedroom Corner", "Cozy Reading Nook"},
                {"New arrivals", "Cozy Reading Nook", "Scandinavian Living Room", "Modern Dining Room", "Loft Bedroom Corner"}};
        for (String[] sort : sorts) {
            open(null, sort[0]);
            ((View) Host.findText(panel(), sort[0]).getParent()).findViewById(R.id.sort_check).performClick();
            // Choosing a sort adds its name as a fourth chip.
            assertEquals(Arrays.asList("Price", "Style", "Developer", sort[0]), chips());
            closeFromThePriceScreen();
            assertRooms(main, Arrays.asList(sort).subList(1, 5));
        }

        open(null, "Reset filter");
        Host.tap(panel(), "Reset filter");
        // Reset leaves the bar with no chips at all, not even the default three.
        assertEquals(Arrays.asList(), chips());
        closeFromThePriceScreen();
        assertRooms(main, ALL_ROOMS);
    }

    /** The sort list has no close button of its own: the price screen's back closes the panel. */
    private void closeFromThePriceScreen() {
        // Picking Price from the sort list moves the panel to the price screen.
        pick("Price", "Price range");
        click(R.id.view_filter_back_bt_back);
        assertEquals(null, panel());
    }

    @Test
    public void aChipsCrossRemovesThatOneFilter() {
        open("Price", "Price range");
        ((EditText) panel().findViewById(R.id.minEditText)).setText("30000");
        click(R.id.view_filter_bt_apply);
        open("Style", "Scandinavian");
        pick("Scandinavian", "Scandinavian");
        click(R.id.view_filter_bt_apply);
        assertRooms(main, Arrays.asList("Scandinavian Living Room"));

        View styleChip = (View) Host.findText(main.findViewById(R.id.filterRecyclerView), "1 styles").getParent();
        // The cross on the style chip removes that chip and its filter alone. The price filter
        // still narrows the rooms to two.
        styleChip.findViewById(R.id.closeBtn).performClick();
        assertEquals(Arrays.asList("Price 30,000 - 1,000,000", "Developer"), chips());
        assertRooms(main, Arrays.asList("Modern Dining Room", "Scandinavian Living Room"));
    }

    @Test
    public void chipTextsFollowTheStateFilters() {
        MainFragmentActivity host = (MainFragmentActivity) main;
        // Price joins its two values into a range, style shows its count, and a sort adds its name
        // as a chip. Each of these is marked as selected.
        host.setStateFilters(host.TAG_PRICE, Arrays.asList("1,000", "5,000"), 1, 1);
        host.setStateFilters(host.TAG_STYLE, Arrays.asList("Modern", "Loft", "Scandinavian"), 3, 2);
        host.setStateFilters(host.TAG_FILTER_SORT, Arrays.asList("Most popular"), 0, 0);
        assertEquals(Arrays.asList("Price 1,000 - 5,000*", "3 styles*", "Developer", "Most popular*"), marked());

        // The developer chip text follows the latest call. One developer gives "All projects of
        // DevA", two projects give "2 projects of DevA", and one project gives its own name. Plan
        // types then give a count, or "All plan types" when three are set. Five projects give "All
        // plan types of DevA".
        host.setStateFilters(host.TAG_DEVELOPER, Arrays.asList("DevA"), 6, 5);
        assertEquals("All projects of DevA*", marked().get(2));
        host.setStateFilters(host.TAG_DEVELOPER_PROJECT, Arrays.asList("P1", "P2"), 6, 5);
        assertEquals("2 projects of DevA*", marked().get(2));
        host.setStateFilters(host.TAG_DEVELOPER_PROJECT, Arrays.asList("P1"), 6, 5);
        assertEquals("P1 of DevA*", marked().get(2));
        host.setStateFilters(host.TAG_PLAN_TYPE, Arrays.asList("T1", "T2"), 4, 3);
        assertEquals("2 plan types of P1*", marked().get(2));
        host.setStateFilters(host.TAG_PLAN_TYPE, Arrays.asList("T1", "T2", "T3"), 4, 3);
        assertEquals("All plan types of P1*", marked().get(2));
        host.setStateFilters(host.TAG_DEVELOPER_PROJECT, Arrays.asList("P1", "P2", "P3", "P4", "P5"), 6, 5);
        assertEquals("All plan types of DevA*", marked().get(2));

        // Setting each filter back to its default name, and the sort to an empty list, clears
        // every mark and removes the sort chip.
        host.setStateFilters(host.TAG_PRICE, Arrays.asList("Price"), 0, 0);
        host.setStateFilters(host.TAG_STYLE, Arrays.asList("Style"), 0, 0);
        host.setStateFilters(host.TAG_DEVELOPER, Arrays.asList("Developer"), 0, 0);
        host.setStateFilters(host.TAG_FILTER_SORT, new ArrayList<String>(), 0, 0);
        assertEquals(Arrays.asList("Price", "Style", "Developer"), marked());
    }

    /** The chip texts, a selected chip's marked with "*". */
    private List<String> marked() {
        List<String> names = new ArrayList<>();
        RecyclerView bar = main.findViewById(R.id.filterRecyclerView);
        for (FilterListItem chip : ((FilterListAdapter) bar.getAdapter()).getListItem()) {
            // Appends "*" to each chip whose selected flag is set.
            names.add(chip.name + (chip.selected ? "*" : ""));
        }
        return names;
    }
}
