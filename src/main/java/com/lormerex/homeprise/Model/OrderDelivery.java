/*
 * One delivery row of an order: the product, both by refProductId and as a nested Product, the
 * room it came with through refRoomId and roomName, the amount and a status code.
 */
package com.lormerex.homeprise.Model;

public class OrderDelivery {

    /**
     * 0 for a product ordered on its own.
     */
    private int refRoomId;
    private int refProductId;
    private Product product;
    private String roomName;
    private int status;
    private int amount;

    public int getRefRoomId() {
        return refRoomId;
    }

    public int getRefProductId() {
        return refProductId;
    }

    public Product getProduct() {
        return product;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }
}
