/*
 * Connects BaseFilterFragment's six view fields to views found by id under the given root view,
 * and disconnects them on unbind. The constructor fills each field through Butterknife's
 * Utils.findRequiredViewAsType, which throws an exception naming the field when the id is missing
 * or the view has another type. unbind nulls those fields and the stored target, so the fragment
 * no longer holds the views.
 */
package com.lormerex.homeprise.app.Filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class BaseFilterFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a released binding.
   */
  private BaseFilterFragment target;

  @UiThread
  public BaseFilterFragment_ViewBinding(BaseFilterFragment target, View source) {
    this.target = target;

    target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
    target.view_filter_layout = Utils.findRequiredViewAsType(source, R.id.view_filter_layout, "field 'view_filter_layout'", RelativeLayout.class);
    target.view_filter_back_bt_back = Utils.findRequiredViewAsType(source, R.id.view_filter_back_bt_back, "field 'view_filter_back_bt_back'", AppCompatImageButton.class);
    target.view_filter_bt_apply = Utils.findRequiredViewAsType(source, R.id.view_filter_bt_apply, "field 'view_filter_bt_apply'", Button.class);
    target.view_filter_bt_clear = Utils.findRequiredViewAsType(source, R.id.view_filter_bt_clear, "field 'view_filter_bt_clear'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFilterFragment target = this.target;
    // A second unbind finds the target already cleared and throws, so unbind can run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_recyclerview = null;
    target.view_swiperefresh_layout = null;
    target.view_filter_layout = null;
    target.view_filter_back_bt_back = null;
    target.view_filter_bt_apply = null;
    target.view_filter_bt_clear = null;
  }
}
