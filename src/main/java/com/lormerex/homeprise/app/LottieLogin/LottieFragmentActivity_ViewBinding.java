/*
 * Assigns the four view fields of LottieFragmentActivity from views found by id, and clears them
 * again. The one-argument constructor searches the activity window's decor view, so the content
 * view must already be set. Each lookup fails with an error naming the field when the id is
 * missing or the view has another type. unbind nulls the fields and may run only once.
 */
package com.lormerex.homeprise.app.LottieLogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lormerex.homeprise.R;

public class LottieFragmentActivity_ViewBinding implements Unbinder {
  private LottieFragmentActivity target;

  @UiThread
  public LottieFragmentActivity_ViewBinding(LottieFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LottieFragmentActivity_ViewBinding(LottieFragmentActivity target, View source) {
    this.target = target;

    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", LottieAnimationView.class);
    target.lottie_tv_description = Utils.findRequiredViewAsType(source, R.id.lottie_tv_description, "field 'lottie_tv_description'", TextView.class);
    target.lottie_bt_login = Utils.findRequiredViewAsType(source, R.id.lottie_bt_login, "field 'lottie_bt_login'", Button.class);
    target.lottie_bt_register = Utils.findRequiredViewAsType(source, R.id.lottie_bt_register, "field 'lottie_bt_register'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LottieFragmentActivity target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animation_view = null;
    target.lottie_tv_description = null;
    target.lottie_bt_login = null;
    target.lottie_bt_register = null;
  }
}
