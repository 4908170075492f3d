/*
 * Read-only view of one saved address. Every field is private and has a getter, with no setter or
 * constructor, so any value other than the default can only be written by reflection, such as a
 * JSON mapper filling it from a response. Location comes back as Province, District and
 * SubDistrict objects, while RequestUserAddress takes ids for them.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model;

import com.lormerex.homeprise.Model.District;
import com.lormerex.homeprise.Model.Province;
import com.lormerex.homeprise.Model.SubDistrict;

public class UserAddress {

    /**
     * The address's own id; RequestUserAddress has no field to carry it.
     */
    private int id;
    private String name;
    private String surname;
    private String phone;
    private String taxId;
    private String companyName;
    private String address;
    /**
     * 1 for a house, 2 for a condo.
     */
    private int addressType;
    private String roomNumber;
    private String buildingName;
    private String floor;
    private Province province;
    private District district;
    private SubDistrict subDistrict;
    private String zipcode;
    /**
     * Coordinates are strings, matching RequestUserAddress.
     */
    private String latitude;
    private String longitude;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getPhone() {
        return phone;
    }

    public String getTaxId() {
        return taxId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAddress() {
        return address;
    }

    public int getAddressType() {
        return addressType;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloor() {
        return floor;
    }

    public Province getProvince() {
        return province;
    }

    public District getDistrict() {
        return district;
    }

    public SubDistrict getSubDistrict() {
        return subDistrict;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
