/*
 * A sub-district, listed under District and holding only its id and name.
 */
package com.lormerex.homeprise.Model;

public class SubDistrict {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
