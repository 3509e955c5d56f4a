package com.pelvorix.sports.datamodel;

import java.io.Serializable;

/**
 * A news article; type is its row type in a news list (2 or 6).
 */
public class NewsItem implements Serializable {
    private String id;
    private String title;
    private String description;
    private String image;
    private int type;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
