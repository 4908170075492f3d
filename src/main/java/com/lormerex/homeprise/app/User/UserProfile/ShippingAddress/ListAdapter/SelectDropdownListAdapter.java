/*
 * Shows a list of SelectDropdownItem rows, each with its name and a check image that is visible
 * only on the row whose id equals the selected id. The base adapter calls setData to fill a row
 * and setEvent to wire its click. The click forwards the row's item and bound position to the
 * registered listener. setSelectedItem only records the id, so the check moves only when rows are
 * bound again, for example after the caller notifies the adapter of a change.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;

public class SelectDropdownListAdapter extends BaseRecyclerAdapter<SelectDropdownItem>{

    protected OnItemClickListener onItemClickListener;

    /**
     * Starts at -1, so no row is checked until setSelectedItem is called, unless an item itself
     * has id -1.
     */
    protected int selectedId = -1;

    public SelectDropdownListAdapter(Activity currentActivity) {
        super(currentActivity);
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, final SelectDropdownItem data, int position) {

        final ViewHolder mHolder = (ViewHolder) holder;

        mHolder.nameTextView.setText(data.name);

        // Both branches set visibility because holders are reused: a recycled row that showed the
        // check must have it hidden again.
        if(data.id == selectedId)
            mHolder.selectedImage.setVisibility(View.VISIBLE);
        else
            mHolder.selectedImage.setVisibility(View.GONE);

    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final SelectDropdownItem data, final int position) {

        final ViewHolder mHolder = (ViewHolder) holder;

        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener registered, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mHolder, data, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_shipping_dropdown, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, SelectDropdownItem data, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;
        public ImageView selectedImage;

        public ViewHolder(View view) {
            super(view);

            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            selectedImage = (ImageView) view.findViewById(R.id.checkedImage);
        }
    }

    public void setSelectedItem(int id){
        selectedId = id;
    }
}
