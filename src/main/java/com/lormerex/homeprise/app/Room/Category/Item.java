package com.lormerex.homeprise.app.Room.Category;

/**
 * One category chip of ItemAdapter: its name and whether it is selected.
 */
public class Item {
    public String name;
    public boolean selected;
}
