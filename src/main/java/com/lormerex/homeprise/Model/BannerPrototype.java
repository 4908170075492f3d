/*
 * One banner entry, which holds only its image as a Photo.
 */
package com.lormerex.homeprise.Model;

public class BannerPrototype {

    private Photo image;

    public Photo getImage() {
        return image;
    }
}
