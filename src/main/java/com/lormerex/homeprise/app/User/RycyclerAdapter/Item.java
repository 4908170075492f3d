/*
 * Carries one row for AccountSettingAdapter: type selects the row layout, the username and URL
 * constructor serves the header, the order constructor serves order rows, and the type-only
 * constructor serves the empty state.
 */
package com.lormerex.homeprise.app.User.RycyclerAdapter;

import com.lormerex.homeprise.app.Order.OrderList.RecyclerAdapter.OrderListItem;

public class Item {
    public int type;
    public String username;
    public String userProfileUrl = "";
    public OrderListItem orderItem;

    public Item(int type) {
        this.type = type;
    }

    public Item(String username, String userProfileUrl, int type) {
        this.username = username;
        this.userProfileUrl = userProfileUrl;
        this.type = type;
    }

    public Item(OrderListItem orderItem, int type) {
        this.type = type;
        this.orderItem = orderItem;
    }
}
