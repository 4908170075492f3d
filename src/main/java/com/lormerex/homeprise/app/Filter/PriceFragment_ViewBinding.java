/*
 * Binds the price filter fragment's views from an inflated layout into its fields, and later
 * releases them. The constructor looks up each required view by id and casts it to the field's
 * type. unbind drops the fragment reference and nulls every bound field, so the views can be
 * released. It can run only once per binding object: a second call finds the target already null
 * and throws.
 */
package com.lormerex.homeprise.app.Filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

import io.apptik.widget.MultiSlider;

public class PriceFragment_ViewBinding implements Unbinder {
  private PriceFragment target;

  @UiThread
  public PriceFragment_ViewBinding(PriceFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from source, so the layout must
    // contain all seven views.
    target.maxEditText = Utils.findRequiredViewAsType(source, R.id.maxEditText, "field 'maxEditText'", EditText.class);
    target.minEditText = Utils.findRequiredViewAsType(source, R.id.minEditText, "field 'minEditText'", EditText.class);
    target.view_filter_layout = Utils.findRequiredViewAsType(source, R.id.view_filter_layout, "field 'view_filter_layout'", RelativeLayout.class);
    target.view_filter_back_bt_back = Utils.findRequiredViewAsType(source, R.id.view_filter_back_bt_back, "field 'view_filter_back_bt_back'", AppCompatImageButton.class);
    target.view_filter_bt_apply = Utils.findRequiredViewAsType(source, R.id.view_filter_bt_apply, "field 'view_filter_bt_apply'", Button.class);
    target.view_filter_bt_clear = Utils.findRequiredViewAsType(source, R.id.view_filter_bt_clear, "field 'view_filter_bt_clear'", Button.class);
    target.rangeSlider = Utils.findRequiredViewAsType(source, R.id.rangeSlider, "field 'rangeSlider'", MultiSlider.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceFragment target = this.target;
    // The reference is cleared before the fields, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maxEditText = null;
    target.minEditText = null;
    target.view_filter_layout = null;
    target.view_filter_back_bt_back = null;
    target.view_filter_bt_apply = null;
    target.view_filter_bt_clear = null;
    target.rangeSlider = null;
  }
}
