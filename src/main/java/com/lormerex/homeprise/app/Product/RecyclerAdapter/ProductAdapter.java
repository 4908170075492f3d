/*
 * Displays a list of ProductItem objects as RecyclerView rows by overriding the row hooks of
 * BaseRecyclerAdapter. onCreateViewHolder inflates each row at the width held in itemWidth.
 * setData fills the image, the name and the two price texts. setEvent sends row clicks to the
 * registered OnItemClickListener. Both the width and the listener are read from adapter fields
 * when they are used, so their setters affect only rows created or clicked after the call.
 */
package com.lormerex.homeprise.app.Product.RecyclerAdapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;

public class ProductAdapter extends BaseRecyclerAdapter<ProductItem> {


    /**
     * Stays null until setOnItemClickListener is called, and the click handler checks for that.
     */
    protected OnItemClickListener onItemClickListener;

    /**
     * By default each item fills the parent's width.
     */
    int itemWidth = LinearLayout.LayoutParams.MATCH_PARENT;


    public ProductAdapter(Activity activity) {
        super(activity);
    }


    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, ProductItem item, int position) {
        if (holder instanceof ProductAdapter.ViewHolder) {
            ProductAdapter.ViewHolder viewHolder = (ProductAdapter.ViewHolder) holder;

            // An empty URL shows the bundled default image instead of asking ImageHelper to load
            // anything.
            if(item.imageUrl.equals("")){
                viewHolder.productImage.setImageResource(R.mipmap.default_image);

            }else {

                ImageHelper.getInstance().setImage(viewHolder.productImage,item.imageUrl);

            }


            //Paint Savings TextView Strike through
            viewHolder.normalPrice.setPaintFlags(viewHolder.normalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The struck-through normal price shows only when the two doubles differ exactly:
            // price 8.5 with normalPrice 10.0 shows it, while 10.0 with 10.0 hides it.
            viewHolder.normalPrice.setVisibility((item.price != item.normalPrice)?View.VISIBLE:View.GONE);

            viewHolder.price.setText(Util.formatNumberCurrencyTwoDigit(item.price));
            viewHolder.normalPrice.setText(Util.formatNumberCurrencyTwoDigit(item.normalPrice));
            viewHolder.productName.setText(item.productName);

        }
    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final ProductItem data, final int position) {
        if (holder instanceof ProductAdapter.ViewHolder) {
            final ProductAdapter.ViewHolder mViewHolder = (ProductAdapter.ViewHolder) holder;

            mViewHolder.itemProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {
                        // Reports the position captured when this row was bound, not the holder's
                        // current adapter position.
                        onItemClickListener.onItemClick(mViewHolder, data, position);
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getCurrentActivity())
                .inflate(R.layout.item_list_product, parent, false);
        // itemWidth is read here when the row is created, so rows that already exist keep their
        // earlier width.
        view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView normalPrice;
        TextView price;
        public ImageView productImage;
        LinearLayout itemProduct;

        public ViewHolder(View itemView) {
            super(itemView);
            this.productName = (TextView) itemView.findViewById(R.id.productNameText);
            this.normalPrice = (TextView) itemView.findViewById(R.id.normalPriceText);
            this.price = (TextView) itemView.findViewById(R.id.priceText);
            this.productImage = (ImageView) itemView.findViewById(R.id.productImage);
            this.itemProduct = (LinearLayout) itemView.findViewById(R.id.itemProduct);
        }
    }




    /**
     * Takes effect only for rows inflated after this call.
     */
    public void setItemWidth(int itemWidth){
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ProductAdapter.ViewHolder viewHolder, ProductItem data, int position);

    }

}
