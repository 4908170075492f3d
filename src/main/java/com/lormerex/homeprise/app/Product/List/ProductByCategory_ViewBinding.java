/*
 * Attaches the product list screen's recycler view, swipe refresh layout, side bar container,
 * filter list and empty-result view to a ProductByCategory, and detaches them in unbind.
 */
package com.lormerex.homeprise.app.Product.List;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class ProductByCategory_ViewBinding implements Unbinder {
  private ProductByCategory target;

  @UiThread
  public ProductByCategory_ViewBinding(ProductByCategory target) {
    // Searches the activity's whole decor view when no root view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductByCategory_ViewBinding(ProductByCategory target, View source) {
    this.target = target;

    // Any missing id or mismatched view class raises an IllegalStateException naming the field, so
    // the layout must contain all five views.
    target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
    target.slide_bar_container = Utils.findRequiredViewAsType(source, R.id.slide_bar_container, "field 'slide_bar_container'", FrameLayout.class);
    target.filterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filterRecyclerView, "field 'filterRecyclerView'", RecyclerView.class);
    target.no_result = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'no_result'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductByCategory target = this.target;
    // unbind may run only once per binding; the target is released before its five fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_recyclerview = null;
    target.view_swiperefresh_layout = null;
    target.slide_bar_container = null;
    target.filterRecyclerView = null;
    target.no_result = null;
  }
}
