package com.lormerex.homeprise.app.Filter.RecyclerAdapter;

/**
 * One filter chip. id is the index of its entry in the host's state filter list and type is that
 * entry's tag (TAG_PRICE, TAG_STYLE, ...).
 */
public class FilterListItem {
    public int id;
    public String name;
    public String type;
    public boolean selected;

    public FilterListItem(int id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * Returns this item so it can be set inline, e.g. addItem(new FilterListItem(...).setSelected(true)).
     */
    public FilterListItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
