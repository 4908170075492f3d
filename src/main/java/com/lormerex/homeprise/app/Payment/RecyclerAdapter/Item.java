package com.lormerex.homeprise.app.Payment.RecyclerAdapter;

/**
 * Row model for the payment method list. The last row is the footer and carries no payment.
 */
public class Item {
    public int id;
    public String name;
    public int icon;

    public Item(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }
}
