/*
 * A product brand with its numeric id, display name and icon Photo, all read through getters.
 */
package com.lormerex.homeprise.Model;

public class Brand {

    private int id;
    private String name;
    private Photo icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Photo getIcon() {
        return icon;
    }
}
