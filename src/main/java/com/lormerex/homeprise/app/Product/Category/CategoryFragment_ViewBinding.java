/*
 * Binds CategoryFragment's three view fields by id from the inflated layout and clears them again
 * on unbind. The constructor fails if any view is missing or has the wrong type. unbind may run
 * only once, because the second call finds target already null and throws.
 */
package com.lormerex.homeprise.app.Product.Category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is absent or the view is
    // not the requested type.
    target.f_category_rv_brand = Utils.findRequiredViewAsType(source, R.id.f_category_rv_brand, "field 'f_category_rv_brand'", RecyclerView.class);
    target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.f_category_rv_brand = null;
    target.view_recyclerview = null;
    target.view_swiperefresh_layout = null;
  }
}
