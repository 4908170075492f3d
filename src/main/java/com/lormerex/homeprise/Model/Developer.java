/*
 * A developer with its id, name and image Photo, referred to by Room and listed on User.
 */
package com.lormerex.homeprise.Model;

public class Developer {

    private int id;
    private String name;
    private Photo image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Photo getImage() {
        return image;
    }
}
