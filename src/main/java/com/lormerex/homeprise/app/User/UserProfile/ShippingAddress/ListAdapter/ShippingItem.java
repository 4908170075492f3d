/*
 * Holds one shipping address in the form the address list displays it, with every text field
 * normalised so that null becomes an empty string. That lets the list adapter compare fields with
 * equals("") and join them into text without null checks.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter;

public class ShippingItem {

    public int id;
    public String name = "";
    public String surname = "";
    public String phone = "";

    public String taxNumber = "";
    public String companyName = "";

    public String address = "";
    /**
     * 1 is the house type that ShippingListAdapter tests for; any other value is shown with
     * building, floor and room.
     */
    public int addressType = 1;
    public String roomNumber = "";
    public String building = "";
    public String floor = "";
    public String provinceName = "";
    public String districtName = "";
    public String subDistrictName = "";

    /**
     * Only id and addressType are stored as given; each string argument that is null is stored as
     * an empty string.
     */
    public ShippingItem(int id, String name, String surname, String phone, String taxNumber, String companyName, String address, int addressType, String roomNumber, String building, String floor, String provinceName, String districtName, String subDistrictName) {
        this.id = id;
        this.name = name == null ? "" : name;
        this.surname = surname == null ? "" : surname;
        this.phone = phone == null ? "" : phone;
        this.taxNumber = taxNumber == null ? "" : taxNumber;
        this.companyName = companyName == null ? "" : companyName;
        this.address = address == null ? "" : address;
        this.addressType = addressType;
        this.roomNumber = roomNumber == null ? "" : roomNumber;
        this.building = building == null ? "" : building;
        this.floor = floor == null ? "" : floor;
        this.provinceName = provinceName == null ? "" : provinceName;
        this.districtName = districtName == null ? "" : districtName;
        this.subDistrictName = subDistrictName == null ? "" : subDistrictName;
    }

}
