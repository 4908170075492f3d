/*
 * Wraps the list of banner entries; the list stays null when no value is set.
 */
package com.lormerex.homeprise.Model;

import java.util.List;

public class Banner {

    private List<BannerPrototype> banners;

    public List<BannerPrototype> getBanners() {
        return banners;
    }
}
