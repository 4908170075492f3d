/*
 * Item decoration that gives every RecyclerView item the same fixed padding on each side, either
 * in pixels or read from dimension resources.
 */
package com.lormerex.homeprise.BaseClass;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffsetTop;
    private int mItemOffsetRight;
    private int mItemOffsetLeft;
    private int mItemOffsetBottom;

    /**
     * Pixel offsets come in top, left, right, bottom order, which differs from the left-first
     * order of the resource constructor.
     */
    public ItemOffsetDecoration(int itemOffsetTop, int itemOffsetLeft, int itemOffsetRight, int itemOffsetBottom) {
        mItemOffsetTop = itemOffsetTop;
        mItemOffsetRight = itemOffsetRight;
        mItemOffsetLeft = itemOffsetLeft;
        mItemOffsetBottom = itemOffsetBottom;
    }

    // Dimension resource ids, left first; an id of 0 means no offset
    public ItemOffsetDecoration(@NonNull Context context, int itemOffsetLeftId, int itemOffsetTopId, int itemOffsetRightId, int itemOffsetBottomId) {
        // Each nonzero id is converted to pixels and passed to the pixel constructor in its top,
        // left, right, bottom order; a zero id stays 0.
        this(
                itemOffsetTopId != 0 ? context.getResources().getDimensionPixelSize(itemOffsetTopId) : itemOffsetTopId,
                itemOffsetLeftId != 0 ? context.getResources().getDimensionPixelSize(itemOffsetLeftId) : itemOffsetLeftId,
                itemOffsetRightId != 0 ? context.getResources().getDimensionPixelSize(itemOffsetRightId) : itemOffsetRightId,
                itemOffsetBottomId != 0 ? context.getResources().getDimensionPixelSize(itemOffsetBottomId) : itemOffsetBottomId
        );
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets from neighbouring items add up: with 8 px top and bottom, two stacked items sit
        // 16 px apart.
        outRect.set(mItemOffsetLeft, mItemOffsetTop, mItemOffsetRight, mItemOffsetBottom);
    }
}
