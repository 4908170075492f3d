/*
 * Pairs an int id, matched against the selected id, with display text.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter;

public class SelectDropdownItem {
    int id;
    String name;

    public SelectDropdownItem(int id, String name){
        this.id = id;
        this.name = name;
    }
}
