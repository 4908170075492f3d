/*
 * Spacing for the room detail list: product rows get the given space on all four sides, while
 * every other row type gets none. The row type is read from the adapter for the view's position.
 */
package com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Offset in pixels applied to each side of a product row, so two adjacent product rows end up
     * twice this apart.
     */
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Resolves the row kind through the adapter, so spacing follows the same type tags as view
        // creation.
        int type = parent.getAdapter().getItemViewType(position);

        if (type == RoomDetailAdapter.PRODUCT_LIST) {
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
