/*
 * One row of the room detail list: a type tag plus at most one payload matching that tag, either a
 * room header, a price summary or a product. Each constructor sets only its own payload and leaves
 * the others null, and the int-only constructor sets none.
 */
package com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter;

import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem;
import com.lormerex.homeprise.app.Room.RecyclerAdapter.RoomItem;

public class RoomDetailItem {

    public int type;
    public Detail detail;
    public ProductItem productItem;
    public RoomItem roomItem;


    public RoomDetailItem(RoomItem item, int type) {
        roomItem = item;
        this.type = type;
    }

    public RoomDetailItem(ProductItem item, int type) {
        productItem = item;
        this.type = type;
    }

    public RoomDetailItem(Detail item, int type) {
        detail = item;
        this.type = type;
    }

    public RoomDetailItem(int type) {
        this.type = type;
    }

    /**
     * Price summary payload: product count, total of all items and the developer price, compared
     * in the adapter to decide whether both are shown.
     */
    public static class Detail {
        public int totalProduct;
        public double priceAllItem;
        public double priceForDeveloper;

        public Detail(int totalProduct, double priceAllItem, double priceForDeveloper) {
            this.totalProduct = totalProduct;
            this.priceAllItem = priceAllItem;
            this.priceForDeveloper = priceForDeveloper;
        }
    }
}
