/*
 * Wires CartAddressActivity's four view fields to the views with the matching layout ids, and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view, while the two-argument one searches any given view. Each lookup requires a view of the
 * stated class.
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

import com.lormerex.homeprise.R;

public class CartAddressActivity_ViewBinding implements Unbinder {
  private CartAddressActivity target;

  @UiThread
  public CartAddressActivity_ViewBinding(CartAddressActivity target) {
    // Delegates with the window's decor view as the root that is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CartAddressActivity_ViewBinding(CartAddressActivity target, View source) {
    this.target = target;

    target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
    target.cart_add_layout_next = Utils.findRequiredViewAsType(source, R.id.cart_add_layout_next, "field 'cart_add_layout_next'", LinearLayout.class);
    target.cart_add_layout_panel_next = Utils.findRequiredViewAsType(source, R.id.cart_add_layout_panel_next, "field 'cart_add_layout_panel_next'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAddressActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds these views after unbinding.
    target.view_recyclerview = null;
    target.view_swiperefresh_layout = null;
    target.cart_add_layout_next = null;
    target.cart_add_layout_panel_next = null;
  }
}
