/*
 * Holds what one related-room row shows. Only id is public; the other fields are read by
 * RelatedRoomAdapter from the same package.
 */
package com.lormerex.homeprise.app.Room.RelatedRoom.RecyclerAdapter;

public class RelatedRoomItem {
    public int id;
    String developer;
    String style;
    double price;
    String imageUrl;


    public RelatedRoomItem(int id,String imageUrl, String style, double price, String developer) {
        this.imageUrl = imageUrl;
        this.style = style;
        this.price = price;
        this.developer = developer;
        this.id = id;
    }
}
