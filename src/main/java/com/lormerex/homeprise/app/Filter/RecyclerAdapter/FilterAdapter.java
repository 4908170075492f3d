/*
 * Shows the filter menu as one list of mixed rows: plain filter entries, sort section headers and
 * checkable sort options. Each FilterItem carries its own type, which getItemViewType returns and
 * onCreateViewHolder turns into one of three holder layouts. setData colors a row by the item's
 * selected flag. setEvent forwards clicks to listeners the screen registers, sending entries to
 * OnItemClickListener and sort check boxes to OnCheckedItemChangeListener. lastSelected keeps the
 * position of the checked sort row most recently bound.
 */
package com.lormerex.homeprise.app.Filter.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseRecyclerAdapter<FilterItem> {
    /**
     * Row kinds; a FilterItem's type must hold one of these, since onCreateViewHolder builds a
     * holder only for these three values.
     */
    public static final int FILTER_NORMAL = 0;
    public static final int FILTER_SORT_HEADER = 1;
    public static final int FILTER_SORT_ITEM = 2;
    private OnItemClickListener onItemClickListener;
    private OnCheckedItemChangeListener onCheckedItemChangeListener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder itemHolder, FilterItem data, int position);
    }

    public interface OnCheckedItemChangeListener {
        void onChecked(ItemSortViewHolder itemHolder, FilterItem data, int position);
    }

    /**
     * Position of the last sort row bound in the checked state, starting at -1; setChecked writes
     * it only for checked rows, so it keeps its value when rows are unchecked.
     */
    public int lastSelected = -1;

    public FilterAdapter(Activity mActivity) {
        super(mActivity);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView filterTitle;
        LinearLayout item_view_parent;

        public ViewHolder(View itemView) {
            super(itemView);
            filterTitle = (TextView) itemView.findViewById(R.id.filterTitle);
            item_view_parent = (LinearLayout) itemView.findViewById(R.id.item_view_parent);
        }
    }

    public static class ItemSortViewHolder extends RecyclerView.ViewHolder {
        public TextView title_text;
        public CheckBox sort_check;

        public ItemSortViewHolder(View itemView) {
            super(itemView);
            title_text = (TextView) itemView.findViewById(R.id.title_text);
            sort_check = (CheckBox) itemView.findViewById(R.id.sort_check);
        }
    }

    public static class HeaderSortViewHolder extends RecyclerView.ViewHolder {
        TextView title_text;

        public HeaderSortViewHolder(View itemView) {
            super(itemView);
            title_text = (TextView) itemView.findViewById(R.id.title_text);
        }
    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, FilterItem data, int position) {
        // Header rows match neither branch, so their title keeps whatever text the header layout
        // inflates with.
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            mHolder.filterTitle.setText(data.name);
            setHighlight(mHolder, data.selected);
        } else if (holder instanceof ItemSortViewHolder) {
            ItemSortViewHolder mHolder = (ItemSortViewHolder) holder;
            mHolder.title_text.setText(data.name);
            setChecked(mHolder, data.selected, position);
        }

    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Listeners capture the position given at bind time, so a click reports that position until
     * the row is bound again.
     */
    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final FilterItem data, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.item_view_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(mHolder, data, position);
                }
            });
        } else if (holder instanceof ItemSortViewHolder) {
            final ItemSortViewHolder mHolder = (ItemSortViewHolder) holder;
            // Listens for clicks rather than check changes, so the callback runs only on user taps
            // and not when setChecked sets the box during binding.
            mHolder.sort_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckedItemChangeListener.onChecked(mHolder, data, position);
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FILTER_NORMAL) {
            View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_filter, parent, false);
            return new ViewHolder(v);
        } else if (viewType == FILTER_SORT_HEADER) {
            View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_filter_sort_header, parent, false);
            return new HeaderSortViewHolder(v);
        } else if (viewType == FILTER_SORT_ITEM) {
            View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_filter_sort_item, parent, false);
            return new ItemSortViewHolder(v);
        }
        return null;
    }

    /**
     * Selected entries take the app's base color, others black.
     */
    public void setHighlight(ViewHolder holder, boolean highlight) {
        if (highlight)
            holder.filterTitle.setTextColor(getCurrentActivity().getResources().getColor(R.color.baseHomePrise));
        else
            holder.filterTitle.setTextColor(getCurrentActivity().getResources().getColor(R.color.black));
    }

    /**
     * Sets the check box and the title color together; a checked row also records its position in
     * lastSelected.
     */
    public void setChecked(ItemSortViewHolder holder, boolean checked, int position) {
        if (checked) {
            holder.sort_check.setChecked(checked);
            holder.title_text.setTextColor(getCurrentActivity().getResources().getColor(R.color.baseHomePrise));
            lastSelected = position;
        } else {
            holder.sort_check.setChecked(checked);
            holder.title_text.setTextColor(getCurrentActivity().getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the item itself, so the list can mix kinds in any order.
        return getItem(position).type;
    }

    /**
     * Returns a new list, in adapter order, of the items whose type equals viewType, for example
     * only the sort options with FILTER_SORT_ITEM; a type no item has gives an empty list.
     */
    public List<FilterItem> getListItemByViewType(int viewType) {
        List<FilterItem> list = new ArrayList<>();
        for (FilterItem item : getListItem()) {
            if (item.type == viewType) {
                list.add(item);
            }
        }
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCheckedItemChangeListener(OnCheckedItemChangeListener onCheckedItemChangeListener) {
        this.onCheckedItemChangeListener = onCheckedItemChangeListener;
    }
}
