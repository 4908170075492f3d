/*
 * Binds Item objects into RecyclerView rows built from the list_select_dev layout.
 * onCreateViewHolder inflates each row and wraps it in the nested ViewHolder, which looks up the
 * layout, image and text views once. setData and setEvent cast the holder back to that ViewHolder,
 * so they rely on onCreateViewHolder having produced it. Binding loads the image by URL through
 * ImageHelper and shows or hides the name. Row clicks go to an optional OnItemClickListener along
 * with the holder, the item and its position.
 */
package com.lormerex.homeprise.app.User.SelectDeveloper.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;
import com.joooonho.SelectableRoundedImageView;

public class ItemAdapter extends BaseRecyclerAdapter<Item> {

    /**
     * Optional listener; while it is null, row clicks do nothing.
     */
    protected ItemAdapter.OnItemClickListener onItemClickListener;

    public ItemAdapter(Activity act) {
        super(act);
    }

    @Override
    protected void setData(final RecyclerView.ViewHolder holder, Item data, int position) {
        // The cast holds only because onCreateViewHolder returns this ViewHolder type for every
        // row.
        final ItemAdapter.ViewHolder mholder = (ItemAdapter.ViewHolder) holder;
        ImageHelper.getInstance().setImage(mholder.list_select_dev_iv, data.imageUrl);
        // A null or empty name hides the label with GONE so it takes no space. The else branch
        // makes it VISIBLE again because a recycled row may have been hidden for an earlier item.
        if(TextUtils.isEmpty(data.name)) {
            mholder.list_select_dev_tv.setVisibility(View.GONE);
        }
        else {
            mholder.list_select_dev_tv.setVisibility(View.VISIBLE);
            mholder.list_select_dev_tv.setText(data.name);
        }


    }

    @Override
    protected void setEvent(final RecyclerView.ViewHolder holder, final Item data, final int position) {
        final ItemAdapter.ViewHolder mholder = (ItemAdapter.ViewHolder) holder;
        // Each bind replaces the row's previous listener, so a recycled row reports the data and
        // position from its latest bind.
        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still receives
                // clicks.
                if(onItemClickListener != null)
                    onItemClickListener.onItemClick(mholder, data, position);
            }
        });
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getCurrentActivity())
                .inflate(R.layout.list_select_dev, parent, false);
        return new ItemAdapter.ViewHolder(view);
    }

    public void setOnItemClickListener(ItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        public void onItemClick(ViewHolder viewHolder, Item data, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout list_select_dev_layout;
        public SelectableRoundedImageView list_select_dev_iv;
        public TextView list_select_dev_tv;

        public ViewHolder(View v) {
            super(v);
            list_select_dev_layout = (LinearLayout) v.findViewById(R.id.list_select_dev_layout);
            list_select_dev_iv = (SelectableRoundedImageView) v.findViewById(R.id.list_select_dev_iv);
            list_select_dev_tv = (TextView) v.findViewById(R.id.list_select_dev_tv);
        }
    }

}
