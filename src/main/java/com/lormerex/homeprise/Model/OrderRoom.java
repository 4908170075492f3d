/*
 * One room line of an order, with the nested Room, the amount and the line totals. priceType is a
 * bare int code here, as it is on OrderItem.
 */
package com.lormerex.homeprise.Model;

public class OrderRoom {

    private int refRoomId;
    private Room room;
    private int amount;
    private double totalPrice;
    private double totalDiscount;
    private int priceType;

    public int getRefRoomId() {
        return refRoomId;
    }

    public Room getRoom() {
        return room;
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

    public int getPriceType() {
        return priceType;
    }
}
