package com.lormerex.homeprise.Model;

/**
 * One product of a room and its amount in that room.
 */
public class ProductItem {

    private Product product;
    private int amount;

    public Product getProduct() {
        return product;
    }

    public int getAmount() {
        return amount;
    }
}
