/*
 * Binds LoadingActivity's loading image by view id and clears it on unbind. findRequiredViewAsType
 * throws if the view with that id is missing or has another type. Only one unbind is allowed,
 * because a second call throws IllegalStateException.
 */
package com.lormerex.homeprise.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class LoadingActivity_ViewBinding implements Unbinder {

  private LoadingActivity target;

  @UiThread
  public LoadingActivity_ViewBinding(LoadingActivity target) {
    // Uses the window's decor view as the search root when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadingActivity_ViewBinding(LoadingActivity target, View source) {
    this.target = target;

    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.backgroundLoading, "field 'loadingImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingImage = null;
  }
}
