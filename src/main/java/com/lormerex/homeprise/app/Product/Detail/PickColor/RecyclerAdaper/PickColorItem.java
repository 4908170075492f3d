/*
 * Holds one colour option for a product: its id, a hex code written without '#', a display name, a
 * selected flag and a sort order. The two-argument constructor leaves name null, selected false
 * and ordering 0.
 */
package com.lormerex.homeprise.app.Product.Detail.PickColor.RecyclerAdaper;

public class PickColorItem {


    public int productId;
    public String name;
    public String colorCode;
    public boolean selected = false;
    public int ordering = 0;

    //Constructor
    public PickColorItem(int productId, String color) {
        this.productId = productId;
        this.colorCode = color;
    }

    public PickColorItem(int productId, String colorCode, boolean selected, int ordering, String name){
        this.productId = productId;
        this.colorCode = colorCode;
        this.selected = selected;
        this.ordering = ordering;
        this.name = name;
    }


}
