package com.lormerex.homeprise.app.Filter.Model;

import java.util.List;

/**
 * The state of one filter chip: its tag, the names chosen under it, how many items were chosen
 * (sizeAllItem, above 0 means selected) and how many there were to choose from (totalSize).
 */
public class StateFilter {
    private List<String> name;
    private String tag;
    private int sizeAllItem;
    private int totalSize;

    public StateFilter() {
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSizeAllItem() {
        return sizeAllItem;
    }

    public void setSizeAllItem(int sizeAllItem) {
        this.sizeAllItem = sizeAllItem;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
