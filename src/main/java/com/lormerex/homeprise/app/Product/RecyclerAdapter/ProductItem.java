/*
 * Plain data record for one product row, holding its display name, current and normal price, image
 * URL and ids, with a quantity that starts at zero. ProductAdapter reads the name, prices and URL
 * when it binds a row.
 */
package com.lormerex.homeprise.app.Product.RecyclerAdapter;

public class ProductItem {

    public String productName;
    public double price;
    public double normalPrice;
    public String imageUrl;
    public int productId;
    public int parentProductId;
    public int amount = 0;

    public ProductItem(){

    }

    public ProductItem(String productName, double price,double normalPrice, String imageUrl, int productId){
        this.productName = productName;
        this.price = price;
        this.normalPrice = normalPrice;
        this.imageUrl = imageUrl;
        this.productId = productId;
        // With no parent id given, the product counts as its own parent.
        this.parentProductId = productId;
    }

    public ProductItem(String productName, double price,double normalPrice, String imageUrl, int productId, int parentProductId){
        this.productName = productName;
        this.price = price;
        this.normalPrice = normalPrice;
        this.imageUrl = imageUrl;
        this.productId = productId;
        this.parentProductId = parentProductId;
    }

}
