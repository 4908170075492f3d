package com.lormerex.homeprise.app.Product.Brand.RecyclerAdapter;

/**
 * Row model for the brand strip. imageUrl must not be null; an empty string shows the default
 * image. selected is flipped by the click handler.
 */
public class Item {
    public String imageUrl;
    public int id;
    public String name;
    public boolean selected = false;

    public Item(int id, String name, String imageUrl) {
        this.imageUrl = imageUrl;
        this.id = id;
        this.name = name;
    }
}
