/*
 * Attaches six RoomFragment view fields to views found by ID under the given root view, and later
 * releases them. The constructor looks up each ID and casts the view to the field's type. unbind
 * clears the stored fragment and nulls the same fields, and it can succeed only once for each
 * binding.
 */
package com.lormerex.homeprise.app.Room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class RoomFragment_ViewBinding implements Unbinder {
  private RoomFragment target;

  @UiThread
  public RoomFragment_ViewBinding(RoomFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the ID is missing from source or
    // the view has another type, so a layout mismatch fails here instead of leaving a null field.
    target.roomRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'roomRecyclerView'", RecyclerView.class);
    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoryRecyclerView, "field 'categoryRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.filterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filterRecyclerView, "field 'filterRecyclerView'", RecyclerView.class);
    target.room_bt_filter = Utils.findRequiredViewAsType(source, R.id.room_bt_filter, "field 'room_bt_filter'", LinearLayout.class);
    target.no_result = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'no_result'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomFragment target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call throws here instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomRecyclerView = null;
    target.categoryRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.filterRecyclerView = null;
    target.room_bt_filter = null;
    target.no_result = null;
  }
}
