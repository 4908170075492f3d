package com.lormerex.homeprise.app.Room.RecyclerAdapter;

import java.util.List;

/**
 * One room card: the list rows of RoomAdapter and the header of the room detail list. Missing
 * values come in as "" (urls, names) or " - " (project, style, plan type) from the callers.
 */
public class RoomItem {
    public int roomId;
    public int designerId;
    public String designerName;
    public String designerProfileUrl;
    public String roomDetail;
    public String roomName;
    public double price;
    public String project;
    public String style;
    /**
     * Plan type name.
     */
    public String roomType;
    public int numberOfLike;
    /**
     * Thumbnail first, then the photos.
     */
    public List<String> photoList;
    public String projectImage;
    public String developerName;
    /**
     * Gallery page to open on; 0 is the first.
     */
    public int selectGalleryPosition = 0;

    public RoomItem(int roomId, int designerId, String designerName, String designerProfileUrl, String roomDetail,
                    String roomName, double price, String project, String style, String roomType, int numberOfLike,
                    List<String> photoList, String projectImage, String developerName) {
        this.roomId = roomId;
        this.designerId = designerId;
        this.designerName = designerName;
        this.designerProfileUrl = designerProfileUrl;
        this.roomDetail = roomDetail;
        this.roomName = roomName;
        this.price = price;
        this.project = project;
        this.style = style;
        this.roomType = roomType;
        this.numberOfLike = numberOfLike;
        this.photoList = photoList;
        this.projectImage = projectImage;
        this.developerName = developerName;
    }
}
