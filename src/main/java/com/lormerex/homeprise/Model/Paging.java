package com.lormerex.homeprise.Model;

import java.util.List;

/**
 * One page of a list reply: {"data": [...], "pagination": {...}}.
 */
public class Paging<T> {

    private List<T> data;
    private Pagination pagination;

    public List<T> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
