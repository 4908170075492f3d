/*
 * Sets up a RecyclerView as a grid of product cards for a brand and fills it from paged product
 * data. The constructor replaces the view's first item decoration, installs a grid layout and
 * padding, swaps in a new ProductAdapter and wires card clicks to open ProductDetailActivity.
 * loadData converts each Product into a ProductItem and appends it. clearList empties the adapter.
 * Both return this so that calls can be chained, for example clearList().loadData(page).
 */
package com.lormerex.homeprise.app.Product.Brand;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lormerex.homeprise.BaseClass.ItemOffsetDecoration;
import com.lormerex.homeprise.Model.Paging;
import com.lormerex.homeprise.Model.Product;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.Product.Detail.ProductDetailActivity;
import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductAdapter;
import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem;

public class ProductListByBrand {

    RecyclerView recyclerView;
    Activity curentActivity;
    ProductAdapter productAdapter;
    /**
     * Public so that callers can read the grid's layout state.
     */
    public GridLayoutManager gridLayoutManager;

    public ProductListByBrand(RecyclerView recyclerView, Activity curentActivity) {
        this.recyclerView = recyclerView;
        this.curentActivity = curentActivity;

        productAdapter = new ProductAdapter(this.curentActivity);

        // Only the first decoration is removed before this class adds its own. When the same
        // RecyclerView is set up again, the earlier padding decoration is replaced rather than
        // stacked.
        if (this.recyclerView.getItemDecorationCount() > 0 && this.recyclerView.getItemDecorationAt(0) != null) {
            this.recyclerView.removeItemDecoration(this.recyclerView.getItemDecorationAt(0));
        }

        // The column count comes from a resource, so it can differ by device configuration.
        int size = this.curentActivity.getResources().getInteger(R.integer.product_columns_size);

        gridLayoutManager = new GridLayoutManager(this.curentActivity, size);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.addItemDecoration(
                new ItemOffsetDecoration(this.curentActivity, R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding)
        );
        // Passing true discards views held from any previous adapter so they are not reused for
        // product cards.
        this.recyclerView.swapAdapter(productAdapter, true);

        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductAdapter.ViewHolder holder, ProductItem item, int position) {
                Intent intent = new Intent(ProductListByBrand.this.curentActivity, ProductDetailActivity.class);
                // The detail screen receives only the product id under the key "productId".
                intent.putExtra("productId", item.productId);

                // Scene transitions need API 21 or later. On those versions the tapped thumbnail
                // is shared with the detail screen under the transition name from resources. Older
                // versions start the screen without the animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ImageView imgThumbnail = holder.productImage;
                    final String VIEW_NAME_HEADER_IMAGE = ProductListByBrand.this.curentActivity.getString(R.string.gallery_transition_name);
                    ActivityOptions options = ActivityOptions
                            .makeSceneTransitionAnimation(ProductListByBrand.this.curentActivity, imgThumbnail, VIEW_NAME_HEADER_IMAGE);
                    ProductListByBrand.this.curentActivity.startActivity(intent, options.toBundle());
                } else {
                    ProductListByBrand.this.curentActivity.startActivity(intent);
                }
            }
        });
    }

    public ProductListByBrand loadData(Paging<Product> productPaging) {
        // Null paging, null data or an empty list leaves the adapter untouched and sends no change
        // notification.
        if (productPaging != null && productPaging.getData() != null && productPaging.getData().size() > 0) {
            for (Product product : productPaging.getData()) {
                // Items are appended, so repeated calls accumulate pages until clearList is
                // called.
                productAdapter.addItem(
                        new ProductItem(
                                product.getName(),
                                product.getPrice(),
                                product.getNormalPrice(),
                                (product.getPhotos() != null && product.getPhotos().size() > 0) ? product.getPhotos().get(0).getUrl() : Util.getUriToDrawable(curentActivity, R.mipmap.default_error).toString(),
                                product.getId()
                        )
                );
            }
            // A single full refresh is sent after the whole page is added, not one per item.
            productAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public ProductListByBrand clearList() {
        // Whether this also refreshes the RecyclerView depends on BaseRecyclerAdapter.clearItems.
        productAdapter.clearItems();
        return this;
    }
}
