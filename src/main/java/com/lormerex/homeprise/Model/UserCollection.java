/*
 * A user's collection of rooms or products, where the type tells which. Util.findCollectionId
 * returns the id of the first collection of a given type, so any later collection of the same type
 * is never picked there.
 */
package com.lormerex.homeprise.Model;

import java.util.List;

public class UserCollection {

    private int id;
    /**
     * 1 for a collection of products, 2 for rooms.
     */
    private int type;
    private List<Room> rooms;
    private List<Product> products;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public List<Product> getProducts() {
        return products;
    }
}
