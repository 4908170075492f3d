/*
 * Renders a product's colour choices as circular swatches in a RecyclerView list.
 * onCreateViewHolder inflates item_picker_color, and the base adapter's setData and setEvent hooks
 * fill each row. setData parses the item's hex code into a circle background and shows the tick
 * when the item is selected. setEvent forwards taps on the row to the listener registered through
 * setOnItemClickListener. Selection state lives in each PickColorItem; the adapter only reflects
 * it.
 */
package com.lormerex.homeprise.app.Product.Detail.PickColor.RecyclerAdaper;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;

public class PickColorAdapter extends BaseRecyclerAdapter<PickColorItem> {

    /**
     * Null until setOnItemClickListener is called, so taps made before then are ignored.
     */
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(final ViewHolder holder, final PickColorItem data, int position);
    }

    public PickColorAdapter(Activity activity) {
        super(activity);
    }

    // create a new view
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_picker_color, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, final PickColorItem data, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder mViewHolder = (ViewHolder) holder;

            // fall back to the base color when the code cannot be parsed
            int color;
            // The code is stored without '#', so "FF0000" becomes "#FF0000" and parses to red; a
            // null code becomes "#null" and, like any malformed value, lands in the catch.
            try {
                color = Color.parseColor("#" +data.colorCode);
            }catch (Exception ex){
                color = getCurrentActivity().getResources().getColor(R.color.baseHomePrise);
            }
            // Width and height both come from list_item_color_width, so the swatch gets equal
            // sides.
            mViewHolder.color.setBackground(Util.drawCircle(getCurrentActivity(),getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.list_item_color_width),getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.list_item_color_width),color));
            setItemSelected(data.selected, mViewHolder);
        }
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView color;
        ImageView colorChecked;
        RelativeLayout itemColor;

        public ViewHolder(View v) {
            super(v);

            color = (ImageView) v.findViewById(R.id.color);
            colorChecked = (ImageView) v.findViewById(R.id.checkedColor);
            itemColor = (RelativeLayout) v.findViewById(R.id.itemColor);
        }
    }

    @Override
    protected void setEvent(final RecyclerView.ViewHolder holder, final PickColorItem data, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder mViewHolder = (ViewHolder) holder;
            // The listener is reattached on every bind, so the position passed on is the one from
            // this row's latest bind.
            mViewHolder.itemColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(mViewHolder, data, position);
                }
            });
        }
    }

    public void setItemSelected(boolean selected, ViewHolder holder) {
        // INVISIBLE rather than GONE keeps the tick's space, so rows don't shift when the
        // selection changes.
        holder.colorChecked.setVisibility(selected? View.VISIBLE:View.INVISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
