/*
 * Finds the activity's three bound views by id, checks their types and stores them in its fields;
 * unbind later clears those fields and the stored target.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class MapPickerActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind clears it.
   */
  private MapPickerActivity target;

  @UiThread
  public MapPickerActivity_ViewBinding(MapPickerActivity target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapPickerActivity_ViewBinding(MapPickerActivity target, View source) {
    this.target = target;

    target.map_container = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'map_container'", FrameLayout.class);
    target.map_pin = Utils.findRequiredViewAsType(source, R.id.map_pin, "field 'map_pin'", ImageView.class);
    target.map_bt_choose = Utils.findRequiredViewAsType(source, R.id.map_bt_choose, "field 'map_bt_choose'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapPickerActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map_container = null;
    target.map_pin = null;
    target.map_bt_choose = null;
  }
}
