/*
 * Connects SelectDeveloperActivity's four view fields to views found by id in its layout, and
 * unbind sets them back to null. The one-argument constructor searches the activity window's decor
 * view, so a view anywhere on the screen can be matched.
 */
package com.lormerex.homeprise.app.User.SelectDeveloper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class SelectDeveloperActivity_ViewBinding implements Unbinder {
    private SelectDeveloperActivity target;

    @UiThread
    public SelectDeveloperActivity_ViewBinding(SelectDeveloperActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectDeveloperActivity_ViewBinding(SelectDeveloperActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another class stops binding with an
        // exception naming the field.
        target.select_dev_layout_dont = Utils.findRequiredViewAsType(source, R.id.select_dev_layout_dont, "field 'select_dev_layout_dont'", LinearLayout.class);
        target.select_dev_tv_dont = Utils.findRequiredViewAsType(source, R.id.select_dev_tv_dont, "field 'select_dev_tv_dont'", TextView.class);
        target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
        target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectDeveloperActivity target = this.target;
        // A second unbind finds target already null and throws, so unbind can succeed only once
        // per binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.select_dev_layout_dont = null;
        target.select_dev_tv_dont = null;
        target.view_recyclerview = null;
        target.view_swiperefresh_layout = null;
    }
}
