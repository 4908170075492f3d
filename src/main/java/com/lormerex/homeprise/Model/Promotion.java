/*
 * A promotion applied to a cart or an order, known only by its name.
 */
package com.lormerex.homeprise.Model;

public class Promotion {

    private String name;

    public String getName() {
        return name;
    }
}
