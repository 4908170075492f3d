/*
 * A portfolio entry made of its id and the list of Photos it shows.
 */
package com.lormerex.homeprise.Model;

import java.util.List;

public class DesignerPortfolio {

    private int id;
    private List<Photo> photos;

    public int getId() {
        return id;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
