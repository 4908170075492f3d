/*
 * Fills a RecyclerView for the account setting screen from a list of Item rows, where each row's
 * type field picks one of three layouts: a profile header, an order row or an animated empty
 * state. getItemViewType reads that type, onCreateViewHolder inflates the matching layout and
 * holder, and the base adapter's hooks onStartBind, setData and setEvent then prepare, fill and
 * wire each holder after checking its class. Order-row clicks go out through an optional
 * OnItemClickListener, while header clicks open UserProfileActivity directly.
 */
package com.lormerex.homeprise.app.User.RycyclerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;
import com.lormerex.homeprise.app.User.UserProfile.UserProfileActivity;

/**
 * AccountSettingAdapter.java
 * <p>
 * Recycler view adapter for the account setting screen (profile header, orders, empty state)
 * Binds view
 * Set events for view
 */

public class AccountSettingAdapter extends BaseRecyclerAdapter<Item> {

    /**
     * Null until setOnItemClickListener is called; only order rows report clicks through it, and
     * while it is null those clicks do nothing.
     */
    protected OnItemClickListener onItemClickListener;
    /**
     * Values stored in Item.type; any other value makes onCreateViewHolder return null.
     */
    public final static int HEADER_TYPE = 0;
    public final static int VIEW_TYPE = 1;
    public final static int EMPTY_TYPE = 2;

