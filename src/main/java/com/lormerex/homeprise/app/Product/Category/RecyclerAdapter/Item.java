/*
 * Holds one category grid cell's id, display name and image URL in public, mutable fields.
 */
package com.lormerex.homeprise.app.Product.Category.RecyclerAdapter;

public class Item {
    public String imageUrl;
    public int id;
    public String name;

    public Item(int id, String name, String imageUrl) {
        this.imageUrl = imageUrl;
        this.id = id;
        this.name = name;
    }

    public Item() {
    }
}
