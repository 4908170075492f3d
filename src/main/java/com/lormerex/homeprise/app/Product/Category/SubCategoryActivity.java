/*
 * Shows the subcategories of the category whose id arrives in the "parentId" extra as a grid under
 * a banner header, and opens product lists or a scoped search from it. onBaseCreate reads the
 * extras, setLayout builds the navbar, the refresh spinner and the grid, setEvent wires up taps
 * and search, and onBaseCreated starts two independent requests, one for categories and one for
 * banners. Both responses share the loadDataNumber counter, and the spinner stops only once that
 * counter reaches MAX_LOADING. Pull-to-refresh resets the counter and runs both requests again.
 */
package com.lormerex.homeprise.app.Product.Category;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Banner;
import com.lormerex.homeprise.Model.BannerPrototype;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.Category;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithSearch;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Cart.CartHelper;
import com.lormerex.homeprise.app.GalleryView.ImagePagerAdapter;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.SpacessSubCategory;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;
import com.lormerex.homeprise.app.Product.List.SearchActivity;

import java.util.LinkedList;
import java.util.List;

public class SubCategoryActivity extends BaseActivity {
    /**
     * Assigned by SubCategoryActivity_ViewBinding, which writes these package-visible fields
     * directly.
     */
    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;
    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;
    private GridLayoutManager gridLayoutManager;
    ItemAdapter categoryAdapter;
    /**
     * Stays 0 when the extra is missing. onBaseCreated treats any value of 0 or below as invalid
     * and leaves the screen.
     */
    int parentId = 0;
    String title = "";
    private AppNavbarWithSearch nav;
    /**
     * Counts finished requests out of MAX_LOADING, one each for categories and banners. An error
     * jumps the counter straight to MAX_LOADING so the spinner stops.
     */
    private int loadDataNumber = 0;
    private int MAX_LOADING = 2;
    /**
     * Ids of the loaded subcategories in response order, without the header placeholder. It is
     * null until the first category response arrives and is handed to search as it is.
     */
    int catIds[];

    @Override
    protected void onBaseCreate() {
        parentId = getIntent().getIntExtra("parentId", 0);
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_subcategory;
    }


