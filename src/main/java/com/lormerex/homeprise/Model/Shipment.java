/*
 * A shipping option with its id and whether it is the default.
 */
package com.lormerex.homeprise.Model;

public class Shipment {

    private int id;
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public boolean isIsDefault() {
        return isDefault;
    }
}