    public AccountSettingAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Only the empty-state holder needs preparing: its animation is loaded from the path built
     * below and rewound to progress 0, so the playAnimation call in setEvent starts from the
     * beginning.
     */
    @Override
    protected void onStartBind(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyNewVH = (EmptyViewHolder) viewHolder;
            String lottieFileName = "no_order";
            String filePath = "";
            // With the name "no_order" the path becomes "no_order/" and the asset loaded is
            // "no_order/no_order.json"; an empty name would skip setAnimation and leave the view's
            // current animation in place.
            if (!TextUtils.isEmpty(lottieFileName)) {
                filePath += lottieFileName + "/";
                emptyNewVH.animation_view.setAnimation(filePath + lottieFileName + ".json");
            }
            emptyNewVH.animation_view.setProgress(0f);
        }
    }

    /**
     * Empties the backing list without notifying the RecyclerView, so the caller must trigger a
     * refresh, for example notifyDataSetChanged, before the change shows.
     */
    public void clearItems() {
        this.listItem.clear();
    }

    /**
     * Fills order rows and the header from the row's Item; empty-state rows take no data here.
     */
    @Override
    protected void setData(RecyclerView.ViewHolder viewHolder, Item data, int position) {
        if (viewHolder instanceof AccountSettingAdapter.ViewHolder) {
            final AccountSettingAdapter.ViewHolder holder = (AccountSettingAdapter.ViewHolder) viewHolder;

            holder.orderIdText.setText(getCurrentActivity().getString(R.string.item_order_order_id) + " " + data.orderItem.displayId);

            // Starts from the base label and adds rooms, then items, only when each count is above
            // zero: 2 rooms and 3 items give "<label> 2 <rooms>, 3 <items>", 0 rooms and 3 items
            // give "<label> 3 <items>", and both zero leave the bare label.
            String text = getCurrentActivity().getString(R.string.item_order_text_item);

            if (data.orderItem.countRoom > 0) {
                text += " " + data.orderItem.countRoom;
                text += " " + getCurrentActivity().getString(R.string.item_order_rooms_text);
            }

            if (data.orderItem.countItem > 0) {
                // The comma is written only after a room count, so a lone item count is joined
                // with a plain space.
                text += (data.orderItem.countRoom > 0) ? ", " : " ";
                text += data.orderItem.countItem;
                text += " " + getCurrentActivity().getString(R.string.item_order_items_text);
            }

            holder.itemCountText.setText(text);

            // Maps the order status code to an icon; 150 and 151 share one icon, and any code not
            // listed falls to the default icon.
            switch (data.orderItem.statusOrder) {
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


        } else if (viewHolder instanceof AccountSettingAdapter.HeaderViewHolder) {
            final AccountSettingAdapter.HeaderViewHolder holder = (AccountSettingAdapter.HeaderViewHolder) viewHolder;
            holder.usernameText.setText(data.username);
            // Null and empty URLs both fall back to the bundled default picture; header rows keep
            // Item's default empty string unless a URL is passed in.
            if (data.userProfileUrl == null || data.userProfileUrl.equals("")) {
                ImageHelper.getInstance().setImageCenterInsideCircleFromResource(holder.imageProfile, R.mipmap.ic_user_profile_default);
            } else {
                ImageHelper.getInstance().setImageCenterInsideCircle(holder.imageProfile, data.userProfileUrl);
            }
        }
    }

    /**
     * Attaches click handling per row kind; the empty state uses this step to start its animation.
     */
    @Override
    protected void setEvent(RecyclerView.ViewHolder viewHolder, Item data, int position) {
        if (viewHolder instanceof AccountSettingAdapter.ViewHolder) {
            final AccountSettingAdapter.ViewHolder holder = (AccountSettingAdapter.ViewHolder) viewHolder;
            // The data and position are captured from this bind, but the listener field is read at
            // click time, so a listener set after binding still receives clicks.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, data, position);
                    }
                }
            });
        } else if (viewHolder instanceof AccountSettingAdapter.HeaderViewHolder) {
            final AccountSettingAdapter.HeaderViewHolder holder = (AccountSettingAdapter.HeaderViewHolder) viewHolder;
            // One listener is shared by the settings button and the profile picture, so both open
            // UserProfileActivity from the current activity.
            View.OnClickListener profileClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getCurrentActivity(), UserProfileActivity.class);
                    getCurrentActivity().startActivity(intent);
                }
            };
            holder.profileSetting.setOnClickListener(profileClickListener);
            holder.imageProfile.setOnClickListener(profileClickListener);
        } else if (viewHolder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyNewVH = (EmptyViewHolder) viewHolder;
            emptyNewVH.animation_view.playAnimation();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE) {
            View convertView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_account_settting_header, parent, false);
            return new HeaderViewHolder(convertView);
        } else if (viewType == VIEW_TYPE) {
            View convertView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_order, parent, false);
            return new AccountSettingAdapter.ViewHolder(convertView);
        } else if (viewType == EMPTY_TYPE) {
            View convertView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_empty_lottie, parent, false);
            return new AccountSettingAdapter.EmptyViewHolder(convertView);
        }
        // Reached only when Item.type is none of the three type constants.
        return null;
    }

    /**
     * The row's Item.type is returned unchanged, so it must be HEADER_TYPE, VIEW_TYPE or
     * EMPTY_TYPE for onCreateViewHolder to build a holder.
     */
    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        return item.type;
    }

    /**
     * Holds the header's views, found once when the holder is created so rebinding reuses them.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView usernameText;
        ImageView imageProfile;
        ImageButton profileSetting;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.usernameText = itemView.findViewById(R.id.usernameText);
            this.imageProfile = itemView.findViewById(R.id.imageProfile);
            this.profileSetting = itemView.findViewById(R.id.profileSetting);
        }
    }

    /**
     * Holds an order row's views, looked up once per created holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView orderIdText;
        TextView itemCountText;
        LinearLayout parentOrderItem;
        ImageView statusPaymentIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.orderIdText = itemView.findViewById(R.id.orderIdText);
            this.itemCountText = itemView.findViewById(R.id.itemCountText);
            this.parentOrderItem = itemView.findViewById(R.id.parentOrderItem);
            this.statusPaymentIcon = itemView.findViewById(R.id.statusPaymentIcon);
        }
    }

    /**
     * Holds the Lottie view that onStartBind loads and setEvent plays.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        LottieAnimationView animation_view;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.animation_view = itemView.findViewById(R.id.animation_view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives order-row clicks with the clicked holder, its Item and the position captured when
     * it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, Item data, int position);
    }
}
