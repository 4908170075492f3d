/*
 * An account role, identified only by its numeric id.
 */
package com.lormerex.homeprise.Model;

public class Role {

    private int id;

    public int getId() {
        return id;
    }
}