    @Override
    protected void setLayout() {
        // The cart listener is created only if the user is logged in when the layout is built.
        // Otherwise the navbar receives null. Cart errors show a long popup.
        CartHelper.CartInitListener listener = Setting.getInstance().isLogined() ? new CartHelper.CartInitListener() {
            @Override
            public void onSuccess(Cart cart) {
            }

            @Override
            public void onError(Exception ex) {
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
            }
        } : null;


        nav = new AppNavbarWithSearch(getCurrentActivity(), true, listener);
        nav.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentActivity().onBackPressed();
            }
        });
        nav.getEditTextSearch().setHint(String.format(getResources().getString(R.string.search_category_hint), title));
        view_swiperefresh_layout.setEnabled(true);
        int top = nav.getNavbarHeight();
        // Places the pull-to-refresh indicator just below the navbar and lets it travel one
        // app_pull_to_refresh_size further, so it isn't hidden behind the navbar.
        view_swiperefresh_layout.setProgressViewOffset(true, top, top + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size));
        // The spinner runs from the start, and only loadFinish turns it off.
        view_swiperefresh_layout.setRefreshing(true);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));
        categoryAdapter = new ItemAdapter(getCurrentActivity());
        // The placeholder item added at position 0 in onBaseCreated depends on this, because it
        // makes that position render as the header.
        categoryAdapter.setShowHeader(true);
        int span = getResources().getInteger(R.integer.category_columns_size);
        gridLayoutManager = new GridLayoutManager(getCurrentActivity(), span);
        view_recyclerview.setLayoutManager(gridLayoutManager);
        view_recyclerview.setAdapter(categoryAdapter);
        view_recyclerview.setHasFixedSize(true);
        view_recyclerview.setClipToPadding(true);
        // The top padding equals the navbar height so the first row starts below the navbar.
        // Because clipToPadding is true, content scrolled into the padding is cut off.
        view_recyclerview.setPadding(0, nav.getNavbarHeight(), 0, Setting.getInstance().getPaddingNavBar(getCurrentActivity().getApplicationContext()));
        view_recyclerview.addItemDecoration(new SpacessSubCategory(getResources().getDimensionPixelSize(R.dimen.list_item_grid_padding)));
    }

    @Override
    protected void setEvent() {
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter is reset before requesting again. Otherwise, after a load that ended
                // at 2, the first new response would push it to 3, pass the check and stop the
                // spinner too early.
                loadDataNumber = 0;
                onBaseCreated();
            }
        });

        // The header holder is not an ItemAdapter.ViewHolder and never gets a click handler, so
        // only category cells reach this code. Each one opens its product list with an empty
        // keyword.
        categoryAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter.ViewHolder viewHolder, Item data, int position) {
                Intent next = new Intent(getCurrentActivity(), ProductByCategory.class);
                next.putExtra("categoryId", data.id);
                next.putExtra("keyword", "");
                next.putExtra("title", data.name);
                getCurrentActivity().startActivity(next);
            }
        });

        nav.setOnSearchPressed(new AppNavbarWithSearch.OnSearchPressed() {
            @Override
            public void onSearchPressedListener(String searchKey, EditText editText) {
                // Scopes the search to every loaded subcategory id. catIds is still null if the
                // category request hasn't answered yet.
                Intent next = new Intent(getCurrentActivity(), SearchActivity.class);
                next.putExtra("categoryIds", catIds);
                next.putExtra("keyword", searchKey);
                next.putExtra("title", title);
                getCurrentActivity().startActivity(next);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the user to login on every resume while logged out. Otherwise the cart badge is
        // refreshed only when the navbar exists and a cart has been loaded.
        if (!Setting.getInstance().isLogined()) {
            Intent intent = new Intent(getCurrentActivity(), LottieFragmentActivity.class);
            getCurrentActivity().startActivity(intent);
        } else {
            //set nav
            if (nav != null && CartHelper.getInstance().getUserCart() != null) {
                nav.setCartNavbarUI();
            }
        }
    }


    @Override
    protected void onBaseCreated() {
        // A missing or non-positive parent id makes the screen go back instead of sending any
        // request.
        if (parentId > 0) {
            ServiceManager.getInstance().getCategory(parentId, new ServiceManager.OnServiceResponse<List<Category>>() {
                @Override
                public void onServiceResponse(List<Category> data) {
                    categoryAdapter.clearItems();
                    int i = 0;
                    // The array leaves out the placeholder, so each category's adapter position is
                    // its catIds index plus one. For example, 3 categories give catIds of length
                    // 3, 4 adapter items, and catIds[0] at position 1.
                    catIds = new int[data.size()];
                    // This placeholder's name and image are never shown, because setData's header
                    // branch ignores the data.
                    categoryAdapter.addItem(new Item(0, "Header Banner", Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString()));
                    for (Category cat : data) {
                        catIds[i] = cat.getId();
                        // A category with no icon falls back to a URI for the bundled
                        // default_error image.
                        categoryAdapter.addItem(new Item(cat.getId(), cat.getName(), cat.getIcon() != null ? cat.getIcon().getUrl() : Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString()));
                        i++;
                    }
                    // Notifies right away so the cells appear even while the banner request is
                    // still running. loadFinish notifies once more when both requests are done.
                    categoryAdapter.notifyDataSetChanged();
                    loadDataNumber++;
                    loadFinish();
                }

                @Override
                public void onServiceError(Exception ex) {
                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                    // Forces the counter to its limit so the spinner stops even if the banner
                    // request is still pending.
                    loadDataNumber = MAX_LOADING;
                    loadFinish();
                }
            });

            ServiceManager.getInstance().getBanner(parentId, new ServiceManager.OnServiceResponse<List<Banner>>() {
                @Override
                public void onServiceResponse(List<Banner> data) {
                    loadDataNumber++;
                    loadBanner(data, gridLayoutManager);
                }

                @Override
                public void onServiceError(Exception ex) {
                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    loadDataNumber = MAX_LOADING;
                    // On error the header is still set up with a null pager adapter, so the
                    // gallery is hidden while a non-empty title still shows.
                    loadBanner(null, gridLayoutManager);
                }
            });
        } else {
            getCurrentActivity().onBackPressed();
        }
    }

    /**
     * Only the call that brings the counter to MAX_LOADING, or an error, stops the spinner and
     * notifies the adapter. This also covers the banner set without notifying.
     */
    private void loadFinish() {
        if (loadDataNumber >= MAX_LOADING) {
            view_swiperefresh_layout.setRefreshing(false);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void loadBanner(List<Banner> data, final GridLayoutManager manager) {
        // The header spans the full row, and every other cell takes one column. For example, with
        // 3 columns the header takes 3 and each category takes 1. This lookup is installed when
        // the banner response or its error arrives.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return categoryAdapter.isHeader(position) ? manager.getSpanCount() : 1; //1 is the spanSize of your else items
            }
        });

        // Only the first Banner in the response is used, and an empty or missing list of entries
        // counts as no banner.
        if (data != null && data.size() > 0 && data.get(0).getBanners() != null && data.get(0).getBanners().size() > 0) {
            List<String> listImage = new LinkedList<>();
            for (BannerPrototype item : data.get(0).getBanners()) {
                // Entries without an image are skipped instead of adding a null URL.
                if (item.getImage() != null)
                    listImage.add(item.getImage().getUrl());
            }
            ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(listImage, getCurrentActivity());
            categoryAdapter.setImagePagerAdapter(mImagePagerAdapter, title);
        } else {
            categoryAdapter.setImagePagerAdapter(null, title);
        }
        this.loadFinish();
    }
}
