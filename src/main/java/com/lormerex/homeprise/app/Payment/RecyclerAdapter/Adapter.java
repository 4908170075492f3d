/*
 * Shows a list of payment items in a RecyclerView followed by a footer row, reusing
 * BaseRecyclerAdapter's bind hooks. getItemViewType marks the last position as the footer, and
 * onCreateViewHolder inflates the matching layout. setData fills the name only into payment rows.
 * setEvent routes row clicks to a PaymentEventListener registered through setPaymentEventListener;
 * clicks are dropped until one is set.
 */
package com.lormerex.homeprise.app.Payment.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;

public class Adapter extends BaseRecyclerAdapter<Item> {
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    final int PAYMENT_VIEW = 1;
    final int FOOTER_VIEW = 0;
    /**
     * Stays null until setPaymentEventListener is called.
     */
    PaymentEventListener paymentEventListener;

    public Adapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, Item item, int position) {
        // The footer holder has no text view, so only payment rows get the item's name.
        if (holder instanceof PaymentViewHolder) {
            ((PaymentViewHolder) holder).item_payment_tv.setText(item.name);
        }
    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final Item data, final int position) {
        if (holder instanceof PaymentViewHolder) {
            final PaymentViewHolder mHolder = ((PaymentViewHolder) holder);
            // The item and position are captured when the row is bound, so the listener receives
            // the values from that bind.
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (paymentEventListener != null) {
                        paymentEventListener.onPaymentClickListener(data.id, mHolder, data, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than these two yields null.
        if (viewType == PAYMENT_VIEW) {
            View itemLayoutView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_payment, parent, false);
            RecyclerView.ViewHolder viewHolder = new PaymentViewHolder(itemLayoutView);
            return viewHolder;
        } else if (viewType == FOOTER_VIEW) {
            View itemLayoutView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_payment_footer, parent, false);
            RecyclerView.ViewHolder viewHolder = new FooterViewHolder(itemLayoutView);
            return viewHolder;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with a count of 4, position 3 returns FOOTER_VIEW
        // and positions 0 to 2 return PAYMENT_VIEW. A count of 0 skips the footer check.
        if (getItemCount() > 0 && position == getItemCount() - 1) {
            return FOOTER_VIEW;
        }
        return PAYMENT_VIEW;
    }

    public void setPaymentEventListener(PaymentEventListener paymentEventListener) {
        this.paymentEventListener = paymentEventListener;
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {

        TextView item_payment_tv;
        ImageView item_payment_iv;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            item_payment_tv = (TextView) itemView.findViewById(R.id.item_payment_tv);
            item_payment_iv = (ImageView) itemView.findViewById(R.id.item_payment_iv);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface PaymentEventListener {
        /**
         * Receives the clicked item's id together with its holder, item and bound position.
         */
        void onPaymentClickListener(int id, PaymentViewHolder paymentViewHolder, Item model, int pos);
    }
}
