/*
 * Looks up the two views SubCategoryActivity needs, assigns them to its package-visible fields,
 * and clears those fields again on unbind. The one-argument constructor searches the activity's
 * window decor view, so it only finds the views once the content view has been set. The
 * two-argument constructor searches any root it is given. Each lookup throws, with a message
 * naming the field, if the id is missing or the view has the wrong type.
 */
package com.lormerex.homeprise.app.Product.Category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class SubCategoryActivity_ViewBinding implements Unbinder {
    private SubCategoryActivity target;

    @UiThread
    public SubCategoryActivity_ViewBinding(SubCategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubCategoryActivity_ViewBinding(SubCategoryActivity target, View source) {
        this.target = target;

        target.view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'view_recyclerview'", RecyclerView.class);
        target.view_swiperefresh_layout = Utils.findRequiredViewAsType(source, R.id.view_swiperefresh_layout, "field 'view_swiperefresh_layout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubCategoryActivity target = this.target;
        // A second unbind throws because target was set to null the first time. Setting the fields
        // to null means the activity no longer holds the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_recyclerview = null;
        target.view_swiperefresh_layout = null;
    }
}
