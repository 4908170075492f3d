/*
 * A product with four separate price tiers, three dimensions, photos, a color, a brand, materials,
 * styles and a like count. numLike is the only field with a setter, so it is the one value that
 * can be changed after the object is filled.
 */
package com.lormerex.homeprise.Model;

import java.util.List;

public class Product {

    private int id;
    private String name;
    /**
     * The four prices are independent doubles, and nothing here derives one from another or picks
     * the lowest.
     */
    private double price;
    private double normalPrice;
    private double promotionPrice;
    private double privilegePrice;
    /**
     * 0 for a top-level product.
     */
    private int parentId;
    private List<Photo> photos;
    private Color color;
    private Brand brand;
    private String description;
    /**
     * width, height and length are plain doubles, and no unit is stored with them.
     */
    private double width;
    private double height;
    private double length;
    private List<Material> materials;
    private List<Style> styles;
    private int numLike;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getNormalPrice() {
        return normalPrice;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public double getPrivilegePrice() {
        return privilegePrice;
    }

    public int getParentId() {
        return parentId;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public Color getColor() {
        return color;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getDescription() {
        return description;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getLength() {
        return length;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    public List<Style> getStyles() {
        return styles;
    }

    public int getNumLike() {
        return numLike;
    }

    /**
     * The count is overwritten in place, so every holder of this same Product instance sees the
     * new value.
     */
    public void setNumLike(int numLike) {
        this.numLike = numLike;
    }

    /**
     * Because it is static, a Color can be created without an enclosing Product.
     */
    public static class Color {

        /**
         * Hex colour without the leading "#".
         */
        private String colorCode;

        public String getColorCode() {
            return colorCode;
        }
    }
}
