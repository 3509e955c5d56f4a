/*
 * Holds one album's fields behind getters only; nothing in the class changes them after
 * construction.
 */
package com.pelvorix.sports.datamodel;

import java.util.ArrayList;

/**
 * An album: audio (url, imageUrl) or wallpapers (folder, imageItems).
 */
public class Album {
    private int id;
    private String title;
    private String description;
    private String imageUrl;
    private String url;
    private String category;
    private String duration;
    private int type;
    private String source;
    private String folder;
    /**
     * Starts as an empty list, so callers can iterate it without a null check unless it is set to
     * null. The getter returns this same list, so any change to it is visible to every holder.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public String getCategory() { return category; }
    public String getDuration() { return duration; }
    public int getType() { return type; }
    public String getSource() { return source; }
    public String getFolder() { return folder; }
    public ArrayList<ImageItem> getImageItems() { return imageItems; }
}
