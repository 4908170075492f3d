/*
 * Binds a FilterFragment to its layout. The constructor finds the recycler view and the
 * reset-filter container inside the given source view and stores them on the fragment. unbind
 * later releases both views, and it may be called at most once after construction.
 */
package com.lormerex.homeprise.app.Filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormerex.homeprise.R;

public class FilterFragment_ViewBinding implements Unbinder {
    private FilterFragment target;

    @UiThread
    public FilterFragment_ViewBinding(FilterFragment target, View source) {
        this.target = target;
        target.slide_view_recyclerview = Utils.findRequiredViewAsType(source, R.id.view_recyclerview, "field 'slide_view_recyclerview'", RecyclerView.class);
        target.view_reset_filter = Utils.findRequiredViewAsType(source, R.id.view_reset_filter, "field 'view_reset_filter'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the views makes a second unbind call throw instead of
        // touching the fragment again.
        this.target = null;
        target.slide_view_recyclerview = null;
        target.view_reset_filter = null;
    }
}
