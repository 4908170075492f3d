/*
 * A payment method with its id, name and default flag; isIsDefault returns the isDefault field.
 */
package com.lormerex.homeprise.Model;

public class Payment {

    private int id;
    private String name;
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIsDefault() {
        return isDefault;
    }
}
