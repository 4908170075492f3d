/*
 * Shows the products of one category in a paged grid that reloads from page one on pull-to-refresh
 * and fetches later pages on scroll, narrowed by price, style, material and sort filters. Filter
 * choices are kept in two places: filterModel, which is sent with each product request, and
 * stateFilterList, whose entries are rendered one to one as tabs in a horizontal filter bar.
 * Filter panels are fragments added to a slide-up container. Their callbacks update the model and
 * the state list, and closing the panel or changing a state calls refreshRoomFragment, which
 * re-renders the tabs and restarts loading at page one unless a load is already in flight. The
 * code needs setLayout to run before setEvent, and both before onBaseCreated, because the
 * adapters, scroll listener and panel created earlier are used by the later hooks.
 */
package com.lormerex.homeprise.app.Product.List;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.BaseClass.BaseFragmentActivity;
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
import com.lormerex.homeprise.app.Filter.BaseFilterFragment;
import com.lormerex.homeprise.app.Filter.FilterFragment;
import com.lormerex.homeprise.app.Filter.MaterialFragment;
import com.lormerex.homeprise.app.Filter.Model.FilterModel;
import com.lormerex.homeprise.app.Filter.Model.StateFilter;
import com.lormerex.homeprise.app.Filter.PriceFragment;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterAdapter;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterItem;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterListAdapter;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterListItem;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Filter.StyleFragment;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.app.Product.Detail.ProductDetailActivity;
import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductAdapter;
import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its views in setLayout, wires listeners in setEvent and starts the first load in
 * onBaseCreated. The intent extras read in onBaseCreate choose the category, keyword and title
 * shared by every request and by the search screen.
 */
public class ProductByCategory extends BaseFragmentActivity {

    /**
     * Created in setLayout and null until then, which is why onResume checks it before calling
     * setCartNavbarUI.
     */
    AppNavbarWithSearch nav;
    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;
    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;
    @BindView(R.id.no_result)
    LinearLayout no_result;



    GridLayoutManager gridLayoutManager;
    ProductAdapter productAdapter;
    /**
     * Paging scroll listener, created in setEvent. loadFinish detaches it when no further page is
     * expected, and every page-one load attaches it again.
     */
    EndlessRecyclerViewScrollListener loadMore;
    @BindView(R.id.filterRecyclerView)
    RecyclerView filterRecyclerView;
    /**
     * Horizontal tab bar whose items renderFilterTabSelected rebuilds from stateFilterList, one
     * item per state, so an item's adapter position equals its state's list index.
     */
    FilterListAdapter filterAdapter;
    @BindView(R.id.slide_bar_container)
    FrameLayout slide_bar_container;

    /**
     * Defaults to 0 when the intent has no categoryId extra. It is also passed to the material
     * panel and, as a one-element array, to the search screen.
     */
    int categoryId;
    /**
     * Holds only categoryId; this list is what getProductByCategory receives.
     */
    ArrayList<Integer> categoryIds;
    String keyword;
    String title;

    /**
     * Slide-up panel around slide_bar_container. It starts hidden and is shown or hidden only
     * through openDrawerLayout.
     */
    SlideUp slideUp;

    //Filter Model
    FilterModel filterModel;
    /**
     * One entry per visible filter tab and at most one per tag, a rule setStateFilters keeps. The
     * order of entries is the order in which the tabs appear.
     */
    List<StateFilter> stateFilterList;

    //Main Fragment Filter
    FilterFragment mainFilterFragment;
    /**
     * These tags have three roles: fragment tags on the back stack, StateFilter tags, and the type
     * of each FilterListItem that the tab click and close handlers switch on.
     */
    public final String TAG_FILTER = "TAG_FILTER";
    public final String TAG_FILTER_SORT = "TAG_FILTER_SORT";
    public final String TAG_PRICE       = "TAG_PRICE";
    public final String TAG_STYLE       = "TAG_STYLE";
    public final String TAG_MATERIAL    = "TAG_MATERIAL";

