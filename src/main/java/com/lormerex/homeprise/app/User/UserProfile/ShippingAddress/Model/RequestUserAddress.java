/*
 * Collects the values of an address form for the save and update requests. It has setters and no
 * getters, so the values leave the object only through code that reads its private fields
 * directly. A field that is never set stays null for strings and 0 for the ids and addressType.
 * Location is given as province, district and sub-district ids, where UserAddress returns whole
 * objects.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model;

/**
 * Body of the address save and update requests; its field names are the keys the server reads.
 */
public class RequestUserAddress {

    private String name;
    private String surname;
    private String phone;
    private String taxId;
    private String companyName;
    private String address;
    private String roomNumber;
    private String floor;
    private String buildingName;
    private String zipcode;
    private String houseNumber;
    /**
     * Latitude and longitude are held as strings, not numbers, so no numeric check or rounding
     * happens here.
     */
    private String latitude;
    private String longitude;
    private int countryId;
    private int provinceId;
    private int districtId;
    private int subDistrictId;
    /**
     * The owner is given by userId and userProfileId; no field holds the address's own id, unlike
     * UserAddress.id.
     */
    private int userId;
    private int userProfileId;
    private int addressType;

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setSubDistrictId(int subDistrictId) {
        this.subDistrictId = subDistrictId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserProfileId(int userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }
}
