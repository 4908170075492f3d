/*
 * Binds the cart address list for a RecyclerView: getItemViewType takes each row's type from
 * AddressData, onCreateViewHolder picks a holder for it, setData fills in the text and selection,
 * and setEvent wires clicks to whichever listener is registered. Shipping and billing titles share
 * one layout, as do shipping and billing addresses, and the holder class and item subclass tell
 * them apart. Clicks on billing titles, shipping addresses and billing addresses are passed on
 * with the holder, item and position so the host can change checked flags, while shipping titles
 * get no click handler.
 */
package com.lormerex.homeprise.app.Cart.AddressRecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;

public class AddressItemAdapter extends BaseRecyclerAdapter<AddressData> {

    /**
     * Both start at -1 and change only through the setters; the adapter draws selection from each
     * item's checked flag, not from these fields.
     */
    public int shippingPosition = -1;
    public int billingPosition = -1;


    /**
     * Any of these may be null; each click handler reads its field when the click happens, so
     * setting or clearing a listener after binding still takes effect.
     */
    private ShippingEventListener shippingEventListener;
    private BillingHeaderEventListener billingHeaderEventListener;
    private BillingEventListener billingEventListener;


    public AddressItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder baseViewHolder, int position) {

    }

    @Override
    protected void setData(RecyclerView.ViewHolder baseViewHolder, AddressData data, int position) {
        // Branches on holder class first; a billing title holder implies a TitleBilling item,
        // because onCreateViewHolder builds that holder only for TYPE_TITLE_BILLING, which getType
        // returns only for TitleBilling, so the cast below holds.
        if (baseViewHolder instanceof ShippingTitleViewHolder) {
            ShippingTitleViewHolder holder = (ShippingTitleViewHolder) baseViewHolder;
            holder.item_cart_address_t_tv.setText(data.item.name);
        } else if (baseViewHolder instanceof BillingTitleViewHolder) {
            BillingTitleViewHolder holder = (BillingTitleViewHolder) baseViewHolder;
            final AddressData.TitleBilling address = (AddressData.TitleBilling) data.item;
            holder.item_cart_address_t_tv.setText(address.name);
            holder.item_cart_address_t_ibt.setSelected(address.checked);
        } else if (baseViewHolder instanceof AddressViewHolder) {
            AddressViewHolder holder = (AddressViewHolder) baseViewHolder;
            if (data.item instanceof AddressData.ShippingAddress) {
                final AddressData.ShippingAddress address = (AddressData.ShippingAddress) data.item;
                holder.item_cart_address_tv.setText(address.name);
                holder.item_cart_address_ibt.setSelected(address.checked);

            } else if (data.item instanceof AddressData.BillingAddress) {
                final AddressData.BillingAddress address = (AddressData.BillingAddress) data.item;
                holder.item_cart_address_tv.setText(address.name);
                holder.item_cart_address_ibt.setSelected(address.checked);

            }

        }
    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder baseViewHolder, AddressData data, final int position) {
        // Shipping title holders match no branch here, so they never get a click listener.
        if (baseViewHolder instanceof BillingTitleViewHolder) {
            final BillingTitleViewHolder mHolder = (BillingTitleViewHolder) baseViewHolder;
            final AddressData.TitleBilling address = (AddressData.TitleBilling) data.item;
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (billingHeaderEventListener != null)
                        billingHeaderEventListener.addressOnClickListener(mHolder, address, position);

                }
            });


        } else if (baseViewHolder instanceof AddressViewHolder) {
            final AddressViewHolder mHolder = (AddressViewHolder) baseViewHolder;
            if (data.item instanceof AddressData.ShippingAddress) {
                final AddressData.ShippingAddress address = (AddressData.ShippingAddress) data.item;
                mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shippingEventListener != null)
                            shippingEventListener.addressOnClickListener(address.id, mHolder, address, position);

                    }
                });
            } else if (data.item instanceof AddressData.BillingAddress) {
                final AddressData.BillingAddress address = (AddressData.BillingAddress) data.item;
                mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (billingEventListener != null)
                            billingEventListener.addressOnClickListener(address.id, mHolder, address, position);

                    }
                });
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // getType only returns the four TYPE_ constants, so every value reaching
        // onCreateViewHolder matches one of its branches.
        return getItem(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both title types inflate the same layout; only the shipping title holder's constructor
        // restyles the button.
        if (viewType == AddressData.TYPE_TITLE_SHIPPING) {
            view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_address_title, parent, false);
            return new ShippingTitleViewHolder(view);

        }

        if (viewType == AddressData.TYPE_TITLE_BILLING) {
            view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_address_title, parent, false);
            return new BillingTitleViewHolder(view);
        }

        if (viewType == AddressData.TYPE_SHIPPING_ADDRESS) {
            view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_address, parent, false);
            return new AddressViewHolder(view);
        }

        if (viewType == AddressData.TYPE_BILLING_ADDRESS) {
            view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_address, parent, false);
            return new AddressViewHolder(view);
        }

        return null;
    }

    public void setShippingEventListener(ShippingEventListener shippingEventListener) {
        this.shippingEventListener = shippingEventListener;
    }

    public void setBillingHeaderEventListener(BillingHeaderEventListener billingHeaderEventListener) {
        this.billingHeaderEventListener = billingHeaderEventListener;
    }

    public void setBillingEventListener(BillingEventListener billingEventListener) {
        this.billingEventListener = billingEventListener;
    }

    /**
     * Clears only the billing address listener, so later clicks on billing address rows do nothing
     * while the billing header listener stays in place.
     */
    public void removeBillingEventListener() {
        this.billingEventListener = null;
    }

    /**
     * Each callback gets the row's holder and model so the host can flip checked and rebind; the
     * two address callbacks also pass the item's id.
     */
    public interface ShippingEventListener {
        void addressOnClickListener(int addressId, AddressViewHolder holder, AddressData.ShippingAddress shippingAddress, int position);
    }

    public interface BillingHeaderEventListener {
        void addressOnClickListener(BillingTitleViewHolder holder, AddressData.TitleBilling titleBilling, int position);
    }

    public interface BillingEventListener {
        void addressOnClickListener(int addressId, AddressViewHolder holder, AddressData.BillingAddress billingAddress, int position);
    }

    /**
     * Holder for the shipping heading; its constructor clears the button background and sets a
     * fixed image once, so setData only has to set the text.
     */
    public static class ShippingTitleViewHolder extends RecyclerView.ViewHolder {
        public ImageButton item_cart_address_t_ibt;

        TextView item_cart_address_t_tv;

        public ShippingTitleViewHolder(View v) {
            super(v);
            item_cart_address_t_ibt = (ImageButton) v.findViewById(R.id.item_cart_address_t_ibt);
            item_cart_address_t_tv = (TextView) v.findViewById(R.id.item_cart_address_t_tv);

            item_cart_address_t_ibt.setBackground(null);
            item_cart_address_t_ibt.setImageResource(R.mipmap.img_cart_home);
        }
    }

    /**
     * Holder for the billing heading; unlike the shipping one it keeps the layout's button look,
     * and setData toggles that button's selected state from TitleBilling.checked.
     */
    public static class BillingTitleViewHolder extends RecyclerView.ViewHolder {
        public ImageButton item_cart_address_t_ibt;

        TextView item_cart_address_t_tv;

        public BillingTitleViewHolder(View v) {
            super(v);
            item_cart_address_t_ibt = (ImageButton) v.findViewById(R.id.item_cart_address_t_ibt);
            item_cart_address_t_tv = (TextView) v.findViewById(R.id.item_cart_address_t_tv);
        }

    }

    /**
     * Shared by shipping and billing address rows; the button's selected state shows the item's
     * checked flag.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public ImageButton item_cart_address_ibt;

        TextView item_cart_address_tv;

        public AddressViewHolder(View v) {
            super(v);
            item_cart_address_ibt = (ImageButton) v.findViewById(R.id.item_cart_address_ibt);
            item_cart_address_tv = (TextView) v.findViewById(R.id.item_cart_address_tv);
        }
    }

    public int getShippingPosition() {
        return shippingPosition;
    }

    public void setShippingPosition(int shippingPosition) {
        this.shippingPosition = shippingPosition;
    }

    public int getBillingPosition() {
        return billingPosition;
    }

    public void setBillingPosition(int billingPosition) {
        this.billingPosition = billingPosition;
    }
}
