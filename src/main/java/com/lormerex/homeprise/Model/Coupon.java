package com.lormerex.homeprise.Model;

/**
 * The coupon applied to a cart or an order (their "couponCode").
 */
public class Coupon {

    private int id;
    private String code;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
