/*
 * Wraps one cart row item and reports its row type for the adapter. The runtime subclass of
 * BaseItem held in item decides the type: getType walks an instanceof chain and returns one of
 * seven consecutive constants. Each subclass adds only the fields its row needs.
 */
package com.lormerex.homeprise.app.Cart.CartRecyclerAdapter;

public class CartData {
    /**
     * Values run 1 to 7, each built from the one before, so inserting a constant shifts every
     * later value; onCreateViewHolder compares view types against these.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_PRODUCT = TYPE_TITLE + 1;
    public static final int TYPE_ROOMCONTROL = TYPE_PRODUCT + 1;
    public static final int TYPE_ROOMTOTAL = TYPE_ROOMCONTROL + 1;
    public static final int TYPE_TOTAL = TYPE_ROOMTOTAL + 1;
    public static final int TYPE_REMARK = TYPE_TOTAL + 1;
    public static final int TYPE_COUPON = TYPE_REMARK + 1;

    /**
     * Payload of the row; its subclass, not a stored number, decides the row type.
     */
    public CartData.BaseItem item;

    public static class BaseItem {
        public int id;
        public String name;
    }

    public static class Title extends BaseItem {
        /**
         * Zero or negative makes the adapter show its default home icon.
         */
        public int iconResId = 0;
    }

    public static class Product extends BaseItem {
        public int qty;
        public double price;
        public double normalPrice;
        public String imageUrl;
        /**
         * A true value hides the price views, disables quantity editing and sends roomId along
         * with id on delete.
         */
        public boolean isRoom = false;
        public int roomId = 0;
    }

    public static class RoomControl extends BaseItem {
        public int qty;
    }

    public static class RoomTotal extends BaseItem {
        public double price;
        /**
         * Used as a flag by the adapter: -1 or lower shows a plain total, above 0 a discount
         * total.
         */
        public double normalPrice;
    }

    public static class Total extends BaseItem {
        public double price;
        public double normalPrice;
        /**
         * String resource id for the row label.
         */
        public int titleId;
    }

    public static class Remark extends BaseItem {
        public String remark;
    }

    public static class Coupon extends BaseItem {
        public String code;
        public boolean hasCoupon;
    }

    /**
     * instanceof is false for null, so a null item or a plain BaseItem falls through to
     * TYPE_TITLE.
     */
    public int getType() {
        if (item instanceof Title)
            return TYPE_TITLE;
        else if (item instanceof Product)
            return TYPE_PRODUCT;
        else if (item instanceof RoomControl)
            return TYPE_ROOMCONTROL;
        else if (item instanceof RoomTotal)
            return TYPE_ROOMTOTAL;
        else if (item instanceof Total)
            return TYPE_TOTAL;
        else if (item instanceof Remark)
            return TYPE_REMARK;
        else if (item instanceof Coupon)
            return TYPE_COUPON;

        return TYPE_TITLE;
    }

    public CartData(CartData.BaseItem item) {
        this.item = item;
    }
}
