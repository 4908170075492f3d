/*
 * Binds the product detail screen's views onto fields of a ProductDetailActivity and clears them
 * again. A constructor looks up every view by id under a root view and assigns it to the matching
 * field, failing at once if any is missing; unbind later sets the same fields to null. The two
 * calls pair up: each binding object can be unbound only once. The target's fields must be
 * reachable from this package for the assignments to compile.
 */
package com.lormerex.homeprise.app.Product.Detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class ProductDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding has already been
   * released.
   */
  private ProductDetailActivity target;

  /**
   * UiThread marks both constructors as touching views, so they must run on the main thread.
   */
  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    // Without an explicit root the whole window's decor view is searched, which covers the
    // activity's content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException when the id is absent or the view is
    // not of the given class; the quoted description names the field in that message.
    target.detail_scroll = Utils.findRequiredViewAsType(source, R.id.detail_scroll, "field 'detail_scroll'", ObservableScrollView.class);
    target.relatedProductRecyclerView = Utils.findRequiredViewAsType(source, R.id.relatedProductRecyclerView, "field 'relatedProductRecyclerView'", RecyclerView.class);
    target.relatedRoomRecyclerView = Utils.findRequiredViewAsType(source, R.id.relatedRoomRecyclerView, "field 'relatedRoomRecyclerView'", RecyclerView.class);
    target.colorRecyclerView = Utils.findRequiredViewAsType(source, R.id.colorRecyclerView, "field 'colorRecyclerView'", RecyclerView.class);
    target.productNameText = Utils.findRequiredViewAsType(source, R.id.productNameText, "field 'productNameText'", TextView.class);
    target.brandNameText = Utils.findRequiredViewAsType(source, R.id.brandNameText, "field 'brandNameText'", TextView.class);
    target.sizeProductText = Utils.findRequiredViewAsType(source, R.id.sizeProductText, "field 'sizeProductText'", TextView.class);
    target.materialProductText = Utils.findRequiredViewAsType(source, R.id.materialProductText, "field 'materialProductText'", TextView.class);
    target.styleProductText = Utils.findRequiredViewAsType(source, R.id.styleProductText, "field 'styleProductText'", TextView.class);
    target.normalPriceText = Utils.findRequiredViewAsType(source, R.id.normalPriceText, "field 'normalPriceText'", TextView.class);
    target.discountText = Utils.findRequiredViewAsType(source, R.id.discountText, "field 'discountText'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.priceText, "field 'priceText'", TextView.class);
    target.productDetailText = Utils.findRequiredViewAsType(source, R.id.productDetailText, "field 'productDetailText'", TextView.class);
    target.detail_tv_like = Utils.findRequiredViewAsType(source, R.id.detail_tv_like, "field 'detail_tv_like'", TextView.class);
    // Two of the fields use ids that differ from their names: productGallery is the
    // view_gallery_viewpager pager and viewLayoutGallery is the view_gallery_layout_page layout.
    target.productGallery = Utils.findRequiredViewAsType(source, R.id.view_gallery_viewpager, "field 'productGallery'", ViewPager.class);
    target.viewLayoutGallery = Utils.findRequiredViewAsType(source, R.id.view_gallery_layout_page, "field 'viewLayoutGallery'", LinearLayout.class);
    target.parentRelatedRoom = Utils.findRequiredViewAsType(source, R.id.parentRelatedRoom, "field 'parentRelatedRoom'", LinearLayout.class);
    target.parentRelatedProduct = Utils.findRequiredViewAsType(source, R.id.parentRelatedProduct, "field 'parentRelatedProduct'", LinearLayout.class);
    target.detail_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.detail_swipe_refresh, "field 'detail_swipe_refresh'", SwipeRefreshLayout.class);
    target.detail_layout_cart = Utils.findRequiredViewAsType(source, R.id.detail_layout_cart, "field 'detail_layout_cart'", LinearLayout.class);
    target.detail_layout_like = Utils.findRequiredViewAsType(source, R.id.detail_layout_like, "field 'detail_layout_like'", LinearLayout.class);
    target.detail_layout_share = Utils.findRequiredViewAsType(source, R.id.detail_layout_share, "field 'detail_layout_share'", LinearLayout.class);
    target.detail_layout_control = Utils.findRequiredViewAsType(source, R.id.detail_layout_control, "field 'detail_layout_control'", LinearLayout.class);
    target.imageLike = Utils.findRequiredViewAsType(source, R.id.imageLike, "field 'imageLike'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  /**
   * CallSuper obliges any overriding subclass to call this, so the fields here are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer holds the activity.
    this.target = null;

    // Nulling every field lets the activity drop its references to the old views; the list mirrors
    // the constructor's, so a field added there must be cleared here too.
    target.detail_scroll = null;
    target.relatedProductRecyclerView = null;
    target.relatedRoomRecyclerView = null;
    target.colorRecyclerView = null;
    target.productNameText = null;
    target.brandNameText = null;
    target.sizeProductText = null;
    target.materialProductText = null;
    target.styleProductText = null;
    target.normalPriceText = null;
    target.discountText = null;
    target.priceText = null;
    target.productDetailText = null;
    target.detail_tv_like = null;
    target.productGallery = null;
    target.viewLayoutGallery = null;
    target.parentRelatedRoom = null;
    target.parentRelatedProduct = null;
    target.detail_swipe_refresh = null;
    target.detail_layout_cart = null;
    target.detail_layout_like = null;
    target.detail_layout_share = null;
    target.detail_layout_control = null;
    target.imageLike = null;
    target.container = null;
  }
}
