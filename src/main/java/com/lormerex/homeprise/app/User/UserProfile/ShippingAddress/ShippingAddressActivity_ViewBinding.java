/*
 * Connects the four view fields of ShippingAddressActivity to views found by id in a source view,
 * and clears them again on unbind.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class ShippingAddressActivity_ViewBinding implements Unbinder {
  private ShippingAddressActivity target;

  @UiThread
  public ShippingAddressActivity_ViewBinding(ShippingAddressActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShippingAddressActivity_ViewBinding(ShippingAddressActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.listAddressShipping = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'listAddressShipping'", RecyclerView.class);
    target.addShippingButton = Utils.findRequiredViewAsType(source, R.id.addAddressButton, "field 'addShippingButton'", Button.class);
    target.textEmptyList = Utils.findRequiredViewAsType(source, R.id.textEmptyList, "field 'textEmptyList'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShippingAddressActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null lets the activity drop its references to the views.
    target.listAddressShipping = null;
    target.addShippingButton = null;
    target.textEmptyList = null;
    target.swipeRefreshLayout = null;
  }
}
