/*
 * Connects the login screen's widgets to fields of a LoginActivity and releases them later.
 * Construction looks up seven ids under a source view and assigns each result to the matching
 * field on the target. Each lookup is the required kind, so a missing view or one of another type
 * fails at bind time instead of leaving a null field. unbind drops the target reference and nulls
 * the same seven fields.
 */
package com.lormerex.homeprise.app.User.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.lormerex.homeprise.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the activity's decor view as the search root, so the ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.login_et_email = Utils.findRequiredViewAsType(source, R.id.login_et_email, "field 'login_et_email'", EditText.class);
    target.login_et_pass = Utils.findRequiredViewAsType(source, R.id.login_et_pass, "field 'login_et_pass'", EditText.class);
    target.login_bt = Utils.findRequiredViewAsType(source, R.id.login_bt, "field 'login_bt'", Button.class);
    target.login_bt_fb = Utils.findRequiredViewAsType(source, R.id.login_bt_fb, "field 'login_bt_fb'", Button.class);
    target.login_fb = Utils.findRequiredViewAsType(source, R.id.login_fb, "field 'login_fb'", LoginButton.class);
    target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.forgotPassword, "field 'forgotPassword'", TextView.class);
    target.login_layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'login_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The target is cleared just below, so a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login_et_email = null;
    target.login_et_pass = null;
    target.login_bt = null;
    target.login_bt_fb = null;
    target.login_fb = null;
    target.forgotPassword = null;
    target.login_layout = null;
  }
}
