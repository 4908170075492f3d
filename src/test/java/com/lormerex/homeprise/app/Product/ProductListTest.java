/*
 * Drives the category product list and the product search list under Robolectric against a stub
 * API server, checking filter chips, their slide-up panels, paging and the intents searches hand
 * over. Each test assigns server, logs in, then calls open(), which stores that screen's grid and
 * chip lists in fields that panel(), choose() and price() read, so open() must come first. Filter
 * helpers click a chip, wait for the panel fragment by its tag, act on it, and then wait in idle()
 * for the list's refresh spinner to stop, so each assertion after them sees the reloaded grid.
 */
package com.lormerex.homeprise.app.Product;

import static com.lormerex.homeprise.app.Product.Shelf.row;
import static com.lormerex.homeprise.app.Product.Shelf.scrollUntil;
import static com.lormerex.homeprise.app.Product.Shelf.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.Category.SubCategoryActivity;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;
import com.lormerex.homeprise.app.Product.List.SearchActivity;
import com.lormerex.homeprise.stubapi.ApiServer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category's products with their filter chips, and product search. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Both list fields are replaced on every open(), so after a second screen is opened the
     * helpers act on that screen's lists.
     */
    private RecyclerView grid;
    private RecyclerView chips;

    @After
    public void stopApi() {
        server.stop();
    }

    /** Opens a product list screen as its caller does and waits for its first page. */
    private Activity open(Intent intent) throws Exception {
        Activity list = Host.start(intent);
        grid = list.findViewById(R.id.view_recyclerview);
        chips = list.findViewById(R.id.filterRecyclerView);
        // Waiting for the spinner means the first page has arrived, so item counts read right
        // after open() see loaded data.
        idle(list);
        return list;
    }

    private static void idle(Activity list) {
        SwipeRefreshLayout spinner = list.findViewById(R.id.view_swiperefresh_layout);
        // Fails the test if the spinner still turns after 15 seconds; a list that is not
        // refreshing at all passes at the first check.
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
    }

    private Intent chairs() {
        // Category 13 with an empty keyword is the Chairs list: three products on the plain stub
        // data, fourteen once Shelf adds its eleven stools.
        return new Intent(app, ProductByCategory.class).putExtra("categoryId", 13).putExtra("keyword", "").putExtra("title", "Chairs");
    }

    /** Taps a filter chip; returns the panel it opens in the slide-up once its list has loaded. */
    private View panel(FragmentActivity list, int chip, String tag) {
        // Chip positions are 0 Price, 1 Style and 2 Material, as the first test asserts; the click
        // goes to the chip's parentCategory view, not its close button.
        row(chips, chip).findViewById(R.id.parentCategory).performClick();
        // The panel fragment is added after the click, so it is polled for by tag rather than
        // looked up at once.
        assertTrue(Host.runUntil(() -> list.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000));
        Fragment panel = list.getSupportFragmentManager().findFragmentByTag(tag);
        // The price panel has no list, so only its view is awaited; a style or material panel
        // counts as loaded once its list holds more than one row, as its options start at position
        // 1.
        assertTrue(Host.runUntil(() -> panel.getView() != null && (tag.equals("TAG_PRICE")
                || ((RecyclerView) panel.getView().findViewById(R.id.view_recyclerview)).getAdapter().getItemCount() > 1), 15000));
        assertEquals(View.VISIBLE, list.findViewById(R.id.slide_bar_container).getVisibility());
        return panel.getView();
    }

    /** Ticks a style or material by name in its panel and taps Apply. */
    private void choose(Activity list, View panel, String name) {
        RecyclerView items = panel.findViewById(R.id.view_recyclerview);
        // Reads style_text from row 1 on and adds the 1 back: if "Loft" is the second option,
        // indexOf gives 1 and row 2 is clicked. A name missing from the list gives −1 and row 0.
        row(items, 1 + texts(items, 1, R.id.style_text).indexOf(name)).findViewById(R.id.view_parent_item).performClick();
        panel.findViewById(R.id.view_filter_bt_apply).performClick();
        idle(list);
    }

    /**
     * An empty string leaves that bound unset; the second test passes "50000" with no maximum.
     */
    private void price(Activity list, View panel, String min, String max) {
        ((EditText) panel.findViewById(R.id.minEditText)).setText(min);
        ((EditText) panel.findViewById(R.id.maxEditText)).setText(max);
        panel.findViewById(R.id.view_filter_bt_apply).performClick();
        idle(list);
    }

    @Test
    public void chairsPageOnAndAStyleChipFiltersTillItsXClearsItAndPagingWorksAgain() throws Exception {
        server = Shelf.startWithMoreChairs();
        Api.logInAsDemo();
        FragmentActivity list = (FragmentActivity) open(chairs());
        // Fourteen rows are the three stub chairs plus eleven stools, and the last four only
        // arrive after scrolling loads the second page of ten.
        assertTrue(scrollUntil(grid, 14));
        assertEquals(asList("Price", "Style", "Material"), texts(chips, 0, R.id.categoryText));

        choose(list, panel(list, 1, "TAG_STYLE"), "Loft");
        // Applying a filter closes the slide-up, so its container is gone again.
        assertEquals(View.GONE, list.findViewById(R.id.slide_bar_container).getVisibility());
        assertEquals(asList("Loft Leather Armchair", "Industrial Bar Stool"), texts(grid, 0, R.id.productNameText));

        // The close button on the Style chip drops that filter: the chip leaves the strip and
        // paging over all fourteen chairs works again.
        row(chips, 1).findViewById(R.id.closeBtn).performClick();
        assertEquals(asList("Price", "Material"), texts(chips, 0, R.id.categoryText));
        assertTrue(scrollUntil(grid, 14));
    }

    @Test
    public void priceAndMaterialPanelsApplyClearAndGoBackAndTheServersListFollows() throws Exception {
        server = Api.start();
        Api.logInAsDemo();
        FragmentActivity list = (FragmentActivity) open(chairs());
        // The plain stub data holds three chairs, one page with nothing more to load.
        assertEquals(3, grid.getAdapter().getItemCount());

        price(list, panel(list, 0, "TAG_PRICE"), "3200", "12900");
        assertEquals(asList("Nordic Dining Chair", "Loft Leather Armchair"), texts(grid, 0, R.id.productNameText));
        // The Price chip's label takes the applied range with thousands separators, e.g. 3200 and
        // 12900 show as "3,200 - 12,900".
        assertEquals("Price 3,200 - 12,900", texts(chips, 0, R.id.categoryText).get(0));

        choose(list, panel(list, 2, "TAG_MATERIAL"), "Wood");
        // Material and price filters combine, so Wood narrows the two priced chairs to one.
        assertEquals(asList("Nordic Dining Chair"), texts(grid, 0, R.id.productNameText));

        price(list, panel(list, 0, "TAG_PRICE"), "50000", "");
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_result).getVisibility());
        // With no chair at 50,000 or more the empty-result view replaces the refresh layout.
        assertEquals(View.GONE, list.findViewById(R.id.view_swiperefresh_layout).getVisibility());

        View prices = panel(list, 0, "TAG_PRICE");
        prices.findViewById(R.id.view_filter_bt_clear).performClick();
        idle(list);
        // Clearing resets the chip label to plain "Price" while the panel stays open, so the same
        // view's back button is used next.
        assertEquals("Price", texts(chips, 0, R.id.categoryText).get(0));
        prices.findViewById(R.id.view_filter_back_bt_back).performClick();
        idle(list);
        assertEquals(View.GONE, list.findViewById(R.id.slide_bar_container).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.no_result).getVisibility());
        // The Wood filter is still applied after the price is cleared, so one chair remains.
        assertEquals(asList("Nordic Dining Chair"), texts(grid, 0, R.id.productNameText));
    }

    @Test
    public void aMaterialListThatFailedToLoadCanBePulledAgainOrLeft() throws Exception {
        server = Api.start();
        Api.logInAsDemo();
        FragmentActivity list = (FragmentActivity) open(chairs());
        // Stopped after the first page has loaded, so only the material panel's list load fails.
        server.stop();
        row(chips, 2).findViewById(R.id.parentCategory).performClick();
        // Done by hand instead of through panel(), which would wait for option rows that never
        // come.
        assertTrue(Host.runUntil(() -> list.getSupportFragmentManager().findFragmentByTag("TAG_MATERIAL") != null, 5000));
        View failed = list.getSupportFragmentManager().findFragmentByTag("TAG_MATERIAL").getView();
        SwipeRefreshLayout spinner = failed.findViewById(R.id.view_swiperefresh_layout);
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
        // A pull retries the load against the stopped server, and its spinner must stop again
        // after that failure too.
        Host.pullToRefresh(spinner);
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
        failed.findViewById(R.id.view_filter_back_bt_back).performClick();
        idle(list);
        assertEquals(View.GONE, list.findViewById(R.id.slide_bar_container).getVisibility());

        // Reassigned so that stopApi stops the restarted server, not the one already stopped.
        server = Api.start();
        choose(list, panel(list, 2, "TAG_MATERIAL"), "Wood");
        assertEquals(asList("Nordic Dining Chair"), texts(grid, 0, R.id.productNameText));
    }

    @Test
    public void aMaterialPanelOpenedFromItsTabLeavesTheScreenOnApply() throws Exception {
        server = Api.start();
        Api.logInAsDemo();
        FragmentActivity list = (FragmentActivity) open(chairs());
        choose(list, panel(list, 2, "TAG_MATERIAL"), "Wood");
        assertEquals(asList("Nordic Dining Chair"), texts(grid, 0, R.id.productNameText));
        // After Apply the panel is removed from the slide-up, leaving the container with no
        // children.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.slide_bar_container)).getChildCount());
    }

    @Test
    public void aHomePriseSaleUserAlsoSeesExclusiveProducts() throws Exception {
        server = Api.start();
        // The test goes on only once the screen returned by Api.logIn is finishing, so the sale
        // account's session is in place before the list loads.
        assertTrue(Host.runUntil(Api.logIn("sale@homeprise.example", "sale1234")::isFinishing, 15000));
        // Category 12 is Tables; for this account its list shows two products.
        open(new Intent(app, ProductByCategory.class).putExtra("categoryId", 12).putExtra("keyword", "").putExtra("title", "Tables"));
        assertEquals(asList("Marble Coffee Table", "Round Oak Dining Table"), texts(grid, 0, R.id.productNameText));
    }

    /** Types a keyword into the screen's search field and presses the keyboard's search key. */
    private static void search(Activity screen, String keyword) {
        EditText field = screen.findViewById(R.id.view_navsearch_et);
        field.setText(keyword);
        // Sends the search action straight to the field, as the keyboard's search key does, with
        // no key events.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFromTheMainScreenPagesAndSearchesAgainInPlace() throws Exception {
        server = Shelf.startWithMoreChairs();
        Api.logInAsDemo();
        FragmentActivity main = (FragmentActivity) Host.start(new Intent(app, MainFragmentActivity.class));
        ((SmartTabLayout) main.findViewById(R.id.main_tabpage)).getTabAt(1).performClick();
        search(main, "stool");
        // The search is checked through the intent it starts; open() then starts that intent
        // itself and waits for its first page.
        Intent next = Host.nextStarted(app);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        Activity found = open(next);
        assertEquals("stool", ((TextView) found.findViewById(R.id.view_navsearch_et)).getText().toString());
        // Twelve results for "stool" span two pages of ten, so this also checks paging on the
        // search screen.
        assertTrue(scrollUntil(grid, 12));

        // a keyword finds colour variants too
        search(found, "walnut");
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() == 1, 15000));
        assertEquals(asList("Round Walnut Dining Table"), texts(grid, 0, R.id.productNameText));
        // Searching again on the same screen replaces the one walnut row with the stool results,
        // and paging still reaches twelve.
        search(found, "stool");
        assertTrue(scrollUntil(grid, 12));
        search(found, "nothing like it");
        // Polled rather than checked through idle(), since the refresh layout may already be
        // hidden when nothing is found.
        assertTrue(Host.runUntil(() -> found.findViewById(R.id.no_result).getVisibility() == View.VISIBLE, 15000));
    }

    @Test
    public void searchFromASubCategoryOrAListKeepsToTheirCategories() throws Exception {
        server = Api.start();
        Api.logInAsDemo();
        Activity furniture = Host.start(new Intent(app, SubCategoryActivity.class).putExtra("parentId", 1).putExtra("title", "Furniture"));
        // The subcategory screen uses the same refresh layout id, so idle() works on it too.
        idle(furniture);
        search(furniture, "dining");
        Intent next = Host.nextStarted(app);
        // A search from the Furniture subcategory hands over its child category ids, 11, 12 and
        // 13, so only those categories are searched.
        assertArrayEquals(new int[]{11, 12, 13}, next.getIntArrayExtra("categoryIds"));
        open(next);
        assertEquals(asList("Round Walnut Dining Table", "Round Oak Dining Table", "Nordic Dining Chair Black", "Nordic Dining Chair"), texts(grid, 0, R.id.productNameText));

        // Opening this list replaces grid and chips, so the assertions below read the second
        // search's results.
        Activity tables = open(new Intent(app, ProductByCategory.class).putExtra("categoryId", 12).putExtra("keyword", "").putExtra("title", "Tables"));
        search(tables, "dining");
        next = Host.nextStarted(app);
        // A search from a category list passes only its keyword, and the results stay within
        // Tables, two rows instead of four.
        assertEquals("dining", next.getStringExtra("keyword"));
        open(next);
        assertEquals(asList("Round Walnut Dining Table", "Round Oak Dining Table"), texts(grid, 0, R.id.productNameText));
    }
}
