/*
 * Shows a horizontal strip of brands above a grid of product categories with a banner header, and
 * swaps that grid for a paged product list while a brand is selected. loadData sends three
 * separate requests (brands, categories, banners). Their callbacks fill the two adapters and raise
 * loadDataNumber, and loadFinish hides the refresh spinner once that count reaches MAX_LOADING.
 * Tapping a brand stores its id in brandId and calls loadProductByBrand, which builds a
 * ProductListByBrand on the same RecyclerView plus an endless-scroll listener. Tapping the
 * selected brand again removes both, and setCategoryGrid restores the category layout.
 * Pull-to-refresh reloads whichever of the two views is showing.
 */
package com.lormerex.homeprise.app.Product.Category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.BaseClass.EndlessRecyclerViewScrollListener;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Banner;
import com.lormerex.homeprise.Model.BannerPrototype;
import com.lormerex.homeprise.Model.Brand;
import com.lormerex.homeprise.Model.Category;
import com.lormerex.homeprise.Model.Paging;
import com.lormerex.homeprise.Model.Product;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.GalleryView.ImagePagerAdapter;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.Brand.ProductListByBrand;
import com.lormerex.homeprise.app.Product.Brand.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Product.Brand.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.SpacessSubCategory;

import java.util.LinkedList;
import java.util.List;

public class CategoryFragment extends BaseFragment {

    /**
     * Horizontal strip of brands, laid out by a horizontal LinearLayoutManager in setLayout.
     */
    @BindView(R.id.f_category_rv_brand)
    RecyclerView f_category_rv_brand;

    /**
     * Shared by the category grid and the brand product list; whichever is active owns its adapter
     * and layout manager.
     */
    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;
    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;

    /**
     * Its lastSelected index is -1 when no brand is chosen; the brand click handler reads and
     * resets it.
     */
    private ItemAdapter brandAdapter;
    private com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.ItemAdapter categoryAdapter;
    private String title;
    private GridLayoutManager gridLayoutManager;
    /**
     * Null while no brand is selected; created lazily by loadProductByBrand and cleared when the
     * brand is deselected.
     */
    private ProductListByBrand productListByBrand;
    /**
     * Attached to view_recyclerview only while a product list is shown.
     */
    private EndlessRecyclerViewScrollListener loadMore;

    /**
     * Number of loadData requests that have finished; loadFinish compares it with MAX_LOADING.
     */
    private int loadDataNumber = 0;
    /**
     * Matches the three requests sent by loadData (brands, categories, banners).
     */
    private int MAX_LOADING = 3;


    /**
     * 0 means no brand is selected, which is how onRefresh picks between the product list and the
     * category data.
     */
    private int brandId = 0;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {

        title = getArguments().getString("title");
        // Starts the finished-request count from zero for the first loadData.
        loadDataNumber = 0;
    }

