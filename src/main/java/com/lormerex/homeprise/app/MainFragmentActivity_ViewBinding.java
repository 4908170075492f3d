/*
 * Binds MainFragmentActivity's tab strip, view pager and slide-bar container from a source view by
 * id, and sets all three fields back to null on unbind. Each lookup throws if its view is absent
 * or has the wrong type, so the layout must contain all three ids. A second unbind throws
 * IllegalStateException because the first call clears the target reference.
 */
package com.lormerex.homeprise.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MainFragmentActivity_ViewBinding implements Unbinder {

  private MainFragmentActivity target;

  @UiThread
  public MainFragmentActivity_ViewBinding(MainFragmentActivity target) {
    // Delegates with the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainFragmentActivity_ViewBinding(MainFragmentActivity target, View source) {
    this.target = target;

    target.main_tabpage = Utils.findRequiredViewAsType(source, R.id.main_tabpage, "field 'main_tabpage'", SmartTabLayout.class);
    target.main_viewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'main_viewpager'", ViewPager.class);
    target.slide_bar_container = Utils.findRequiredViewAsType(source, R.id.slide_bar_container, "field 'slide_bar_container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_tabpage = null;
    target.main_viewpager = null;
    target.slide_bar_container = null;
  }
}
