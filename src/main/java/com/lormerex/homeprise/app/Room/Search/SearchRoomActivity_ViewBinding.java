/*
 * Sets SearchRoomActivity's four @BindView fields to the matching views in a view tree. As
 * ButterKnife's Unbinder, it sets them back to null in unbind.
 */
package com.lormerex.homeprise.app.Room.Search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class SearchRoomActivity_ViewBinding implements Unbinder {
  private SearchRoomActivity target;

  @UiThread
  public SearchRoomActivity_ViewBinding(SearchRoomActivity target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchRoomActivity_ViewBinding(SearchRoomActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, and the quoted text
    // names the field in that failure.
    target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
    target.img_no_result = Utils.findRequiredViewAsType(source, R.id.img_no_result, "field 'img_no_result'", ImageView.class);
    target.tv_no_result = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tv_no_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRoomActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_recyclerview = null;
    target.view_swiperefresh_layout = null;
    target.img_no_result = null;
    target.tv_no_result = null;
  }
}
