package com.lormerex.homeprise.app.Filter.RecyclerAdapter;

/**
 * One row of the filter menu. type is one of FilterAdapter's FILTER_NORMAL, FILTER_SORT_HEADER or
 * FILTER_SORT_ITEM and picks the row layout.
 */
public class FilterItem {
    public int id;
    public String name;
    public int type;
    public boolean selected;

    public FilterItem(int id, String name, int type, boolean selected) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.selected = selected;
    }

    /**
     * Header row: id 0, not selected.
     */
    public FilterItem(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
