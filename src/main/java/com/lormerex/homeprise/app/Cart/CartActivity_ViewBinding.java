/*
 * Looks up each view that CartActivity binds, by id inside a root view, checks its type and stores
 * it in the activity's field. unbind clears those fields again and may run only once.
 */
package com.lormerex.homeprise.app.Cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lormerex.homeprise.R;

public class CartActivity_ViewBinding implements Unbinder {
  private CartActivity target;

  @UiThread
  public CartActivity_ViewBinding(CartActivity target) {
    // With no root view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CartActivity_ViewBinding(CartActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
    target.cart_layout_next = Utils.findRequiredViewAsType(source, R.id.cart_layout_next, "field 'cart_layout_next'", LinearLayout.class);
    target.cart_layout_panel_next = Utils.findRequiredViewAsType(source, R.id.cart_layout_panel_next, "field 'cart_layout_panel_next'", LinearLayout.class);
    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_recyclerview = null;
    target.view_swiperefresh_layout = null;
    target.cart_layout_next = null;
    target.cart_layout_panel_next = null;
    target.animation_view = null;
  }
}
