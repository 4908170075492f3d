/*
 * Wraps one grid entry, either a designer profile header or a portfolio image; getType maps the
 * wrapped object's class to the view type that the adapter and the grid span lookup use.
 */
package com.lormerex.homeprise.app.Designer.RecyclerAdapter;

public class Item {
    public static final int TYPE_PROFILE = 1;
    public static final int TYPE_PORTFOLIO = 2;

    public BaseItem item;

    public Item(BaseItem i) {

        item = i;
    }

    public int getType() {

        if (item instanceof Portfolio) {
            return TYPE_PORTFOLIO;
        }

        if (item instanceof Profile) {
            return TYPE_PROFILE;
        }

        // A BaseItem that is neither subclass is treated as a portfolio cell, so getType only ever
        // returns 1 or 2.
        return TYPE_PORTFOLIO;
    }

    public static class BaseItem {
        public int id;
        public String name;
        public String imageUrl;
    }

    public static class Profile extends BaseItem {
        public int yearExp;
        public String address;
    }

    public static class Portfolio extends BaseItem {}
}