    /**
     * Panel ids accepted by setFilterFragment.
     */
    final int FRAGMENT_FILTER           = 0;
    final int FRAGMENT_PRICE            = 1;
    final int FRAGMENT_STYLE            = 2;
    final int FRAGMENT_MATERIAL         = 3;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        categoryId = getIntent().getIntExtra("categoryId", 0);
        // getStringExtra returns null for a missing keyword or title. The keyword is sent
        // unchanged with each request, and the title fills the search hint.
        keyword = getIntent().getStringExtra("keyword");
        title = getIntent().getStringExtra("title");
        categoryIds = new ArrayList<>();
        categoryIds.add(categoryId);



        //Init object
        filterModel = new FilterModel();
        stateFilterList = new ArrayList<>();
        // One main filter panel is created here and reused, unlike the price, style and material
        // panels, which setFilterFragment creates anew on each call.
        mainFilterFragment = FilterFragment.newInstance(new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning to this screen while logged out opens the login
        // screen again. When logged in, the navbar's cart display is refreshed only if the navbar
        // exists and a user cart is loaded.
        if(!Setting.getInstance().isLogined()) {
            Intent intent = new Intent(getCurrentActivity(), LottieFragmentActivity.class);
            getCurrentActivity().startActivity(intent);
        }else if(nav != null && CartHelper.getInstance().getUserCart() != null){
            nav.setCartNavbarUI();
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops one panel while two or more are stacked; with one or none it falls through to
        // the superclass.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_productlist;
    }

    @Override
    protected void setLayout() {

        // A cart listener is built only for a logged-in user; otherwise the navbar receives null.
        // Its success handler does nothing, and its error handler shows the message in a long
        // popup.
        CartHelper.CartInitListener listener = null;
        if(Setting.getInstance().isLogined()) {
            listener = new CartHelper.CartInitListener() {
                @Override
                public void onError(Exception ex) {
                    PopupError popup = new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                }

                @Override
                public void onSuccess(Cart cart) {
                }
            };
        }

        nav = new AppNavbarWithSearch(getCurrentActivity(), true, listener);
        nav.getEditTextSearch()
                .setHint(String.format(getResources().getString(R.string.search_category_hint), title));
        view_swiperefresh_layout.setEnabled(true);

        //Setup Pull to Refresh
        int swipeRefreshLayoutTop = getResources().getDimensionPixelSize(R.dimen.app_navigation_height_with_statusbar);
        // The spinner moves from just below the navbar to one pull size further. For example, with
        // a top of 80 px and a pull size of 64 px, it ends at 144 px.
        int swipeRefreshLayoutBottom = swipeRefreshLayoutTop + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size);
        view_swiperefresh_layout.setProgressViewOffset(true, swipeRefreshLayoutTop, swipeRefreshLayoutBottom);
        // Turned on before any load starts; loadData sets it again and loadFinish turns it off.
        view_swiperefresh_layout.setRefreshing(true);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        productAdapter = new ProductAdapter(getCurrentActivity());
        // The column count comes from a resource, so it can differ by screen configuration.
        int column = getResources().getInteger(R.integer.product_columns_size);
        gridLayoutManager = new GridLayoutManager(getCurrentActivity(), column);
        view_recyclerview.setHasFixedSize(true);

        int productItemPadding = getResources().getDimensionPixelSize(R.dimen.list_item_grid_padding);
        // With clipping off, the grid draws into its padding, and the bottom padding from
        // getPaddingNavBar lets the last row scroll clear of that area.
        view_recyclerview.setClipToPadding(false);
        int paddingNavbar = Setting.getInstance().getPaddingNavBar(getCurrentActivity().getApplicationContext());

        view_recyclerview.setPadding(productItemPadding, productItemPadding, productItemPadding, paddingNavbar);
        view_recyclerview.setLayoutManager(gridLayoutManager);
        view_recyclerview.setAdapter(productAdapter);
        view_recyclerview.addItemDecoration(new ItemOffsetDecoration(getCurrentActivity(),
                R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding,
                R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding));

        //FILTER
        filterAdapter = new FilterListAdapter(getCurrentActivity());
        // The filter tabs scroll sideways in a single row.
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setClipToPadding(false);

        //Set Padding
        filterRecyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_left_and_right),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_top),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_left_and_right),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_bottom));

        //Set Margin
        filterRecyclerView.addItemDecoration(new ItemOffsetDecoration(getCurrentActivity(),
                0, 0, R.dimen.room_category_margin_edge_right, 0)
        );
        filterRecyclerView.setAdapter(filterAdapter);

        // Renders the tab bar from the still-empty state list; the placeholder tabs appear when
        // onBaseCreated adds them.
        renderFilterTabSelected();

        //SetUp Fragment Panel Filter
        slideUp = new SlideUpBuilder(slide_bar_container)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .build();
    }

    @Override
    protected void setEvent() {
        nav.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentActivity().onBackPressed();
            }
        });

        nav.setOnSearchPressed(new AppNavbarWithSearch.OnSearchPressed() {
            @Override
            public void onSearchPressedListener(String keyword, EditText editTextSearch) {
                // The search screen receives the category as an int array holding only categoryId,
                // plus the typed keyword and this screen's title.
                int[] cat = new int[]{ categoryId};

                Intent searchACtivity = new Intent(getCurrentActivity(), SearchActivity.class);
                searchACtivity.putExtra("categoryIds", cat);
                searchACtivity.putExtra("keyword", keyword);
                searchACtivity.putExtra("title", title);
                getCurrentActivity().startActivity(searchACtivity);
            }
        });

        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductAdapter.ViewHolder holder, ProductItem data, int position) {
                Intent productDetail = new Intent(getCurrentActivity(), ProductDetailActivity.class);
                productDetail.putExtra("productId", data.productId);
                // From Lollipop onward the product image is shared with the detail screen through
                // the named transition; earlier versions open it without that animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View img = holder.productImage;
                    String strName = getCurrentActivity().getString(R.string.gallery_transition_name);

                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getCurrentActivity(),
                            img, strName);
                    getCurrentActivity().startActivity(productDetail, options.toBundle());
                }else {
                    getCurrentActivity().startActivity(productDetail);
                }

            }
        });

        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page one, which clears the current items first.
                loadData(1);
            }
        });

        // Scrolling near the end asks for the listener's page plus one. The request is skipped
        // while the spinner shows a running load, so scrolling never starts a second request
        // during one.
        loadMore = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!view_swiperefresh_layout.isRefreshing()) {
                    view_swiperefresh_layout.setRefreshing(true);
                    loadData(page + 1);
                }
            }
        };
        view_recyclerview.addOnScrollListener(loadMore);

        //Click Filter Item
        filterAdapter.setOnClickCloseListener(new FilterListAdapter.OnClickCloseListener() {
            @Override
            public void onItemClick(FilterListAdapter.ViewHolder holder, FilterListItem data, int position) {
                // Closing a tab clears that filter in the model and drops its state, so the tab
                // disappears rather than going back to its placeholder. Page one is then reloaded
                // directly, without the refreshing check.
                clearFilter(data, position);
                renderFilterTabSelected();
                loadData(1);
            }
        });

        filterAdapter.setOnItemClickListener(new FilterListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FilterListAdapter.ViewHolder holder, final FilterListItem data, int position) {
                // The panel is shown first, and the matching panel fragment is added 180 ms later.
                // A sort tab matches none of the three types, so tapping it only opens the panel.
                openDrawerLayout(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data.type.equals(TAG_PRICE)) {
                            setFilterFragment(FRAGMENT_PRICE);
                        } else if (data.type.equals(TAG_STYLE)) {
                            setFilterFragment(FRAGMENT_STYLE);
                        } else if (data.type.equals(TAG_MATERIAL)) {
                            setFilterFragment(FRAGMENT_MATERIAL);
                        }
                    }
                }, 180);
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        // Page one is requested first, so its spinner is on when the three placeholder states are
        // added. While that load is pending, each setStateFilters call only re-renders the tabs
        // and skips its own reload. The placeholders have sizeAll 0, so they render unselected
        // with the plain titles.
        loadData(1);

        //Init Rendering tab selected
        List<String> nameList = new ArrayList<>();
        nameList.add(getResources().getString(R.string.filter_title_price));
        setStateFilters(TAG_PRICE, nameList, 0);
        nameList = new ArrayList<>();
        nameList.add(getResources().getString(R.string.filter_title_style));
        setStateFilters(TAG_STYLE, nameList, 0);
        nameList = new ArrayList<>();
        nameList.add(getResources().getString(R.string.filter_title_material));
        setStateFilters(TAG_MATERIAL, nameList, 0);
    }

    private void loadData(int page) {
        synchronized (productAdapter) {
            // Refreshing until the reply is in, so a second refresh asked meanwhile loads nothing.
            view_swiperefresh_layout.setRefreshing(true);
            // Page one starts the list over: the items are cleared and the listener's page count
            // is reset. The listener is removed and added back because loadFinish may have
            // detached it, and removing it first avoids attaching it twice.
            if (page == 1) {
                productAdapter.clearItems();
                loadMore.resetState();
                view_recyclerview.removeOnScrollListener(loadMore);
                view_recyclerview.addOnScrollListener(loadMore);
            }
            // The request carries the single-category list, the current filterModel, the keyword
            // and the page; the reply arrives in one of the two callbacks below.
            ServiceManager.getInstance().getProductByCategory(categoryIds, filterModel, keyword, page, new ServiceManager.OnServiceResponse<Paging<Product>>() {
                @Override
                public void onServiceResponse(Paging<Product> productPaging) {
                    // A null reply, null data or an empty page adds nothing and leaves earlier
                    // pages in place. Each product uses its first photo's URL, or a local default
                    // image URI when it has no photos.
                    if (productPaging != null && productPaging.getData() != null && productPaging.getData().size() > 0) {
                        for (Product product : productPaging.getData()) {
                            productAdapter.addItem(new ProductItem(
                                    product.getName(),
                                    product.getPrice(),
                                    product.getNormalPrice(),
                                    (product.getPhotos() != null && product.getPhotos().size() > 0) ? product.getPhotos().get(0).getUrl() : Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString(),
                                    product.getId()));
                        }
                        productAdapter.notifyDataSetChanged();
                    }


                    // Visibility follows the total item count, so an empty later page keeps the
                    // grid visible, while an empty page one shows the no-result view.
                    if(productAdapter.getItemCount() > 0){
                        no_result.setVisibility(View.GONE);
                        view_swiperefresh_layout.setVisibility(View.VISIBLE);
                    }else{
                        no_result.setVisibility(View.VISIBLE);
                        view_swiperefresh_layout.setVisibility(View.GONE);
                    }

                    // A null reply passes null pagination, which stops further paging.
                    loadFinish(productPaging != null ? productPaging.getPagination() : null);
                }

                @Override
                public void onServiceError(Exception ex) {
                    // On failure a popup shows the message and the shared error helper receives
                    // the exception. Paging then stops until the next page-one load attaches the
                    // listener again.
                    PopupError popup = new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                    loadFinish(null);
                }

            });
        }
    }

    private void loadFinish(Pagination pagination) {
        if (pagination != null) {
            // Paging stops when the reply has no pagination or reports at most one page. For
            // example, a total of 1 detaches the listener, while a total of 3 leaves it attached.
            // The spinner is always cleared afterwards, which lets the next refresh or scroll load
            // run.
            if (1 >= pagination.getTotalPage())
                view_recyclerview.removeOnScrollListener(loadMore);
        } else {
            view_recyclerview.removeOnScrollListener(loadMore);
        }
        view_swiperefresh_layout.setRefreshing(false);
    }

    //-- FILTER --
    public void setFilterFragment(int id) {
        // Carries the current filter values to a new panel so it opens with the existing
        // selection.
        Bundle bundle = new Bundle();
        bundle.clear();

        BaseFragment fragment = null;
        String TAG = null;
        switch (id) {
            case FRAGMENT_FILTER:
                TAG = TAG_FILTER;
                // The same main panel instance is added each time, and its three listeners are
                // registered again on every call.
                fragment = mainFilterFragment;
                mainFilterFragment.setOnFilterClickListener(new FilterAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(FilterAdapter.ViewHolder holder, final FilterItem data, int position) {
                        // Row positions 0, 1 and 2 open the price, style and material panels on
                        // top of the main panel; any other row does nothing.
                        switch (position) {
                            case 0:
                                setFilterFragment(FRAGMENT_PRICE);
                                break;
                            case 1:
                                setFilterFragment(FRAGMENT_STYLE);
                                break;
                            case 2:
                                setFilterFragment(FRAGMENT_MATERIAL);
                                break;
                        }
                    }
                });

                mainFilterFragment.setOnCheckedSortListener(new FilterFragment.OnCheckedSortListener() {
                    @Override
                    public void onChecked(boolean isChecked, FilterItem data) {
                        // The three sort flags exclude one another: checking one sets it and
                        // clears the other two, and unchecking any sets all three to false. For
                        // example, checking id 1 gives arrival false, popular true and best seller
                        // false.
                        switch (data.id) {
                            case 0:
                                filterModel.setSortArrival(isChecked);
                                filterModel.setSortPoppular(false);
                                filterModel.setSortBestSeller(false);
                                break;
                            case 1:
                                filterModel.setSortArrival(false);
                                filterModel.setSortPoppular(isChecked);
                                filterModel.setSortBestSeller(false);
                                break;
                            case 2:
                                filterModel.setSortArrival(false);
                                filterModel.setSortPoppular(false);
                                filterModel.setSortBestSeller(isChecked);
                                break;
                        }

                        // An unchecked sort yields an empty name list, which removes the sort tab;
                        // a checked sort stores its name as the tab text.
                        List<String> nameSort = new ArrayList<>();
                        if (isChecked)
                            nameSort.add(data.name);

                        setStateFilters(TAG_FILTER_SORT, nameSort, mainFilterFragment.adapter.getItemViewType(2));
                    }
                });

                //Reset All Filter
                mainFilterFragment.setOnResetFilterListener(new FilterFragment.OnResetFilterListener() {
                    @Override
                    public void onResetFilter() {
                        // A fresh FilterModel replaces the old one and every state is dropped,
                        // placeholders included, so the tab bar renders empty. refreshRoomFragment
                        // then reloads page one unless a load is running.
                        filterModel = null;
                        filterModel = new FilterModel();
                        stateFilterList.clear();

                        mainFilterFragment.reCreateFragment();
                        refreshRoomFragment();
                    }
                });
                break;
            case FRAGMENT_PRICE:
                TAG = TAG_PRICE;
                fragment = PriceFragment.newInstance();
                PriceFragment priceFragment = (PriceFragment) fragment;

                // The panel starts from the model's current range.
                bundle.putInt("FILTER_MIN_VALUE", filterModel.getMinPrice());
                bundle.putInt("FILTER_MAX_VALUE", filterModel.getMaxPrice());
                priceFragment.setArguments(bundle);
                priceFragment.setOnClickPriceListener(new PriceFragment.OnClickPriceListener() {
                    @Override
                    public void onClickApply(int min, int max) {
                        //Set Property Price
                        filterModel.setMinPrice(min);
                        // The model is updated before closing because closing a visible panel
                        // reloads page one with the current model. If that load is still pending,
                        // the state set afterwards only re-renders the tab.
                        filterModel.setMaxPrice(max);
                        filterModel.setSelectedPrice(true);
                        closeAndSetFragmentSlideBar();

                        //Set State Current Filter
                        List<String> nameList = new ArrayList<>();
                        // The tab shows min and max formatted as currency, which
                        // renderFilterTabSelected joins. sizeAll 1 marks the tab as selected and
                        // adds the price prefix.
                        nameList.add(Util.formatNumberCurrency(min));
                        nameList.add(Util.formatNumberCurrency(max));
                        setStateFilters(TAG_PRICE, nameList, 1);
                    }

                    @Override
                    public void onClickResetPrice() {
                        // Resetting restores the default range and the placeholder tab without
                        // closing the panel; setStateFilters then reloads page one unless a load
                        // is running.
                        filterModel.clearMinMaxDefault();

                        List<String> nameList = new ArrayList<>();
                        nameList.add(getResources().getString(R.string.filter_title_price));
                        setStateFilters(TAG_PRICE, nameList, 0);
                    }
                });
                break;
            case FRAGMENT_STYLE:
                TAG = TAG_STYLE;
                fragment = StyleFragment.newInstance();
                StyleFragment styleFragment = (StyleFragment) fragment;

                // The current style ids go to the panel so its selection starts from them.
                bundle.putIntegerArrayList("FILTER_MODEL_STYLE", (ArrayList<Integer>) filterModel.getStyle());
                styleFragment.setArguments(bundle);

                styleFragment.setOnClickOnNavBarListener(new BaseFilterFragment.OnClickOnNavBarListener() {
                    @Override
                    public void onClickAllAndDone(List<Item> arrayList, int sizeAll) {
                        // Collects the names and ids of the selected items. sizeAll comes from the
                        // panel and decides whether the tab renders as selected.
                        List<String> nameList = new ArrayList<>();
                        List<Integer> styleId = new ArrayList<>();
                        for (Item item : arrayList) {
                            if (item.selected) {
                                nameList.add(item.name);
                                styleId.add(item.id);
                            }
                        }

                        // If nothing is selected, the style ids are cleared, as the empty name
                        // list removes the style tab.
                        if (styleId.size() > 0)
                            filterModel.setStyle(styleId);
                        else
                            filterModel.clearStyleId();

                        // Closing first reloads with the updated model when the panel was visible;
                        // the state set next re-renders the style tab.
                        closeAndSetFragmentSlideBar();
                        setStateFilters(TAG_STYLE, nameList, sizeAll);
                    }

                    @Override
                    public void onClickBack(List<Item> arrayList, int sizeAll) {

                    }
                });
                break;
            case FRAGMENT_MATERIAL:
                TAG = TAG_MATERIAL;
                fragment = MaterialFragment.newInstance();
                MaterialFragment materialFragment = (MaterialFragment) fragment;

                // Besides the current material ids, the material panel also receives the category
                // id.
                bundle.putInt("categoryId", categoryId);
                bundle.putIntegerArrayList("FILTER_MODEL_MATERIAL", (ArrayList<Integer>) filterModel.getMaterialId());
                materialFragment.setArguments(bundle);

                materialFragment.setOnClickOnNavBarListener(new BaseFilterFragment.OnClickOnNavBarListener() {
                    @Override
                    public void onClickAllAndDone(List<Item> arrayList, int sizeAll) {
                        List<String> nameList = new ArrayList<>();
                        List<Integer> materialId = new ArrayList<>();
                        for (Item item : arrayList) {
                            if (item.selected) {
                                nameList.add(item.name);
                                materialId.add(item.id);
                            }
                        }

                        // As with styles, an empty selection clears the material ids, and the
                        // empty name list drops the material tab.
                        if (materialId.size() > 0)
                            filterModel.setMaterialId(materialId);
                        else
                            filterModel.clearMaterial();

                        closeAndSetFragmentSlideBar();
                        setStateFilters(TAG_MATERIAL, nameList, sizeAll);
                    }

                    @Override
                    public void onClickBack(List<Item> arrayList, int sizeAll) {
                    }
                });
                break;
        }

        // The chosen panel is stacked in the slide-up container under its tag.
        addFragmentFilter(fragment, TAG);
    }

    public void addFragmentFilter(BaseFragment fragment, String TAG){
        // Adds the panel on top of any already in the container and records it on the back stack
        // under its tag, so back and closeAndSetFragmentSlideBar can remove it. commit schedules
        // the transaction rather than running it at once.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.slide_bar_container, fragment, TAG)
                .addToBackStack(TAG)
                .commit();
    }

    private void closeAndSetFragmentSlideBar() {
        // With more than one panel stacked, the whole stack is popped. Otherwise a style fragment,
        // or failing that a price or material fragment, is removed directly without touching the
        // back stack.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1){
            // With a null name and POP_BACK_STACK_INCLUSIVE, every entry is popped, the main panel
            // included.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }else {
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                //Get Style, Price or Material Fragment
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STYLE);
                if (fragment == null)
                    fragment = getSupportFragmentManager().findFragmentByTag(TAG_PRICE);
                if (fragment == null)
                    fragment = getSupportFragmentManager().findFragmentByTag(TAG_MATERIAL);
                if (fragment != null)
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

        // Hiding through openDrawerLayout also re-renders the tabs and reloads page one if no load
        // is running.
        if (slideUp.isVisible())
            openDrawerLayout(false);
    }

    /**
     * Stores one tab's text under its tag and then refreshes. An existing entry is replaced in
     * place, or removed when name is empty; a new entry is appended only when name is non-empty.
     * So no stored state has an empty name list, and tabs keep first-insertion order: price, style
     * and material from onBaseCreated, with a later sort tab appended at the end.
     */
    public void setStateFilters(String tag, List<String> name, int sizeAll) {
        StateFilter stateModel = new StateFilter();
        stateModel.setName(name);
        stateModel.setTag(tag);
        stateModel.setSizeAllItem(sizeAll);

        int index = findFilterByTag(tag);
        if(index > -1){
            if(name.size() > 0)
                stateFilterList.set(index, stateModel);
            else
                stateFilterList.remove(index);
        }
        else if(name.size() > 0)
            stateFilterList.add(stateModel);

        refreshRoomFragment();
    }

    /**
     * Returns the live model rather than a copy, so a caller's changes affect the next load.
     */
    public FilterModel getFilterModel() {
        return filterModel;
    }

    private void refreshMainFilter() {
    }

    /**
     * Clears the style ids, restores the style placeholder tab and reloads through
     * setStateFilters, then returns the same model object.
     */
    public FilterModel clearFilterStyle() {
        filterModel.clearStyleId();

        List<String> nameList = new ArrayList<>();
        nameList.add(getResources().getString(R.string.filter_title_style));
        setStateFilters(TAG_STYLE, nameList, 0);

        return filterModel;
    }

    /**
     * Same as clearFilterStyle, for materials.
     */
    public FilterModel clearFilterMaterial() {
        filterModel.clearMaterial();

        List<String> nameList = new ArrayList<>();
        nameList.add(getResources().getString(R.string.filter_title_material));
        setStateFilters(TAG_MATERIAL, nameList, 0);

        return filterModel;
    }

    /**
     * Showing only opens the panel; hiding also refreshes, so every close leads to a re-render,
     * and to a reload when no load is running.
     */
    public void openDrawerLayout(boolean open) {
        if (open)
            slideUp.show();
        else {
            slideUp.hide();
            refreshRoomFragment();
        }
    }

    /**
     * Re-renders the tabs from stateFilterList, then restarts from page one only when no load is
     * in flight.
     */
    public void refreshRoomFragment() {
        renderFilterTabSelected();
        if (!view_swiperefresh_layout.isRefreshing())
            loadData(1);
    }

    public void renderFilterTabSelected() {
        filterAdapter.clearItems();

        // Each item stores its loop index, and each state produces exactly one item, because only
        // these four tags are ever stored.
        for (int position = 0; position < stateFilterList.size(); position++) {
            StateFilter stateFilter = stateFilterList.get(position);

            if (stateFilter.getTag().equals(TAG_PRICE)) {
                // Price names are joined with " - ", so names A and B give "A - B". With sizeAll
                // above 0, the price prefix and a space go in front and the tab is selected; the
                // placeholder, with one name and sizeAll 0, shows just the title.
                String name = "";
                for (int index = 0; index < stateFilter.getName().size(); index++) {
                    name += index == 0 ? stateFilter.getName().get(index) : " - " + stateFilter.getName().get(index);
                }

                FilterListItem item = new FilterListItem(position, name, stateFilter.getTag());
                if (stateFilter.getSizeAllItem() > 0) {
                    item.name = getResources().getString(R.string.price_prefix_text) + " " + item.name;
                    item.setSelected(true);
                } else item.setSelected(false);

                filterAdapter.addItem(item);
            } else if (stateFilter.getTag().equals(TAG_STYLE)) {
                // A selected style tab shows a count, so three names give "3 " followed by the
                // style word. The placeholder, with sizeAll 0, shows its single title, and get(0)
                // cannot fail because empty name lists are never stored.
                String name = stateFilter.getName().size() + " " + getResources().getString(R.string.filter_title_style_word);
                FilterListItem item = new FilterListItem(position, name, stateFilter.getTag());
                if (stateFilter.getSizeAllItem() > 0)
                    item.setSelected(true);
                else {
                    item.name = stateFilter.getName().get(0);
                    item.setSelected(false);
                }

                filterAdapter.addItem(item);
            } else if (stateFilter.getTag().equals(TAG_MATERIAL)) {
                // Material tabs follow the same count-or-title rule as style tabs.
                String name = stateFilter.getName().size() + " " + getResources().getString(R.string.filter_title_material_word);
                FilterListItem item = new FilterListItem(position, name, stateFilter.getTag());
                if (stateFilter.getSizeAllItem() > 0)
                    item.setSelected(true);
                else {
                    item.name = stateFilter.getName().get(0);
                    item.setSelected(false);
                }

                filterAdapter.addItem(item);
            } else if (stateFilter.getTag().equals(TAG_FILTER_SORT)) {
                // A sort tab shows its single stored name, and its selected flag is never set
                // here.
                String name = stateFilter.getName().get(0);

                FilterListItem item = new FilterListItem(position, name, stateFilter.getTag());
                filterAdapter.addItem(item);
            }
        }
        filterAdapter.notifyDataSetChanged();
    }

    //This event get from click close filter in line recyclerView Filter
    public void clearFilter(FilterListItem data, int position) {
        // Clears the model field for the tab's type and removes the state at the adapter position,
        // which matches the list index because each state renders as one item in order. Callers
        // must re-render afterwards, as the close handler does.
        switch (data.type) {
            case TAG_PRICE:
                filterModel.clearMinMaxDefault();
                break;
            case TAG_STYLE:
                filterModel.clearStyleId();
                break;
            case TAG_MATERIAL:
                filterModel.clearMaterial();
                break;
            case TAG_FILTER_SORT:
                filterModel.clearSortDefaultValue();
                break;
        }
        stateFilterList.remove(position);
    }

    /**
     * Linear scan that returns the first entry with the tag, or -1 if none matches. Tags are
     * unique in the list because setStateFilters replaces an existing entry instead of adding a
     * second one.
     */
    public int findFilterByTag(String tag) {
        for (int position = 0; position < stateFilterList.size(); position++) {
            StateFilter state = stateFilterList.get(position);
            if (state.getTag().equals(tag))
                return position;
        }
        return -1;
    }


}
