/*
 * Shows the cart as one list of mixed rows: titles, products, room controls, room totals, totals,
 * a remark and a coupon. getItemViewType takes each row's type from CartData.getType, and
 * onCreateViewHolder inflates the layout and holder for that type. setData fills a holder from its
 * row. setEvent attaches handlers that pass deletes, quantity edits, remark text and coupon
 * requests to the CartEventListener given through setCartEventListener. Product and room-control
 * handlers are only attached when that listener is already set at bind time.
 */
package com.lormerex.homeprise.app.Cart.CartRecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;

public class CartItemAdapter extends BaseRecyclerAdapter<CartData> {
    /**
     * May be null. Product and room-control rows test it once while binding; remark and coupon
     * rows test it on each event.
     */
    CartEventListener cartEventListener;

    public CartItemAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Empties only the inherited list and sends no change notice.
     */
    @Override
    public void clearItems() {
        listItem.clear();
    }

    @Override
    protected void setData(RecyclerView.ViewHolder viewHolder, CartData data, int pos) {
        if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            if (data.item instanceof CartData.Title) {
                CartData.Title item = (CartData.Title) data.item;
                holder.cart_title.setText(item.name);

                // Zero or negative falls back to the default icon.
                if (item.iconResId > 0)
                    holder.cart_icon.setImageResource(item.iconResId);
                else
                    holder.cart_icon.setImageResource(R.mipmap.img_cart_home);
            }
        } else if (viewHolder instanceof ProductViewHolder) {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            if (data.item instanceof CartData.Product) {
                CartData.Product item = (CartData.Product) data.item;
                holder.cart_title.setText(item.name);
                // Concatenation turns the int into text, e.g. qty 3 becomes "3".
                holder.cart_item_et_qty.setText(item.qty + "");

                // Both branches set the delete button, every price view and the enabled state, so
                // a recycled holder keeps nothing from the other branch.
                if (item.isRoom) {
                    holder.cart_ibt_delete.setVisibility(View.VISIBLE);
                    holder.cart_item_tv_price.setVisibility(View.GONE);
                    holder.cart_item_tv_thb.setVisibility(View.GONE);
                    holder.cart_item_tv_normal_thb.setVisibility(View.GONE);
                    holder.cart_item_tv_normal_price.setVisibility(View.GONE);
                    holder.cart_item_et_qty.setEnabled(false);
                } else {
                    holder.cart_ibt_delete.setVisibility(View.VISIBLE);
                    holder.cart_item_tv_price.setVisibility(View.VISIBLE);
                    holder.cart_item_tv_thb.setVisibility(View.VISIBLE);
                    holder.cart_item_tv_normal_thb.setVisibility(View.VISIBLE);
                    holder.cart_item_tv_normal_price.setVisibility(View.VISIBLE);
                    holder.cart_item_et_qty.setEnabled(true);
                    holder.cart_item_tv_price.setText(Util.formatNumberCurrencyTwoDigit(item.price));
                    holder.cart_item_tv_normal_price.setText(Util.formatNumberCurrencyTwoDigit(item.normalPrice));

                    // The normal price shows only for a discount, e.g. price 80 and normalPrice
                    // 100 show both, while 100 and 100 hide it. This overrides the VISIBLE set
                    // just above.
                    if (item.price < item.normalPrice) {
                        holder.cart_item_tv_normal_price.setVisibility(View.VISIBLE);
                        holder.cart_item_tv_normal_thb.setVisibility(View.VISIBLE);
                    } else {
                        holder.cart_item_tv_normal_price.setVisibility(View.GONE);
                        holder.cart_item_tv_normal_thb.setVisibility(View.GONE);
                    }
                }

                ImageHelper.getInstance().setImageCenterInside(holder.cart_photo, item.imageUrl);
            }
        } else if (viewHolder instanceof RoomControlViewHolder) {
            RoomControlViewHolder holder = (RoomControlViewHolder) viewHolder;
            if (data.item instanceof CartData.RoomControl) {
                CartData.RoomControl item = (CartData.RoomControl) data.item;
                holder.cart_room_et_qty.setText(item.qty + "");
            }
        } else if (viewHolder instanceof RoomTotalViewHolder) {
            // This test must stay ahead of the TotalViewHolder one: RoomTotalViewHolder extends
            // TotalViewHolder, so swapping them sends room totals to the Total branch, where the
            // item check fails and nothing is filled.
            RoomTotalViewHolder holder = (RoomTotalViewHolder) viewHolder;
            if (data.item instanceof CartData.RoomTotal) {
                CartData.RoomTotal item = (CartData.RoomTotal) data.item;
                // normalPrice -1 or lower shows the plain label and price. Above 0 shows the
                // discount label over a strike-through background. Values from just above -1 up to
                // 0, e.g. 0 or -0.5, change nothing, so the holder keeps the text of its previous
                // bind.
                if (item.normalPrice <= -1) {
                    holder.cart_total_text.setText(getCurrentActivity().getResources().getString(R.string.cart_room_total_text));
                    holder.cart_total_price.setText(Util.formatNumberCurrencyTwoDigit(item.price));
                    // Clears a strike-through left by a discount row that this holder showed
                    // before.
                    holder.cart_total_price.setBackground(null);
                } else if (item.normalPrice > 0) {
                    holder.cart_total_price.setBackground(getCurrentActivity().getResources().getDrawable(R.drawable.strikethru));
                    holder.cart_total_text.setText(getCurrentActivity().getResources().getString(R.string.cart_room_total_discount_text));
                    holder.cart_total_price.setText(Util.formatNumberCurrencyTwoDigit(item.price));
                }
            }
        } else if (viewHolder instanceof TotalViewHolder) {
            TotalViewHolder holder = (TotalViewHolder) viewHolder;
            if (data.item instanceof CartData.Total) {
                CartData.Total item = (CartData.Total) data.item;
                // Only an exact 0 counts as free: it shows the free-shipping text instead of a
                // number.
                if (item.price != 0) {
                    holder.cart_total_text.setText(getCurrentActivity().getResources().getString(item.titleId));
                    holder.cart_total_price.setText(Util.formatNumberCurrencyTwoDigit(item.price));
                } else {
                    holder.cart_total_text.setText(getCurrentActivity().getResources().getString(item.titleId));
                    holder.cart_total_price.setText(getCurrentActivity().getResources().getString(R.string.cart_shipping_free_text));
                }

                // A non-empty name is added after the label with one space and trimmed, e.g. name
                // " ABC " gives label + " ABC". A name of spaces only still passes the check and
                // leaves a trailing space.
                if (item.name != null && !TextUtils.isEmpty(item.name)) {
                    holder.cart_total_text.setText(getCurrentActivity().getResources().getString(item.titleId) + " " + item.name.trim());
                }
            }
        } else if (viewHolder instanceof RemarkViewHolder) {
            RemarkViewHolder holder = (RemarkViewHolder) viewHolder;
            if (data.item instanceof CartData.Remark) {
                CartData.Remark item = (CartData.Remark) data.item;
                holder.cart_et_remark.setText(item.remark);
            }
        } else if (viewHolder instanceof CouponViewHolder) {
            CouponViewHolder holder = (CouponViewHolder) viewHolder;
            if (data.item instanceof CartData.Coupon) {
                CartData.Coupon item = (CartData.Coupon) data.item;

                // The code is shown locked with the remove caption only when both hold. hasCoupon
                // with an empty code, or no coupon, clears and enables the field under the apply
                // caption.
                if (item.hasCoupon && !TextUtils.isEmpty(item.code)) {
                    holder.cart_et_coupon.setText(item.code);
                    holder.cart_et_coupon.setEnabled(false);
                    holder.cart_bt_coupon.setText(R.string.app_cart_coupon_remove);
                } else {
                    holder.cart_et_coupon.setText("");
                    holder.cart_et_coupon.setEnabled(true);
                    holder.cart_bt_coupon.setText(R.string.app_cart_coupon_apply);
                }
            }
        }
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder viewHolder, CartData data, int pos) {
        if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;

        } else if (viewHolder instanceof ProductViewHolder) {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            // Rows bound while the listener is null get no new handlers.
            if (cartEventListener != null && data.item instanceof CartData.Product) {
                CartData.Product product = (CartData.Product) data.item;
                holder.cart_ibt_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Room products also pass their roomId.
                        if (product.isRoom)
                            cartEventListener.deleteProduct(product.id, product.roomId);
                        else
                            cartEventListener.deleteProduct(product.id);
                    }
                });

                holder.cart_item_et_qty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done action is handled; returning true consumes it, and any
                        // other action returns false so it runs as usual.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // A result of 0 or more is sent as the new quantity, so 0 is allowed.
                            // A negative result puts the bound qty back into the field, e.g. bound
                            // 2 with result -1 shows "2" again.
                            int qty = Util.toInterger(holder.cart_item_et_qty.getText().toString(), -1);
                            if (qty >= 0) {
                                cartEventListener.updateAmountProduct(product.id, qty);
                            } else
                                holder.cart_item_et_qty.setText(product.qty + "");
                            return true;
                        }
                        return false;
                    }
                });
            }
        } else if (viewHolder instanceof RoomControlViewHolder) {
            RoomControlViewHolder mHolder = (RoomControlViewHolder) viewHolder;
            if (data.item instanceof CartData.RoomControl) {
                CartData.RoomControl room = (CartData.RoomControl) data.item;
                // Checked once at bind, as for products.
                if (cartEventListener != null) {
                    mHolder.cart_item_layout_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // data.item is the same object as room, so this id equals room.id.
                            cartEventListener.deleteRoom(data.item.id);
                        }
                    });
                    mHolder.cart_room_et_qty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                // Same rule as the product field: 0 or more is sent, a negative
                                // value restores the bound room qty.
                                int qty = Util.toInterger(mHolder.cart_room_et_qty.getText().toString(), -1);
                                if (qty >= 0) {
                                    cartEventListener.updateAmountRoom(room.id, qty);
                                } else
                                    mHolder.cart_room_et_qty.setText(room.qty + "");
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        } else if (viewHolder instanceof RoomTotalViewHolder) {
            RoomTotalViewHolder holder = (RoomTotalViewHolder) viewHolder;

        } else if (viewHolder instanceof TotalViewHolder) {
            TotalViewHolder holder = (TotalViewHolder) viewHolder;

        } else if (viewHolder instanceof RemarkViewHolder) {
            RemarkViewHolder holder = (RemarkViewHolder) viewHolder;
            if (data.item instanceof CartData.Remark) {
                // Each change notifies the listener and writes the text back into the Remark, so a
                // later bind shows what was typed. The watcher of an earlier bind is removed first.
                holder.cart_et_remark.removeTextChangedListener(holder.remarkWatcher);
                // A new watcher is made per bind, so it writes to the row bound now; it is kept on
                // the holder so the next bind can detach it.
                holder.remarkWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The listener is checked on each change, so a listener set after binding
                        // still gets remark edits.
                        if (cartEventListener != null) {
                            cartEventListener.onCartEditRemark(s.toString());
                        }
                        ((CartData.Remark) data.item).remark = s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                holder.cart_et_remark.addTextChangedListener(holder.remarkWatcher);
            }
        } else if (viewHolder instanceof CouponViewHolder) {
            final CouponViewHolder mHolder = (CouponViewHolder) viewHolder;
            if (data.item instanceof CartData.Coupon) {
                // setOnClickListener keeps one listener, so this replaces the one from an earlier
                // bind.
                mHolder.cart_bt_coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cartEventListener != null) {
                            // hasCoupon is read at click time and negated: with no coupon, add is
                            // true (apply the typed code); with one, add is false (remove it). The
                            // holder is passed so the listener can change the field and button.
                            cartEventListener.onAddRemoveCoupon(mHolder.cart_et_coupon.getText().toString(), !((CartData.Coupon) data.item).hasCoupon, mHolder);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's item subclass alone decides the view type.
        return getItem(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CartData.TYPE_TITLE) {
            View vItem = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_title, parent, false);
            return new TitleViewHolder(vItem);
        } else if (viewType == CartData.TYPE_PRODUCT) {
            View vItem = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_product, parent, false);
            return new ProductViewHolder(vItem);
        } else if (viewType == CartData.TYPE_ROOMCONTROL) {
            View vItem = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_room_control, parent, false);
            return new RoomControlViewHolder(vItem);
        } else if (viewType == CartData.TYPE_ROOMTOTAL) {
            View vItem = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_total, parent, false);
            return new RoomTotalViewHolder(vItem);
        } else if (viewType == CartData.TYPE_TOTAL) {
            View vItem = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_total, parent, false);
            return new TotalViewHolder(vItem);
        } else if (viewType == CartData.TYPE_REMARK) {
            View vItem = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_remark, parent, false);
            return new RemarkViewHolder(vItem);
        } else if (viewType == CartData.TYPE_COUPON) {
            View vItem = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_cart_coupon, parent, false);
            return new CouponViewHolder(vItem);
        }
        return null;
    }

    /**
     * Set this before rows bind; product and room-control rows already bound keep the handlers
     * they got before.
     */
    public void setCartEventListener(CartEventListener listener) {
        cartEventListener = listener;
    }

    /**
     * Receives every user action from the cart rows; ids are the BaseItem id of the row concerned.
     */
    public interface CartEventListener {
        void onCartEditRemark(String s);

        /**
         * add is true to apply code and false to remove the current coupon; holder gives access to
         * the coupon field and button.
         */
        void onAddRemoveCoupon(String code, boolean add, CouponViewHolder holder);

        void deleteProduct(int id);

        /**
         * Used for products that belong to a room, with that room's id.
         */
        void deleteProduct(int id, int roomId);

        void deleteRoom(int id);

        void updateAmountProduct(int id, int qty);

        void updateAmountRoom(int id, int qty);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView cart_title;
        ImageView cart_icon;

        public TitleViewHolder(View vItem) {
            super(vItem);
            cart_title = (TextView) vItem.findViewById(R.id.cart_title);
            cart_icon = (ImageView) vItem.findViewById(R.id.cart_icon);
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView cart_title, cart_item_tv_normal_price, cart_item_tv_normal_thb;
        TextView cart_item_tv_price, cart_item_tv_thb;
        ImageButton cart_ibt_delete;
        ImageView cart_photo;
        EditText cart_item_et_qty;

        public ProductViewHolder(View vItem) {
            super(vItem);
            cart_title = (TextView) vItem.findViewById(R.id.cart_title);
            cart_photo = (ImageView) vItem.findViewById(R.id.cart_photo);
            cart_item_tv_price = (TextView) vItem.findViewById(R.id.cart_item_tv_price);
            cart_item_tv_thb = (TextView) vItem.findViewById(R.id.cart_item_tv_thb);
            cart_ibt_delete = (ImageButton) vItem.findViewById(R.id.cart_ibt_delete);
            cart_item_et_qty = (EditText) vItem.findViewById(R.id.cart_item_et_qty);
            cart_item_tv_normal_price = (TextView) vItem.findViewById(R.id.cart_item_tv_normal_price);
            cart_item_tv_normal_thb = (TextView) vItem.findViewById(R.id.cart_item_tv_normal_thb);
        }
    }

    public static class RoomControlViewHolder extends RecyclerView.ViewHolder {
        EditText cart_room_et_qty;
        LinearLayout cart_item_layout_delete;

        public RoomControlViewHolder(View vItem) {
            super(vItem);
            cart_room_et_qty = (EditText) vItem.findViewById(R.id.cart_room_et_qty);
            cart_item_layout_delete = (LinearLayout) vItem.findViewById(R.id.cart_item_layout_delete);
        }
    }

    public static class TotalViewHolder extends RecyclerView.ViewHolder {
        TextView cart_total_text;
        TextView cart_total_price;
        TextView cart_total_thb;

        public TotalViewHolder(View vItem) {
            super(vItem);
            cart_total_text = (TextView) vItem.findViewById(R.id.cart_total_text);
            cart_total_price = (TextView) vItem.findViewById(R.id.cart_total_price);
            cart_total_thb = (TextView) vItem.findViewById(R.id.cart_total_thb);
        }
    }

    /**
     * Finds the same views as TotalViewHolder in the shared total layout, plus a break view.
     */
    public static class RoomTotalViewHolder extends TotalViewHolder {
        View cart_total_break;

        public RoomTotalViewHolder(View vItem) {
            super(vItem);
            cart_total_break = vItem.findViewById(R.id.cart_total_break);
        }
    }

    public static class RemarkViewHolder extends RecyclerView.ViewHolder {
        EditText cart_et_remark;
        /**
         * Watcher attached by the latest setEvent; null until the first bind, and removed before a
         * new one is added.
         */
        TextWatcher remarkWatcher;

        public RemarkViewHolder(View vItem) {
            super(vItem);
            cart_et_remark = (EditText) vItem.findViewById(R.id.cart_et_remark);
        }
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so a CartEventListener can read and change them.
         */
        public EditText cart_et_coupon;
        public Button cart_bt_coupon;

        public CouponViewHolder(View vItem) {
            super(vItem);
            cart_et_coupon = (EditText) vItem.findViewById(R.id.cart_et_coupon);
            cart_bt_coupon = (Button) vItem.findViewById(R.id.cart_bt_coupon);
        }
    }
}
