/*
 * Butter Knife binding for DesignerProfileActivity: it finds the recycler view and the
 * swipe-refresh layout under a root view and stores them in the activity's fields, and unbind
 * clears both fields and drops the activity reference.
 */
package com.lormerex.homeprise.app.Designer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class DesignerProfileActivity_ViewBinding implements Unbinder {
  private DesignerProfileActivity target;

  @UiThread
  public DesignerProfileActivity_ViewBinding(DesignerProfileActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DesignerProfileActivity_ViewBinding(DesignerProfileActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the quoted
    // field in the error message.
    target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
    target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DesignerProfileActivity target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_recyclerview = null;
    target.view_swiperefresh_layout = null;
  }
}
