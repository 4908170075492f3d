/*
 * Wraps each row of the cart address list in one holder whose item subclass sets the row type:
 * shipping title, shipping address, billing title or billing address, the last three carrying a
 * checked flag shown as selection.
 */
package com.lormerex.homeprise.app.Cart.AddressRecyclerAdapter;

public class AddressData {
    public static final int TYPE_TITLE_SHIPPING = 1;
    public static final int TYPE_TITLE_BILLING = 3;
    public static final int TYPE_SHIPPING_ADDRESS = 2;
    public static final int TYPE_BILLING_ADDRESS = 4;

    public BaseItem item;

    public AddressData(BaseItem item) {
        this.item = item;
    }

    /**
     * Maps the item's runtime class to a row type; anything that fails the first three checks,
     * including a plain BaseItem or a null item, yields TYPE_BILLING_ADDRESS.
     */
    public int getType() {
        if (item instanceof TitleShipping) {
            return TYPE_TITLE_SHIPPING;
        } else if (item instanceof TitleBilling) {
            return TYPE_TITLE_BILLING;
        } else if (item instanceof ShippingAddress) {
            return TYPE_SHIPPING_ADDRESS;
        }
        return TYPE_BILLING_ADDRESS;
    }


    public static class BaseItem {
        public String name;
        public int id;
    }

    public static class TitleShipping extends BaseItem {

    }

    public static class ShippingAddress extends BaseItem {
        public boolean checked = false;
    }

    public static class TitleBilling extends BaseItem {
        public boolean checked = false;
    }

    public static class BillingAddress extends BaseItem {
        public boolean checked = false;
    }
}
