/*
 * One product line of a cart: the product, how many were added, and that line's total price and
 * total discount.
 */
package com.lormerex.homeprise.Model;

public class CartItem {

    private Product product;
    private int amount;
    private double totalPrice;
    private double totalDiscount;

    public Product getProduct() {
        return product;
    }

    public int getAmount() {
        return amount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }
}
