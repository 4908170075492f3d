/*
 * Plain holder for one order row; the order list adapter reads displayId, statusOrder, countItem
 * and countRoom, and the item also carries orderId and statusString.
 */
package com.lormerex.homeprise.app.Order.OrderList.RecyclerAdapter;

public class OrderListItem {
    public int orderId;
    public String displayId;
    public int statusOrder;
    public String statusString;
    public int countItem;
    public int countRoom;

    public OrderListItem(int orderId, String displayId, int statusOrder, String statusString, int countItem, int countRoom) {
        this.orderId = orderId;
        this.displayId = displayId;
        this.statusOrder = statusOrder;
        this.statusString = statusString;
        this.countItem = countItem;
        this.countRoom = countRoom;
    }
}
