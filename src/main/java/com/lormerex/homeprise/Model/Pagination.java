/*
 * The page count of a list reply; Paging holds it beside the page's data.
 */
package com.lormerex.homeprise.Model;

public class Pagination {

    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }
}
