/*
 * Shows the filter categories as a list of chips, each with a label and a close button, all built
 * from one layout. setData paints a selected chip with white text on the selected background, and
 * an unselected one in the deselected tab color on the default background. setEvent sends a tap on
 * the chip body to OnItemClickListener and a tap on the close button to OnClickCloseListener, each
 * only when that listener has been set. The two listener interfaces have the same method shape, so
 * the screen tells the two actions apart only by which setter it used.
 */
package com.lormerex.homeprise.app.Filter.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;

public class FilterListAdapter extends BaseRecyclerAdapter<FilterListItem> {
    private OnItemClickListener onItemClickListener;
    private OnClickCloseListener onClickCloseListener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder mViewHolder,FilterListItem data, int position);
    }

    /**
     * Same signature as OnItemClickListener but a separate type, so the close button can be
     * handled apart from a chip tap.
     */
    public interface OnClickCloseListener {
        void onItemClick(ViewHolder mViewHolder,FilterListItem data, int position);
    }

    public FilterListAdapter(Activity mActivity) {
        super(mActivity);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText;
        ImageButton closeBtn;
        LinearLayout parentCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryText = (TextView) itemView.findViewById(R.id.categoryText);
            closeBtn = (ImageButton) itemView.findViewById(R.id.closeBtn);
            parentCategory = (LinearLayout) itemView.findViewById(R.id.parentCategory);
        }
    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, FilterListItem data, int position) {
        // Background and text color are set in both branches because a recycled holder keeps the
        // look of the chip it showed before.
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            mHolder.categoryText.setText(data.name);
            if (data.selected) {
                mHolder.categoryText.setTextColor(getCurrentActivity().getResources().getColor(R.color.white));
                mHolder.parentCategory.setBackground(getCurrentActivity().getResources().getDrawable(R.drawable.bg_filter_selected));
            } else {
                mHolder.categoryText.setTextColor(getCurrentActivity().getResources().getColor(R.color.tab_color_text_deselect));
                mHolder.parentCategory.setBackground(getCurrentActivity().getResources().getDrawable(R.drawable.bg_filter_default));
            }
        }
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final FilterListItem data, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickCloseListener != null)
                        onClickCloseListener.onItemClick(mHolder, data, position);
                }
            });
            mHolder.parentCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(mHolder, data, position);
                }
            });

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same chip layout.
        View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_filter, parent, false);
        return new ViewHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }
}
