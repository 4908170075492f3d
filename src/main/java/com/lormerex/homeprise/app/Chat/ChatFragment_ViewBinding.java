/*
 * Butter Knife binding for ChatFragment: the constructor finds the button in the given root view
 * and stores it in the fragment's field, and unbind later clears that field and drops the fragment
 * reference.
 */
package com.lormerex.homeprise.app.Chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Throws if the root view has no view with this id or it is not a Button; the quoted field
    // name goes into that error message.
    target.driftConversationsButton = Utils.findRequiredViewAsType(source, R.id.driftConversationsButton, "field 'driftConversationsButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind call fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driftConversationsButton = null;
  }
}
