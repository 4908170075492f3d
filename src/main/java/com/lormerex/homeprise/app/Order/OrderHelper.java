/*
 * Singleton holding lookup and counting helpers over the Order model: finding a room or item by
 * id, and totalling ordered amounts. The find methods accept a null order or empty lists and
 * return null when nothing matches. The counting methods iterate directly, so they need a non-null
 * order, lists and room.
 */
package com.lormerex.homeprise.app.Order;

import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.Model.OrderItem;
import com.lormerex.homeprise.Model.OrderRoom;
import com.lormerex.homeprise.Model.ProductItem;

public class OrderHelper {
    private static final OrderHelper ourInstance = new OrderHelper();

    public static OrderHelper getInstance() {
        return ourInstance;
    }

    private OrderHelper() {
    }

    /**
     * Returns the first room whose refRoomId matches, so with duplicate ids later rooms are never
     * returned.
     */
    public OrderRoom findOrderRoomFromOrder(Order order, int refRoomId) {
        if (order != null && order.getRooms() != null && order.getRooms().size() > 0) {
            for (OrderRoom room : order.getRooms()) {
                if (refRoomId == room.getRefRoomId()) {
                    return room;
                }
            }
        }
        return null;
    }

    public OrderItem findOrderItemFromOrder(Order order, int productId) {
        if (order != null && order.getItems() != null && order.getItems().size() > 0) {
            for (OrderItem item : order.getItems()) {
                if (productId == item.getProductId()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Sums amounts rather than counting entries, e.g. two items with amounts 3 and 1 give 4.
     */
    public int getItemsCount(Order order) {
        int count = 0;
        for (OrderItem item : order.getItems()) {
            count += item.getAmount();
        }
        return count;
    }

    public int getRoomsCount(Order order) {
        int count = 0;
        for (OrderRoom room : order.getRooms()) {
            count += room.getAmount();
        }
        return count;
    }

    /**
     * Multiplies each product's amount by how many of this room were ordered, e.g. products with
     * amounts 2 and 1 in a room ordered 3 times give (2+1)*3 = 9.
     */
    public int getRoomItemsCount(OrderRoom orderRoom) {
        int count = 0;
        for (ProductItem item : orderRoom.getRoom().getProducts()) {
            count += item.getAmount() * orderRoom.getAmount();
        }
        return count;
    }
}
