/*
 * A district with its id, name, sub-districts and zipcode. Province nests these, and the zipcode
 * is kept as text rather than as a number.
 */
package com.lormerex.homeprise.Model;

import java.util.List;

public class District {

    private int id;
    private String name;
    private List<SubDistrict> subDistricts;
    private String zipcode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubDistrict> getSubDistricts() {
        return subDistricts;
    }

    public String getZipcode() {
        return zipcode;
    }
}
