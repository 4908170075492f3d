/*
 * Connects RoomDetailActivity's annotated view fields to the views in its layout and clears them
 * again. Each field is found by id with Utils.findRequiredViewAsType, which fails when the view is
 * missing or has the wrong type. unbind nulls every bound field and the stored target, so it can
 * succeed only once.
 */
package com.lormerex.homeprise.app.Room.Detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

public class RoomDetailActivity_ViewBinding implements Unbinder {
  private RoomDetailActivity target;

  @UiThread
  public RoomDetailActivity_ViewBinding(RoomDetailActivity target) {
    // Without an explicit root, the activity window's decor view is searched, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomDetailActivity_ViewBinding(RoomDetailActivity target, View source) {
    this.target = target;

    target.roomDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'roomDetailRecyclerView'", ObservableRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.detail_layout_share, "field 'layoutShare'", LinearLayout.class);
    target.layoutCart = Utils.findRequiredViewAsType(source, R.id.detail_layout_cart, "field 'layoutCart'", LinearLayout.class);
    target.layoutLike = Utils.findRequiredViewAsType(source, R.id.detail_layout_like, "field 'layoutLike'", LinearLayout.class);
    target.room_detail_layout_control = Utils.findRequiredViewAsType(source, R.id.room_detail_layout_control, "field 'room_detail_layout_control'", LinearLayout.class);
    target.imageLike = Utils.findRequiredViewAsType(source, R.id.imageLike, "field 'imageLike'", ImageView.class);
    target.detail_tv_like = Utils.findRequiredViewAsType(source, R.id.detail_tv_like, "field 'detail_tv_like'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomDetailRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.layoutShare = null;
    target.layoutCart = null;
    target.layoutLike = null;
    target.room_detail_layout_control = null;
    target.imageLike = null;
    target.detail_tv_like = null;
  }
}
