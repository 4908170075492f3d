/*
 * Pads each regular category cell by the same space on all four sides and leaves the header row
 * edge to edge.
 */
package com.lormerex.homeprise.app.Product.Category.RecyclerAdapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacessSubCategory extends RecyclerView.ItemDecoration {
    private int space;

    public SpacessSubCategory(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Type 2 is ItemAdapter's category cell. With a space of 8 px, two neighbouring cells end
        // up 16 px apart, because each adds its own 8. The header and any other type get zero
        // offsets.
        if (parent.getAdapter().getItemViewType(pos) == 2) {
            outRect.top = space;
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        } else {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }
}
