package com.lormerex.homeprise.Model;

import java.util.List;

public class User {

    /**
     * The user-profile id; the login account id is userId.
     */
    private int id;
    private int userId;
    private String name;
    private String surname;
    private String phone;
    private Photo image;
    private Account user;
    private List<Developer> userDevelopers;
    private Cart userCart;
    /**
     * Set by the app at login from the user's collections; the profile include names the
     * relation "userCollection" (singular), which does not fill this field.
     */
    private List<UserCollection> userCollections;
    /**
     * Ids of liked rooms and products, built by the app at login from the collections.
     */
    private List<Integer> likeRoomList;
    private List<Integer> likeProductList;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getPhone() {
        return phone;
    }

    public Photo getImage() {
        return image;
    }

    public void setImage(Photo image) {
        this.image = image;
    }

    public Account getUser() {
        return user;
    }

    public List<Developer> getUserDevelopers() {
        return userDevelopers;
    }

    public Cart getUserCart() {
        return userCart;
    }

    public List<UserCollection> getUserCollections() {
        return userCollections;
    }

    public void setUserCollections(List<UserCollection> userCollections) {
        this.userCollections = userCollections;
    }

    public List<Integer> getLikeRoomList() {
        return likeRoomList;
    }

    public void setLikeRoomList(List<Integer> likeRoomList) {
        this.likeRoomList = likeRoomList;
    }

    public List<Integer> getLikeProductList() {
        return likeProductList;
    }

    public void setLikeProductList(List<Integer> likeProductList) {
        this.likeProductList = likeProductList;
    }

    /**
     * The login account the profile belongs to.
     */
    public static class Account {

        private String email;
        private List<Role> roles;

        public String getEmail() {
            return email;
        }

        public List<Role> getRoles() {
            return roles;
        }
    }
}
