/*
 * Connects PaymentMethodActivity's two view fields to views found by id and clears them on unbind.
 * The one-argument constructor searches the window's decor view. unbind works once; a second call
 * finds target null and throws IllegalStateException.
 */
package com.lormerex.homeprise.app.Payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class PaymentMethodActivity_ViewBinding implements Unbinder {
  private PaymentMethodActivity target;

  @UiThread
  public PaymentMethodActivity_ViewBinding(PaymentMethodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentMethodActivity_ViewBinding(PaymentMethodActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing or the view has another type.
    target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_recyclerview = null;
    target.view_swiperefresh_layout = null;
  }
}
