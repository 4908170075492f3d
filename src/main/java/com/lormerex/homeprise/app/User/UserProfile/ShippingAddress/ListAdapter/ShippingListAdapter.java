/*
 * Renders the user's saved shipping addresses, one row per ShippingItem, and reports taps back to
 * the owning screen. The base adapter calls setData to fill a row's texts and setEvent to attach
 * the delete-button and row listeners. Those listeners hand the holder, item and bound position to
 * whichever listener is registered. Rows come from listItem, which clearItems empties without
 * notifying, so the caller has to add new items and notify afterwards.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;

public class ShippingListAdapter extends BaseRecyclerAdapter<ShippingItem> {

    protected OnClickItemDeleteAddressListener onClickItemDeleteAddressListener;
    protected OnItemClickListener onItemClickListener;

    /**
     * Only HOUSE_TYPE is tested in setData; every other addressType, CONDO_TYPE included, takes
     * the building, floor and room branch.
     */
    private final int HOUSE_TYPE = 1;
    private final int CONDO_TYPE = 2;

    public ShippingListAdapter(Activity currentActivity) {
        super(currentActivity);
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, ShippingItem data, int position) {

        // Always true for holders made by onCreateViewHolder, which builds only this ViewHolder
        // type.
        if (holder instanceof ShippingListAdapter.ViewHolder) {

            ShippingListAdapter.ViewHolder mViewHolder = (ShippingListAdapter.ViewHolder) holder;


            // The name line is hidden only when both parts are empty; trim drops the joining
            // space, so name "Ann" with an empty surname shows "Ann".
            if(data.name.equals("") && data.surname.equals("")){
                mViewHolder.nameTextView.setVisibility(View.GONE);
            }else{
                mViewHolder.nameTextView.setVisibility(View.VISIBLE);
                mViewHolder.nameTextView.setText((data.name + " " + data.surname).trim());
            }

            // The prefix is set even while the view is hidden, which has no effect; visibility is
            // still set both ways because rows are reused.
            mViewHolder.phoneTextView.setVisibility(data.phone.equals("") ? View.GONE : View.VISIBLE);
            mViewHolder.phoneTextView.setText("Tel. " + data.phone);

            // Shown when either value has non-blank text, and the other is printed blank: tax
            // number "" and company "Acme" give "TaxID: , Company: Acme".
            if(TextUtils.isEmpty(data.taxNumber.trim()) && TextUtils.isEmpty(data.companyName.trim())){
                mViewHolder.companyTextView.setVisibility(View.GONE);
            }else{
                mViewHolder.companyTextView.setVisibility(View.VISIBLE);
                mViewHolder.companyTextView.setText("TaxID: " + data.taxNumber.trim() +
                        ", Company: " + data.companyName.trim());
            }

            String address = "";
            // Both branches end with subdistrict, district and province, each behind its fixed
            // Thai label. The other branch adds building, floor and room only when they are
            // non-empty, each preceded by two spaces and its label; building "A", floor "" and
            // room "12" add a building part and a room part but no floor part.
            if(data.addressType == HOUSE_TYPE){
                address = data.address + " แขวง" + data.subDistrictName + " เขต" + data.districtName + " จังหวัด" + data.provinceName;
            }else{
                address = data.address +
                        (data.building.equals("") ? "" : "  ตึก" + data.building) +
                        (data.floor.equals("") ? "" : "  ชั้น" + data.floor) +
                        (data.roomNumber.equals("") ? "" : "  ห้องที่" + data.roomNumber) + " แขวง" + data.subDistrictName + " เขต" + data.districtName + " จังหวัด" + data.provinceName;
            }

            mViewHolder.addressTextView.setText(address);

        }

    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final ShippingItem data, final int position) {

        if (holder instanceof ShippingListAdapter.ViewHolder) {

            final ShippingListAdapter.ViewHolder mViewHolder = (ShippingListAdapter.ViewHolder) holder;

            mViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete taps are dropped if no delete listener has been registered.
                    if (onClickItemDeleteAddressListener != null) {
                        onClickItemDeleteAddressListener.OnClickItemAddress(mViewHolder, data, position);
                    }
                }
            });

            // The position passed on is the one captured at bind time, so it can be out of date if
            // items were removed and the row was not bound again.
            mViewHolder.parentItemAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onItemClickListener.onItemClick(mViewHolder, data, position);

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_address_shipping, parent, false);
        RecyclerView.ViewHolder viewHolder = new ShippingListAdapter.ViewHolder(view);

        return viewHolder;
    }

    /**
     * Empties the inherited item list without notifying the RecyclerView; the activity's addData
     * later calls notifyDataSetChanged.
     */
    public void clearItems() {
        this.listItem.clear();
    }

    public interface OnClickItemDeleteAddressListener {
        void OnClickItemAddress(ViewHolder viewHolder, ShippingItem data, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, ShippingItem data, int position);
    }

    public void setOnClickItemDeleteAddressListener(OnClickItemDeleteAddressListener listener){
        this.onClickItemDeleteAddressListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;
        public TextView phoneTextView;
        public TextView companyTextView;
        public TextView addressTextView;
        public ImageButton deleteButton;
        public LinearLayout parentItemAddress;

        public ViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            phoneTextView = (TextView) view.findViewById(R.id.phoneTextView);
            companyTextView = (TextView) view.findViewById(R.id.companyTextView);
            addressTextView = (TextView) view.findViewById(R.id.addressTextView);
            deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
            parentItemAddress = (LinearLayout) view.findViewById(R.id.parentItemAddress);
        }
    }
}
