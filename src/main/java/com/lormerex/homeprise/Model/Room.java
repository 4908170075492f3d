/*
 * A room that can go in a cart or an order. It holds a description, price and normal price, a like
 * count, a thumbnail and photos, the creating account, its project, style, plan type and
 * developer, and the products it contains with their amounts. numLike is the only field with a
 * setter.
 */
package com.lormerex.homeprise.Model;

import java.util.List;

public class Room {

    private int id;
    private String name;
    private String description;
    /**
     * A room has only these two price tiers; it has no promotion or privilege price as Product
     * does.
     */
    private double price;
    private double normalPrice;
    private int numLike;
    private Photo thumbnail;
    private List<Photo> photos;
    private CreateBy createBy;
    private Project project;
    private Style style;
    private PlanType planType;
    private Developer developer;
    private List<ProductItem> products;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public double getNormalPrice() {
        return normalPrice;
    }

    public int getNumLike() {
        return numLike;
    }

    /**
     * This changes the count on this instance only, so other Room objects with the same id keep
     * their old value.
     */
    public void setNumLike(int numLike) {
        this.numLike = numLike;
    }

    public Photo getThumbnail() {
        return thumbnail;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public CreateBy getCreateBy() {
        return createBy;
    }

    public Project getProject() {
        return project;
    }

    public Style getStyle() {
        return style;
    }

    public PlanType getPlanType() {
        return planType;
    }

    public Developer getDeveloper() {
        return developer;
    }

    public List<ProductItem> getProducts() {
        return products;
    }

    /**
     * The account that created the room, with its profile.
     */
    public static class CreateBy {

        /**
         * This id belongs to the creating account; the nested User has its own profile id.
         */
        private int id;
        private User userProfile;

        public int getId() {
            return id;
        }

        public User getUserProfile() {
            return userProfile;
        }
    }
}
