/*
 * Plain data holder for one selectable list entry: a numeric id, a display name and an image URL.
 */
package com.lormerex.homeprise.app.User.SelectDeveloper.RecyclerAdapter;

public class Item {

    public String imageUrl;
    public int id;
    public String name;

    public Item(int  id, String name, String imageUrl) {
        this.imageUrl = imageUrl;

        this.id = id;
        this.name = name;
    }

    public Item() {
    }

}
