/*
 * The user's cart, holding rooms and single products in separate lists, the applied coupon, a
 * price breakdown, promotions and a remark. No setter or constructor exists, so any field left
 * unset stays null or 0. Order carries the same set of price fields.
 */
package com.lormerex.homeprise.Model;

import java.util.List;

public class Cart {

    private int id;
    private List<CartRoom> rooms;
    private List<CartItem> items;
    /**
     * Null when no coupon is applied.
     */
    private Coupon couponCode;
    /**
     * The three discount amounts are independent doubles, and nothing here derives one from
     * another, so any sum they make is as received.
     */
    private double totalDiscount;
    private double billingDiscount;
    private double couponDiscount;
    /**
     * The grand total, shipping and VAT included.
     */
    private double totalPrice;
    private double shippingPrice;
    private double vat;
    private List<Promotion> promotions;
    private String remark;

    public int getId() {
        return id;
    }

    public List<CartRoom> getRooms() {
        return rooms;
    }

    public List<CartItem> getItems() {
        return items;
    }

    public Coupon getCouponCode() {
        return couponCode;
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

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public String getRemark() {
        return remark;
    }
}
