/*
 * A placed order, holding a numeric id beside the displayId string, payment and delivery status
 * codes, three line lists, the Cart-like price breakdown, two addresses and the payment endpoint.
 * The status codes stay raw ints here, and Util.getPaymentStatus and Util.getDeliveryStatus turn
 * them into labels. Every field is read-only through getters.
 */
package com.lormerex.homeprise.Model;

import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model.UserAddress;

import java.util.List;

public class Order {

    private int id;
    private String displayId;
    /**
     * An unlisted code is shown as a failed payment by Util.getPaymentStatus, so a new status code
     * needs a case there.
     */
    private int paymentStatus;
    /**
     * An unlisted code, including 10, falls to the waiting-for-delivery label in
     * Util.getDeliveryStatus.
     */
    private int deliveryStatus;
    /**
     * items refers to products only by id, while orderDeliveries carries the full Product together
     * with the room name.
     */
    private List<OrderItem> items;
    private List<OrderRoom> rooms;
    private List<OrderDelivery> orderDeliveries;
    /**
     * Kept as the raw timestamp string.
     */
    private String updatedAt;
    private double totalDiscount;
    private double billingDiscount;
    private double couponDiscount;
    /**
     * The grand total, shipping and VAT included.
     */
    private double totalPrice;
    private double shippingPrice;
    private double vat;
    private Coupon couponCode;
    private List<Promotion> promotions;
    /**
     * These are two separate references, and nothing here ties invoiceAddress to shippingAddress.
     */
    private UserAddress shippingAddress;
    private UserAddress invoiceAddress;
    private String userRemark;
    /**
     * The payment request is built from orderPaymentUrl together with orderPaymentParameter.
     */
    private String orderPaymentUrl;
    /**
     * A JSON object held as a string: the fields to post to orderPaymentUrl.
     */
    private String orderPaymentParameter;

    public int getId() {
        return id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public List<OrderRoom> getRooms() {
        return rooms;
    }

    public List<OrderDelivery> getOrderDeliveries() {
        return orderDeliveries;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public double getBillingDiscount() {
        return billingDiscount;
    }

    public double getCouponDiscount() {
        return couponDiscount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getShippingPrice() {
        return shippingPrice;
    }

    public double getVat() {
        return vat;
    }

    public Coupon getCouponCode() {
        return couponCode;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public UserAddress getShippingAddress() {
        return shippingAddress;
    }

    public UserAddress getInvoiceAddress() {
        return invoiceAddress;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public String getOrderPaymentUrl() {
        return orderPaymentUrl;
    }

    public String getOrderPaymentParameter() {
        return orderPaymentParameter;
    }
}
