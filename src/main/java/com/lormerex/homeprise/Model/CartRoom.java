/*
 * One room line of a cart, with its own line id, the amount and the line totals. It holds both a
 * nested Room and a separate roomId; getRoomId returns that field, not room.getId(), so the two
 * are read apart.
 */
package com.lormerex.homeprise.Model;

public class CartRoom {

    private int id;
    private Room room;
    private int roomId;
    private int amount;
    private double totalPrice;
    private double totalDiscount;

    public int getId() {
        return id;
    }

    public Room getRoom() {
        return room;
    }

    public int getRoomId() {
        return roomId;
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
