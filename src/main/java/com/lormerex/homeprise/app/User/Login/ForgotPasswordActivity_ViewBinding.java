/*
 * Butter Knife binding for ForgotPasswordActivity. It looks up the two annotated views by id,
 * assigns them to the activity's fields, and clears those fields again in unbind.
 */
package com.lormerex.homeprise.app.User.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // With no root view given, the window's decor view is searched, so the layout must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
    this.target = target;

    // The lookup fails at once if the id is absent or the view has another type.
    target.forgot_et_email = Utils.findRequiredViewAsType(source, R.id.forgot_et_email, "field 'forgot_et_email'", EditText.class);
    target.forgot_bt = Utils.findRequiredViewAsType(source, R.id.forgot_bt, "field 'forgot_bt'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // unbind works only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forgot_et_email = null;
    target.forgot_bt = null;
  }
}
