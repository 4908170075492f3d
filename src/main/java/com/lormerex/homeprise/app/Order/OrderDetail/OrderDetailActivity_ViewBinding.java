/*
 * Connects OrderDetailActivity's view fields to the views in its layout and later releases them. A
 * constructor looks up each view by resource id under a root view and assigns it to the matching
 * field on the activity. unbind() drops the reference to the activity, nulls each of those fields,
 * and may be called only once per binding.
 */
package com.lormerex.homeprise.app.Order.OrderDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found; the activity's layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under the source view or the view is not of the given
    // class; the quoted text names the field in that error.
    target.orderDetail = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'orderDetail'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
    target.statusOrderParent = Utils.findRequiredViewAsType(source, R.id.statusOrderParent, "field 'statusOrderParent'", LinearLayout.class);
    target.paymentButton = Utils.findRequiredViewAsType(source, R.id.paymentButton, "field 'paymentButton'", Button.class);
    target.paymentLayout = Utils.findRequiredViewAsType(source, R.id.paymentLayout, "field 'paymentLayout'", LinearLayout.class);
    target.orderIdText = Utils.findRequiredViewAsType(source, R.id.orderIdText, "field 'orderIdText'", TextView.class);
    target.orderStatusText = Utils.findRequiredViewAsType(source, R.id.orderStatusText, "field 'orderStatusText'", TextView.class);
    target.order_item_empty = Utils.findRequiredViewAsType(source, R.id.order_item_empty, "field 'order_item_empty'", TextView.class);
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.headerIcon, "field 'headerIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind() fails here, because the reference is cleared just below before the fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderDetail = null;
    target.view_swiperefresh_layout = null;
    target.statusOrderParent = null;
    target.paymentButton = null;
    target.paymentLayout = null;
    target.orderIdText = null;
    target.orderStatusText = null;
    target.order_item_empty = null;
    target.headerIcon = null;
  }
}
