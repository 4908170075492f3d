/*
 * Butter Knife binding for ProfileFragment. It looks up the recycler and the refresh layout in the
 * fragment's view and clears them in unbind.
 */
package com.lormerex.homeprise.app.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // The lookup fails at once if the id is absent or the view has another type.
    target.accountRecycler = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'accountRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountRecycler = null;
    target.swipeRefreshLayout = null;
  }
}
