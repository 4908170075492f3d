/*
 * One product line of an order, which names the product only by its id, with the amount and the
 * code of the price tier that applied.
 */
package com.lormerex.homeprise.Model;

public class OrderItem {

    private int productId;
    private int amount;
    /**
     * Which product price applies: 1 price, 2 normalPrice, 3 promotionPrice, 4 privilegePrice.
     */
    private int priceType;

    public int getProductId() {
        return productId;
    }

    public int getAmount() {
        return amount;
    }

    public int getPriceType() {
        return priceType;
    }
}
