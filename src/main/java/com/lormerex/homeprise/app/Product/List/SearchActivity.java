/*
 * Shows a grid of products matching a search keyword within the category ids passed in the
 * starting intent, and pages further results in as the user scrolls. onBaseCreate reads the
 * intent, and setLayout builds the search navbar, grid and refresh spinner. setEvent wires taps,
 * pull-to-refresh, load-more and new searches, and onBaseCreated loads page 1. Every load goes
 * through loadData, which clears the list for page 1 and appends later pages. loadFinish then
 * stops the spinner and decides whether load-more stays attached. The keyword field is shared
 * state: a reply for a keyword that has since changed is discarded.
 */
package com.lormerex.homeprise.app.Product.List;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.BaseClass.EndlessRecyclerViewScrollListener;
import com.lormerex.homeprise.BaseClass.ItemOffsetDecoration;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.Pagination;
import com.lormerex.homeprise.Model.Paging;
import com.lormerex.homeprise.Model.Product;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithSearch;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Cart.CartHelper;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.app.Product.Detail.ProductDetailActivity;
import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductAdapter;
import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;
    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;
    @BindView(R.id.no_result)
    LinearLayout no_result;

    @BindView(R.id.room_bt_filter)
    LinearLayout room_bt_filter;

    /**
     * Empty, never null, when the intent carries no ids; passed unchanged to every request.
     */
    private ArrayList<Integer> categoryIds;
    private GridLayoutManager gridLayoutManager;
    private ProductAdapter productAdapter;
    private EndlessRecyclerViewScrollListener loadMore;
    private AppNavbarWithSearch nav;
    /**
     * Read by loadData at request time and again when each reply arrives; a new search replaces it
     * before reloading page 1.
     */
    private String keyword;
    private String title;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_productlist;
    }

    @Override
    protected void onBaseCreate() {
        int[] categoryIdsIntArr = getIntent().getIntArrayExtra("categoryIds");
        categoryIds = new ArrayList<>();
        if (categoryIdsIntArr != null && categoryIdsIntArr.length > 0) {
            for (int categoryId : categoryIdsIntArr) {
                categoryIds.add(categoryId);
            }
        }
        keyword = getIntent().getStringExtra("keyword");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged-out users are sent to the login screen each time this activity resumes.
        if (!Setting.getInstance().isLogined()) {
            Intent intent = new Intent(getCurrentActivity(), LottieFragmentActivity.class);
            getCurrentActivity().startActivity(intent);
        } else {
            // nav stays null until setLayout has run, and the cart badge is only refreshed once a
            // user cart exists.
            if (nav != null) {
                if(CartHelper.getInstance().getUserCart() != null) {
                    nav.setCartNavbarUI();
                }
            }
        }
    }

    @Override
    protected void setLayout() {
        // Logged-out users get no cart listener at all; logged-in users see a popup when the cart
        // fails to initialise.
        CartHelper.CartInitListener cartInitListener = Setting.getInstance().isLogined() ? new CartHelper.CartInitListener() {
            @Override
            public void onSuccess(Cart cart) {
            }

            @Override
            public void onError(Exception e) {
                new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
            }
        } : null;
        nav = new AppNavbarWithSearch(getCurrentActivity(), true, cartInitListener);
        nav.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCurrentActivity().onBackPressed();
            }
        });
        nav.getEditTextSearch().setHint(String.format(getResources().getString(R.string.search_category_hint), title));
        nav.getEditTextSearch().setText(keyword);

        view_swiperefresh_layout.setEnabled(true);
        int navHeight = getResources().getDimensionPixelSize(R.dimen.app_navigation_height_with_statusbar);
        int refreshHeight = getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size);
        // Places the spinner below the top offset, from navHeight down to navHeight plus the
        // spinner size.
        view_swiperefresh_layout.setProgressViewOffset(true, navHeight, navHeight + refreshHeight);
        // The spinner starts running because onBaseCreated loads page 1 right away.
        view_swiperefresh_layout.setRefreshing(true);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        productAdapter = new ProductAdapter(getCurrentActivity());
        int spanCount = getResources().getInteger(R.integer.product_columns_size);
        gridLayoutManager = new GridLayoutManager(getCurrentActivity(), spanCount);
        view_recyclerview.setHasFixedSize(true);

        //Setup padding
        view_recyclerview.setClipToPadding(false);
        // With clipping off, the bottom padding from Setting.getPaddingNavBar leaves space at the
        // end of the list while rows still scroll through it.
        view_recyclerview.setPadding(getResources().getDimensionPixelSize(R.dimen.list_item_grid_padding), getResources().getDimensionPixelSize(R.dimen.list_item_grid_padding), getResources().getDimensionPixelSize(R.dimen.list_item_grid_padding), Setting.getInstance().getPaddingNavBar(getCurrentActivity().getApplicationContext()));

        view_recyclerview.setLayoutManager(gridLayoutManager);
        view_recyclerview.setAdapter(productAdapter);
        view_recyclerview.addItemDecoration(new ItemOffsetDecoration(getCurrentActivity(), R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding));

        // The filter button from the shared list layout is hidden on this screen.
        room_bt_filter.setVisibility(View.GONE);
    }

    @Override
    protected void setEvent() {
        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductAdapter.ViewHolder viewHolder, ProductItem data, int position) {
                // Product id and parent product id are the extras the detail screen receives.
                Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
                intent.putExtra("productId", data.productId);
                intent.putExtra("parentProductId", data.parentProductId);

                // The shared-element transition on the product image needs Lollipop or later;
                // older devices start the detail screen plainly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                            getCurrentActivity(),
                            viewHolder.productImage,
                            getString(R.string.gallery_transition_name));
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        });
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1);
            }
        });
        // loadMore is created here and used by loadData, so loadData can only run after setEvent.
        loadMore = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int pagePosition, RecyclerView view) {
                // Skipped while a refresh or earlier page is still loading, which keeps one
                // request in flight; otherwise it asks for the page after current_page.
                if (!view_swiperefresh_layout.isRefreshing()) {
                    view_swiperefresh_layout.setRefreshing(true);
                    loadData(current_page + 1);
                }
            }
        };
        view_recyclerview.addOnScrollListener(loadMore);
        nav.setOnSearchPressed(new AppNavbarWithSearch.OnSearchPressed() {
            @Override
            public void onSearchPressedListener(String keyword, EditText editTextSearch) {
                // Stores the new keyword before reloading so that replies to the old one are
                // discarded.
                SearchActivity.this.keyword = keyword;
                loadData(1);
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        loadData(1);
    }

    /**
     * Page 1 starts over, and any later page is appended to the current rows.
     */
    private void loadData(final int page) {
        synchronized (productAdapter) {
            if (page == 1) {
                productAdapter.clearItems();
                loadMore.resetState();
                // Removing before adding leaves exactly one copy of the listener attached, whether
                // or not loadFinish detached it earlier.
                view_recyclerview.removeOnScrollListener(loadMore);
                view_recyclerview.addOnScrollListener(loadMore);
            }
            // Captures the keyword this request was sent with, for comparison when the reply comes
            // back.
            final String searched = keyword;
            ServiceManager.getInstance().getProductByCategory(categoryIds, null, keyword, page, new ServiceManager.OnServiceResponse<Paging<Product>>() {
                @Override
                public void onServiceResponse(Paging<Product> productPaging) {
                    // A page of an earlier keyword is dropped; the newer search's reply fills the
                    // list.
                    if (!TextUtils.equals(searched, keyword)) return;
                    //LOAD DATA
                    if (productPaging != null && productPaging.getData() != null && productPaging.getData().size() > 0) {
                        for (Product product : productPaging.getData()) {
                            // Each product shows its first photo, or the default_error mipmap when
                            // it has no photos.
                            productAdapter.addItem(new ProductItem(product.getName(), product.getPrice(), product.getNormalPrice(), product.getPhotos() != null && product.getPhotos().size() > 0 ? product.getPhotos().get(0).getUrl() : Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString(), product.getId(), product.getParentId()));
                        }
                        productAdapter.notifyDataSetChanged();
                    }
                    // Counts all rows, not just this page, so an empty page 3 keeps earlier
                    // results visible.
                    if (productAdapter.getItemCount() > 0) {
                        no_result.setVisibility(View.GONE);
                        view_swiperefresh_layout.setVisibility(View.VISIBLE);
                    } else {
                        no_result.setVisibility(View.VISIBLE);
                        view_swiperefresh_layout.setVisibility(View.GONE);
                    }

                    //DISABLE END LOADING
                    loadFinish(productPaging != null ? productPaging.getPagination() : null);
                }

                @Override
                public void onServiceError(Exception ex) {
                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    // A failed request passes null, so load-more is detached and the spinner
                    // stops.
                    loadFinish(null);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                }
            });
        }
    }

    /**
     * Stops the spinner and removes load-more when the reply has no pagination or reports at most
     * one page in total; for example, a totalPage of 1 removes it, while 3 leaves it attached.
     */
    private void loadFinish(Pagination pagination) {
        //DISABLE END LOADING
        if (pagination != null) {
            if (1 >= pagination.getTotalPage())
                view_recyclerview.removeOnScrollListener(loadMore);
        } else
            view_recyclerview.removeOnScrollListener(loadMore);
        view_swiperefresh_layout.setRefreshing(false);
    }
}
