/*
 * Models one row of the order-detail list as a type code plus one payload object. Each constructor
 * pairs the type with one kind of payload and leaves the other payload fields null, so the type
 * must match the payload given: the adapter picks a view holder from the type and then reads only
 * that holder's payload. The nested classes carry the row data, with defaults that the adapter
 * treats as "not set".
 */
package com.lormerex.homeprise.app.Order.OrderDetail.RecyclerAdapter;

public class OrderDetailItem {
    /**
     * One of the OrderDetailAdapter view-type codes; nothing here checks that it agrees with the
     * payload, and a PriceItem may be paired with either PRICE_ITEM or PRICE_DISCOUNT_ITEM.
     */
    public int type;
    public HeaderItem header;
    public ProductItem productItem;
    public PriceItem priceItem;
    public AddressItem address;
    public UserRemark userRemark;

    public OrderDetailItem() {
    }

    public OrderDetailItem(int type) {
        this.type = type;
    }

    public OrderDetailItem(int type, HeaderItem header) {
        this.type = type;
        this.header = header;
    }


    public OrderDetailItem(int type, ProductItem productItem) {
        this.type = type;
        this.productItem = productItem;
    }

    public OrderDetailItem(int type, PriceItem priceItem) {
        this.type = type;
        this.priceItem = priceItem;
    }

    public OrderDetailItem(int type, AddressItem address) {
        this.type = type;
        this.address = address;
    }

    public OrderDetailItem(int type, UserRemark userRemark) {
        this.type = type;
        this.userRemark = userRemark;
    }

    public static class HeaderItem {
        public String title;
        /**
         * An empty subtitle hides the subtitle view, and a color of -1 makes the adapter fall back
         * to black; constructors that omit these values keep the defaults.
         */
        public String subTitle = "";
        public int colorTitle = -1;
        public int colorSubTitle = -1;

        public HeaderItem(String title) {
            this.title = title;
        }

        public HeaderItem(String title, int colorTitle) {
            this.title = title;
            this.colorTitle = colorTitle;
        }

        public HeaderItem(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }

        public HeaderItem(String title, String subTitle, int colorTitle) {
            this.title = title;
            this.subTitle = subTitle;
            this.colorTitle = colorTitle;
        }

        public HeaderItem(String title, String subTitle, int colorTitle, int colorSubTitle) {
            this.title = title;
            this.subTitle = subTitle;
            this.colorTitle = colorTitle;
            this.colorSubTitle = colorSubTitle;
        }
    }

    public static class ProductItem {
        public int productId;
        public String productName;
        /**
         * amount fills the quantity format; a totalPrice below totalNormalPrice marks the product
         * as discounted, so the normal price is shown as well.
         */
        public int amount;
        public double totalPrice;
        public double totalNormalPrice;
        /**
         * A drawable resource id for the status icon; the two payment-status icons get a different
         * background ring in the adapter.
         */
        public int iconRes;

        public ProductItem(int productId, String productName, int amount, double totalPrice, double totalNormalPrice, int iconRes) {
            this.productId = productId;
            this.productName = productName;
            this.amount = amount;
            this.totalPrice = totalPrice;
            this.totalNormalPrice = totalNormalPrice;
            this.iconRes = iconRes;
        }
    }

    public static class PriceItem {
        public String title;
        public double price;
        /**
         * Highlighted rows use the summary background and title color.
         */
        public boolean highlight = false;

        public PriceItem(String title, double price) {
            this.title = title;
            this.price = price;
        }

        public PriceItem(String title, double price, boolean highlight) {
            this.title = title;
            this.price = price;
            this.highlight = highlight;
        }
    }

    public static class AddressItem {
        public String name = "";
        public String surname = "";
        public String phone = "";
        public String taxNumber = "";
        public String companyName = "";
        public String address = "";
        public String roomNumber = "";
        public String building = "";
        public String floor = "";
        public String provinceName = "";
        public String districtName = "";
        public String subDistrictName = "";
        public String zipcode = "";
        /**
         * True selects the customer-name line; false marks a billing address, which shows the
         * company name and tax number when those are non-blank.
         */
        public boolean isShipping = true;
        public int id;

        /**
         * Every string argument is stored as "" when it is null, because the adapter calls
         * equals() and trim() on these fields without null checks.
         */
        public AddressItem(int id, String name, String surname, String phone, String taxNumber, String companyName, String address, String roomNumber, String building, String floor, String provinceName, String districtName, String subDistrictName, String zipcode, boolean isShipping) {
            this.id = id;
            this.name = name != null ? name : "";
            this.surname = surname != null ? surname : "";
            this.phone = phone != null ? phone : "";
            this.taxNumber = taxNumber != null ? taxNumber : "";
            this.companyName = companyName != null ? companyName : "";
            this.address = address != null ? address : "";
            this.roomNumber = roomNumber != null ? roomNumber : "";
            this.building = building != null ? building : "";
            this.floor = floor != null ? floor : "";
            this.provinceName = provinceName != null ? provinceName : "";
            this.districtName = districtName != null ? districtName : "";
            this.subDistrictName = subDistrictName != null ? subDistrictName : "";
            this.zipcode = zipcode != null ? zipcode : "";
            this.isShipping = isShipping;
        }
    }

    public static class UserRemark {
        /**
         * May be null or empty; the adapter then hides the remark text.
         */
        public String remark;

        public UserRemark(String remark) {
            this.remark = remark;
        }
    }
}
