/*
 * Tests the Products tab of the main screen: its brand row, banner header and top-level
 * categories, and a category's sub-category screen. It also covers a chosen brand's paged
 * products, and how product replies that arrive after the brand choice changed are left out.
 * openProductsTab logs in, selects tab 1 and finds the CategoryFragment's view. It stores that
 * view's brand list, grid and spinner in fields the tests read. Each test sets server itself, with
 * Api.start or with Shelf.startWithMoreChairs for extra stools, and stopApi stops whichever one
 * was set.
 */
package com.lormerex.homeprise.app.Product;

import static com.lormerex.homeprise.app.Product.Shelf.row;
import static com.lormerex.homeprise.app.Product.Shelf.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.Category.CategoryFragment;
import com.lormerex.homeprise.app.Product.Category.SubCategoryActivity;
import com.lormerex.homeprise.app.Product.Detail.ProductDetailActivity;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;
import com.lormerex.homeprise.stubapi.ApiServer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Products tab: brands, banner and categories, a brand's products, and a category's sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class ProductHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private RecyclerView brands;
    private RecyclerView grid;
    private SwipeRefreshLayout spinner;

    @After
    public void stopApi() {
        server.stop();
    }

    /** Logs in, opens the main screen and taps its Products tab; waits for the three loads. */
    private void openProductsTab() throws Exception {
        Api.logInAsDemo();
        FragmentActivity main = (FragmentActivity) Host.start(new Intent(app, MainFragmentActivity.class));
        ((SmartTabLayout) main.findViewById(R.id.main_tabpage)).getTabAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        View home = null;
        // Searches the activity's fragments for the CategoryFragment, whose view holds the brand
        // list, grid and spinner.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryFragment) home = fragment.getView();
        }
        brands = home.findViewById(R.id.f_category_rv_brand);
        grid = home.findViewById(R.id.view_recyclerview);
        spinner = home.findViewById(R.id.view_swiperefresh_layout);
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
    }

    /** The header row's banner gallery, or null when it shows none. */
    private static ViewPager banner(RecyclerView grid) {
        // Row 0 of such a grid is its header. The gallery pager is returned only while the
        // header's banner container is visible.
        View header = row(grid, 0);
        return header.findViewById(R.id.view_cat_banner_gallery).getVisibility() == View.VISIBLE ? header.findViewById(R.id.view_gallery_viewpager) : null;
    }

    @Test
    public void productsTabShowsBrandsBannerAndCategoriesAndACategoryOpensItsSubCategories() throws Exception {
        server = Api.start();
        openProductsTab();
        // brands/getBrandHasProduct leaves out Atelier Nine: data.json has no product of that brand
        assertEquals(asList("Nordhaus", "Casa Verde", "Lumen Works"), texts(brands, 0, R.id.list_item_cat_brand_tv));
        // The same rows are checked on the first load and after one pull, so a refresh that
        // appended instead of replacing fails on the second pass. The last pull is waited out but
        // not checked.
        for (int pull = 0; pull < 2; pull++) {
            // one header row (the banner), then the top-level categories, no stray cell
            assertEquals(asList("Furniture", "Lighting", "Decor"), texts(grid, 1, R.id.list_item_cat_tv));
            assertEquals(2, banner(grid).getAdapter().getCount());
            Host.pullToRefresh(spinner);
            assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
        }

        // Row 1 is Furniture, the first category after the header, and it opens
        // SubCategoryActivity with parentId 1.
        row(grid, 1).performClick();
        Intent next = Host.nextStarted(app);
        assertEquals(SubCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("parentId", 0));
        Activity furniture = Host.start(next);
        RecyclerView children = furniture.findViewById(R.id.view_recyclerview);
        SwipeRefreshLayout childSpinner = furniture.findViewById(R.id.view_swiperefresh_layout);
        assertTrue(Host.runUntil(() -> !childSpinner.isRefreshing(), 15000));
        // The sub-category screen follows the same layout: a header with the parent's title and a
        // two-page banner, then its children from row 1.
        assertEquals("Furniture", ((TextView) row(children, 0).findViewById(R.id.view_cat_banner_tv_title)).getText().toString());
        assertEquals(2, banner(children).getAdapter().getCount());
        assertEquals(asList("Sofas", "Tables", "Chairs"), texts(children, 1, R.id.list_item_cat_tv));
        // the grid starts below the search bar, status bar padding included
        assertEquals(furniture.findViewById(R.id.view_navsearch_layout).getLayoutParams().height, children.getPaddingTop());

        // Row 3 is the third child, Chairs, which opens its product list with categoryId 13 and
        // its title.
        row(children, 3).performClick();
        next = Host.nextStarted(app);
        assertEquals(ProductByCategory.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("categoryId", 0));
        assertEquals("Chairs", next.getStringExtra("title"));

        // without a parent category the sub-category screen closes
        assertTrue(Host.start(new Intent(app, SubCategoryActivity.class)).isFinishing());
    }

    @Test
    public void aBrandShowsItsProductsPageByPageAndTappingItAgainBringsTheCategoriesBack() throws Exception {
        server = Shelf.startWithMoreChairs();
        openProductsTab();
        // Row 1 of the brand list is Casa Verde.
        row(brands, 1).performClick();
        // Casa Verde: three products of data.json and the eleven stools, ten to a page
        assertTrue(Shelf.scrollUntil(grid, 14));
        // In a brand's list the products start at row 0, with no header row.
        assertEquals(asList("Round Oak Dining Table", "Wool Area Rug 160x230", "Nordic Dining Chair", "Counter Stool 11"), texts(grid, 0, R.id.productNameText).subList(0, 4));

        // A second tap on the chosen brand clears the choice and brings the categories back under
        // the header.
        row(brands, 1).performClick();
        assertEquals(asList("Furniture", "Lighting", "Decor"), texts(grid, 1, R.id.list_item_cat_tv));

        // A third tap chooses the brand again, and its first product opens detail for product 5.
        row(brands, 1).performClick();
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() > 0 && !spinner.isRefreshing(), 15000));
        row(grid, 0).findViewById(R.id.itemProduct).performClick();
        Intent detail = Host.nextStarted(app);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("productId", 0));
    }

    @Test
    public void productsThatArriveAfterTheirBrandIsClearedOrChangedAreLeftOut() throws Exception {
        server = Api.start();
        openProductsTab();
        View casaVerde = row(brands, 1);
        // Two taps in a row choose Casa Verde and then clear it before its products reply.
        casaVerde.performClick();
        casaVerde.performClick();
        // the products' reply comes after the choice is cleared
        assertTrue(Host.runUntil(() -> !spinner.isRefreshing(), 15000));
        // The late reply must neither raise an error popup nor replace the categories.
        assertEquals(null, Host.errorPopupText());
        assertEquals(asList("Furniture", "Lighting", "Decor"), texts(grid, 1, R.id.list_item_cat_tv));

        // Casa Verde's reply comes after Lumen Works is chosen
        View lumenWorks = row(brands, 2);
        casaVerde.performClick();
        lumenWorks.performClick();
        // The condition never holds, so the call only lets both replies arrive. Only Lumen Works's
        // two lamps may then remain on the grid.
        Host.runUntil(() -> false, 2000);
        assertEquals(asList("Halo Pendant Lamp", "Arc Floor Lamp"), texts(grid, 0, R.id.productNameText));
    }
}