    @Override
    protected void setLayout(LayoutInflater inflater, View view) {
        view_swiperefresh_layout.setEnabled(true);
        // The spinner is drawn from offset 0 down to the configured pull-to-refresh size.
        view_swiperefresh_layout.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size) + 0);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        f_category_rv_brand.setLayoutManager(new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.HORIZONTAL, false));
        brandAdapter = new ItemAdapter(getCurrentActivity());
        f_category_rv_brand.setAdapter(brandAdapter);


        categoryAdapter = new com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.ItemAdapter(getCurrentActivity());
        categoryAdapter.setShowHeader(true);

        // With clipping off and bottom padding equal to the navigation bar height, the last row
        // can scroll clear of the bar while items still draw beneath it.
        view_recyclerview.setClipToPadding(false);
        view_recyclerview.setHasFixedSize(true);
        view_recyclerview.setPadding(0, 0, 0, Setting.getInstance().getPaddingNavBar(getCurrentActivity().getApplicationContext()));


        setCategoryGrid();
    }

    /**
     * Can be called again to restore the category grid after a brand product list replaced it. It
     * installs a new GridLayoutManager, puts categoryAdapter back and resets spacing and spans.
     */
    private void setCategoryGrid() {

        int columns = getResources().getInteger(R.integer.category_columns_size);
        gridLayoutManager = new GridLayoutManager(getCurrentActivity(), columns);

        view_recyclerview.setLayoutManager(gridLayoutManager);
        // Passing true also removes and recycles the views left from the previous adapter, such as
        // product rows.
        view_recyclerview.swapAdapter(categoryAdapter, true);


        // Drops the decoration from an earlier call so the grid spacing does not stack each time
        // the grid is restored.
        if (view_recyclerview.getItemDecorationCount() > 0 && view_recyclerview.getItemDecorationAt(0) != null)
            view_recyclerview.removeItemDecoration(view_recyclerview.getItemDecorationAt(0));
        view_recyclerview.addItemDecoration(new SpacessSubCategory(getResources().getDimensionPixelSize(R.dimen.list_item_grid_padding)));
        if (categoryAdapter.isShowHeader()) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 columns, a header position gets span 3 and fills a whole row, while
                    // each category gets span 1.
                    return (categoryAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1);
                }
            });
        }
    }

    @Override
    protected void setEvent() {

        // Needs setLayout to have run first, because brandAdapter is created there. Each tap
        // toggles the item's flag, then either switches from another brand, deselects the current
        // one, or makes a first selection.
        brandAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter.ViewHolder holder, Item item, int index) {
                item.selected = !item.selected;
                // Another brand was selected: its flag is cleared and the new brand's products are
                // loaded from page 1.
                if (brandAdapter.lastSelected >= 0 && index != brandAdapter.lastSelected) {
                    brandAdapter.getItem(brandAdapter.lastSelected).selected = false;

                    // This returns null when the old row is not laid out, and then only its flag
                    // is reset.
                    ItemAdapter.ViewHolder lastHolder = (ItemAdapter.ViewHolder) f_category_rv_brand.findViewHolderForAdapterPosition(brandAdapter.lastSelected);
                    if (lastHolder != null) {
                        brandAdapter.setSelection(false, lastHolder, brandAdapter.lastSelected);
                    }
                    brandAdapter.setSelection(item.selected, holder, index);
                    brandId = item.id;
                    loadProductByBrand(1);
                } else {
                    // The selected brand was tapped again: the product list and its scroll
                    // listener are dropped and the category grid comes back.
                    if (brandAdapter.lastSelected == index) {
                        brandAdapter.lastSelected = -1;
                        if (productListByBrand != null) {
                            productListByBrand.clearList();
                            productListByBrand = null;
                        }
                        brandId = 0;
                        if (loadMore != null)
                            view_recyclerview.removeOnScrollListener(loadMore);
                        setCategoryGrid();
                    } else {
                        // No brand was selected before, so products load only if the toggle turned
                        // this item on.
                        if (item.selected) {
                            brandId = item.id;
                            loadProductByBrand(1);
                        }
                    }
                    brandAdapter.setSelection(item.selected, holder, index);
                    // Redraws every brand row so no stale highlight remains.
                    brandAdapter.notifyDataSetChanged();
                }
            }
        });
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a brand chosen, only the first product page is fetched again. Otherwise the
                // counter is reset so the three loadData replies can hide the spinner.
                if (brandId > 0)
                    loadProductByBrand(1);
                else {
                    loadDataNumber = 0;
                    loadData();
                }
            }
        });
        categoryAdapter.setOnItemClickListener(new com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.ItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.ItemAdapter.ViewHolder holder, com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.Item item, int index) {
                Intent intent = new Intent(getCurrentActivity(), SubCategoryActivity.class);
                intent.putExtra("parentId", item.id);
                intent.putExtra("title", item.name);
                getCurrentActivity().startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_category;
    }

    @Override
    protected void onBaseCreated() {
        // The spinner is shown before the three loads start; loadFinish hides it.
        view_swiperefresh_layout.setRefreshing(true);
        loadData();
    }


    /**
     * Loads one product page for brandId. Page 1 empties the current list first. The first call
     * also builds the list and an endless-scroll listener that asks for the next page.
     */
    public void loadProductByBrand(final int page) {
        if (page == 1 && productListByBrand != null)
            productListByBrand.clearList();

        if (productListByBrand == null) {
            productListByBrand = new ProductListByBrand(view_recyclerview, getCurrentActivity());
            loadMore = new EndlessRecyclerViewScrollListener(productListByBrand.gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Skips a scroll-triggered load while any load is still showing the spinner,
                    // so requests for pages do not overlap.
                    if (!view_swiperefresh_layout.isRefreshing()) {
                        view_swiperefresh_layout.setRefreshing(true);
                        loadProductByBrand(page + 1);
                    }
                }
            };
            view_recyclerview.addOnScrollListener(loadMore);
        }
        view_swiperefresh_layout.setRefreshing(true);

        // The reply fills the list it was asked for, and only while its brand is still chosen.
        final ProductListByBrand list = productListByBrand;
        final int askedBrandId = brandId;
        ServiceManager.getInstance().getProductByBrand(brandId, "", page, new ServiceManager.OnServiceResponse<Paging<Product>>() {
            @Override
            public void onServiceResponse(Paging<Product> response) {

                // If brand 5 was asked for and the user has switched to brand 7 before the reply,
                // askedBrandId 5 differs from 7 and the page is dropped.
                if (askedBrandId == brandId)
                    list.loadData(response);
                view_swiperefresh_layout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception ex) {
                // On failure, the error message is shown and the spinner is stopped.
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                view_swiperefresh_layout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the brand, category and banner requests together. Callers set the spinner and reset
     * loadDataNumber beforehand, because each reply counts toward MAX_LOADING.
     */
    public void loadData() {
        ServiceManager.getInstance().getBrand(new ServiceManager.OnServiceResponse<List<Brand>>() {
            @Override
            public void onServiceResponse(List<Brand> response) {

                brandAdapter.clearItems();
                for (Brand brand : response) {
                    // Brands without an icon fall back to a URI for the bundled default_error
                    // image.
                    brandAdapter.addItem(new Item(brand.getId(), brand.getName(), brand.getIcon() != null ? brand.getIcon().getUrl() : Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString()));
                }
                brandAdapter.notifyDataSetChanged();
                loadDataNumber++;
                loadFinish();
            }

            @Override
            public void onServiceError(Exception ex) {
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                // Jumps the count to the maximum so the spinner stops even while the other
                // requests are still pending.
                loadDataNumber = MAX_LOADING;
                loadFinish();
            }
        });

        ServiceManager.getInstance().getCategory(0, new ServiceManager.OnServiceResponse<List<Category>>() {
            @Override
            public void onServiceResponse(List<Category> response) {

                categoryAdapter.clearItems();

                //add header
                categoryAdapter.addItem(new com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.Item(0, "Header Banner", Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString()));
                for (Category category : response) {
                    categoryAdapter.addItem(new com.lormerex.homeprise.app.Product.Category.RecyclerAdapter.Item(category.getId(), category.getName(), category.getIcon() != null ? category.getIcon().getUrl() : Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString()));
                }
                categoryAdapter.notifyDataSetChanged();
                loadDataNumber++;
                loadFinish();
            }

            @Override
            public void onServiceError(Exception ex) {
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                // Besides the popup, the exception is also passed to ServiceErrorHelper for
                // general handling.
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                loadDataNumber = MAX_LOADING;
                loadFinish();
            }
        });

        ServiceManager.getInstance().getBanner(0, new ServiceManager.OnServiceResponse<List<Banner>>() {
            @Override
            public void onServiceResponse(List<Banner> response) {
                // count this load before loadBanner checks whether all loads are done
                loadDataNumber++;
                loadBanner(response, gridLayoutManager);
            }

            @Override
            public void onServiceError(Exception ex) {
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                loadDataNumber = MAX_LOADING;
                loadFinish();
            }
        });
    }

    /**
     * Builds the header image pager from the first Banner entry only and installs a span lookup
     * that makes the header row full width. It calls loadFinish whether or not there were banner
     * images.
     */
    private void loadBanner(List<Banner> banners, GridLayoutManager manager) {
        if (banners != null && banners.size() > 0 && banners.get(0).getBanners() != null && banners.get(0).getBanners().size() > 0) {
            final List<String> banner = new LinkedList<>();
            for (BannerPrototype item : banners.get(0).getBanners()) {
                // Entries without an image are skipped, so the pager can hold fewer pages than
                // there are entries.
                if (item.getImage() != null)
                    banner.add(item.getImage().getUrl());
            }
            final ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(banner, getCurrentActivity());
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (categoryAdapter.isHeader(position) ? manager.getSpanCount() : 1);
                }
            });
            categoryAdapter.setImagePagerAdapter(imagePagerAdapter);
            categoryAdapter.notifyDataSetChanged();
        }
        // Runs even when the banner list is empty, so a successful but empty reply still counts
        // toward hiding the spinner.
        loadFinish();
    }

    @Override
    protected MainFragmentActivity getCurrentActivity() {
        // Throws ClassCastException if the hosting activity is not a MainFragmentActivity.
        return (MainFragmentActivity) getActivity();
    }

    private void loadFinish() {
        // For example, brands and categories succeed (count 2) and banners succeed (3), so the
        // spinner stops. A single error sets the count to 3 straight away.
        if (loadDataNumber >= MAX_LOADING) {
            view_swiperefresh_layout.setRefreshing(false);
        }
    }
}
