/*
 * Binds OrderListItem values to rows of the item_list_order layout, showing each order's display
 * id, a room-and-item count line and a status icon. onCreateViewHolder inflates a row and caches
 * its views in ViewHolder, setData fills them from one item, and setEvent attaches the row click.
 * Clicks reach the OnItemClickListener given to setOnItemClickListener, and do nothing while none
 * is set.
 */
package com.lormerex.homeprise.app.Order.OrderList.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;

public class OrderListAdapter extends BaseRecyclerAdapter<OrderListItem> {
    /**
     * Stays null until setOnItemClickListener runs; the click handler skips the call while it is
     * null.
     */
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, OrderListItem item, int position);
    }

    /**
     * Looks up the four row views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView orderIdText;
        TextView itemCountText;
        ImageView statusPaymentIcon;
        LinearLayout parentOrderItem;

        public ViewHolder(View view) {
            super(view);

            orderIdText = (TextView) view.findViewById(R.id.orderIdText);
            itemCountText = (TextView) view.findViewById(R.id.itemCountText);
            parentOrderItem = (LinearLayout) view.findViewById(R.id.parentOrderItem);
            statusPaymentIcon = (ImageView) view.findViewById(R.id.statusPaymentIcon);
        }
    }

    public OrderListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Acts only on this adapter's own ViewHolder. The count line is the item label plus optional
     * parts: countRoom 2 and countItem 3 give "<item> 2 <rooms>, 3 <items>", countRoom 0 and
     * countItem 3 give "<item> 3 <items>", and both zero leave only the label.
     */
    @Override
    protected void setData(RecyclerView.ViewHolder bodyHolder, OrderListItem data, int position) {
        if (bodyHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) bodyHolder;
            holder.orderIdText.setText(getCurrentActivity().getString(R.string.item_order_order_id) + " " + data.displayId);
            String itemText = getCurrentActivity().getString(R.string.item_order_text_item);
            if (data.countRoom > 0) {
                itemText += " " + data.countRoom + " " + getCurrentActivity().getString(R.string.item_order_rooms_text);
            }

            // The comma appears only when a room part came first; otherwise a single space follows
            // the label.
            if (data.countItem > 0) {
                itemText += (data.countRoom > 0 ? ", " : " ") + data.countItem + " " + getCurrentActivity().getString(R.string.item_order_items_text);
            }

            holder.itemCountText.setText(itemText);

            // Each listed code picks its own drawable, 150 and 151 share one, and any other value
            // falls to the payfail icon, so a recycled row never keeps a stale icon.
            switch (data.statusOrder) {
                case 10:
                    holder.statusPaymentIcon.setImageResource(R.drawable.icon_v_waitingforpayment_white);
                    break;
                case 120:
                    holder.statusPaymentIcon.setImageResource(R.drawable.icon_v_packaging_white);
                    break;
                case 130:
                    holder.statusPaymentIcon.setImageResource(R.drawable.icon_v_shipping_white);
                    break;
                case 140:
                    holder.statusPaymentIcon.setImageResource(R.drawable.icon_v_installing_white);
                    break;
                case 150:
                case 151:
                    holder.statusPaymentIcon.setImageResource(R.drawable.icon_v_paysuccess_white);
                    break;
                default:
                    holder.statusPaymentIcon.setImageResource(R.drawable.icon_v_payfail_white);
                    break;
            }
        }
    }

    /**
     * Left empty, so this hook adds nothing for order rows.
     */
    @Override
    protected void onStartBind(RecyclerView.ViewHolder bodyHolder, int position) {

    }

    /**
     * The click is set on the whole row layout, not on the single text or icon views.
     */
    @Override
    protected void setEvent(RecyclerView.ViewHolder bodyHolder, final OrderListItem data, final int position) {
        if (bodyHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) bodyHolder;
            // The listener is read at click time, so one set after binding still fires. The
            // position passed is the value captured when the row was bound.
            holder.parentOrderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, data, position);
                    }
                }
            });
        }
    }

    /**
     * Inflates against the parent for layout params with attachToRoot false, because RecyclerView
     * attaches the row itself; every viewType gets the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_order, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
