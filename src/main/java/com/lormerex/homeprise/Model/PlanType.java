/*
 * A plan type with its id, name and list of Photos; Room holds one as planType.
 */
package com.lormerex.homeprise.Model;

import java.util.List;

public class PlanType {

    private int id;
    private String name;
    private List<Photo> photos;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
