/*
 * Binds category or brand entries as circular images with a name and a selectable check state.
 * setData loads the image, sets the text and calls setSelection, which toggles the overlay views
 * and records the last selected position in lastSelected. That field affects how later unselected
 * rows are drawn. Row clicks are forwarded, together with the holder, item and position, to an
 * OnItemClickListener set through setOnItemClickListener. The adapter does not change the
 * selection itself.
 */
package com.lormerex.homeprise.app.Product.Brand.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;

public class ItemAdapter extends BaseRecyclerAdapter<Item> {
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at -1, meaning no selected item has been bound yet. It is updated only when a
     * selected item is bound and is never set back to -1 here. It is public, so callers can read
     * or reset it.
     */
    public int lastSelected = -1;

    public ItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, Item item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // An empty URL falls back to the bundled default image. Any other value is loaded from the
        // URL into a centred circle.
        if(item.imageUrl.equals("")){
            ImageHelper.getInstance().setImageCenterInsideCircleFromResource(viewHolder.list_item_cat_brand_sriv, R.mipmap.default_image);
        }else{
            ImageHelper.getInstance().setImageCenterInsideCircle(viewHolder.list_item_cat_brand_sriv, item.imageUrl);
        }
        viewHolder.list_item_cat_brand_tv.setText(item.name);

        // Selection comes from the item's own flag on each bind, so recycled views are redrawn
        // correctly.
        setSelection(item.selected, viewHolder, position);
    }

    /**
     * A selected row shows the check circle and tick and hides the border and hover overlay. An
     * unselected row shows the border and hides the check circle and tick.
     */
    public void setSelection(boolean selected, ViewHolder holder, int position){
        if(selected){
            holder.list_item_cat_brand_iv_border_circle.setVisibility(View.INVISIBLE);
            holder.list_item_cat_brand_iv_check_circle.setVisibility(View.VISIBLE);

            holder.list_item_cat_brand_iv_check.setVisibility(View.VISIBLE);
            holder.list_item_cat_brand_iv_hover.setVisibility(View.INVISIBLE);

            lastSelected = position;
        }else{
            holder.list_item_cat_brand_iv_border_circle.setVisibility(View.VISIBLE);
            holder.list_item_cat_brand_iv_check_circle.setVisibility(View.INVISIBLE);

            holder.list_item_cat_brand_iv_check.setVisibility(View.INVISIBLE);
            // The hover overlay depends on bind order. Suppose items 0 to 3 bind in order and only
            // item 2 is selected. Rows 0 and 1 bind while lastSelected is -1, so their hover stays
            // hidden. Row 2 then sets lastSelected to 2, so row 3 shows its hover.
            if (lastSelected >=0 ){
                holder.list_item_cat_brand_iv_hover.setVisibility(View.VISIBLE);
            }else{
                holder.list_item_cat_brand_iv_hover.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final Item data, final int position) {
        final ViewHolder mholder = (ViewHolder) holder;
        // The position is the one captured at bind time. The listener, not this adapter, decides
        // how the selection changes.
        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mholder, data, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type is inflated from the same layout.
        View itemLayoutView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_category_brand, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView list_item_cat_brand_sriv;
        public ImageView list_item_cat_brand_iv_check_circle;
        public TextView list_item_cat_brand_tv;
        public ImageView list_item_cat_brand_iv_check;
        public ImageView list_item_cat_brand_iv_border_circle;
        public ImageView list_item_cat_brand_iv_hover;

        /**
         * Each child view is looked up once here, so binding does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            list_item_cat_brand_sriv = (ImageView)itemView.findViewById(R.id.list_item_cat_brand_sriv);
            list_item_cat_brand_iv_check_circle = (ImageView)itemView.findViewById(R.id.list_item_cat_brand_iv_check_circle);
            list_item_cat_brand_tv = (TextView)itemView.findViewById(R.id.list_item_cat_brand_tv);
            list_item_cat_brand_iv_check = (ImageView)itemView.findViewById(R.id.list_item_cat_brand_iv_check);
            list_item_cat_brand_iv_border_circle = (ImageView)itemView.findViewById(R.id.list_item_cat_brand_iv_border_circle);
            list_item_cat_brand_iv_hover = (ImageView)itemView.findViewById(R.id.list_item_cat_brand_iv_hover);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder view, Item item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
