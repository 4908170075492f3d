/*
 * An image reference that holds only its URL string.
 */
package com.lormerex.homeprise.Model;

public class Photo {

    private String url;

    public String getUrl() {
        return url;
    }
}
