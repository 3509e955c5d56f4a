/*
 * Represents one tile shown in a panel. A tile is built field by field through the setters, or,
 * for the trailing more tile, by the two-argument constructor. That constructor sets only moreItem
 * and moreData and leaves every other field at its default.
 */
package com.pelvorix.sports.datamodel;

/**
 * A tile of a panel, or (moreItem) the trailing "more" tile that carries the panel title.
 */
public class ContentItem {
    private int id;
    private String title;
    private String thumbnail;
    private String link;
    private int type;
    private int position;
    /**
     * The category this tile opens; it stays null on a more tile built by the two-argument
     * constructor.
     */
    private Category category;
    private boolean moreItem;
    private String moreData;

    public ContentItem() {
    }

    public ContentItem(boolean moreItem, String moreData) {
        this.moreItem = moreItem;
        this.moreData = moreData;
    }

    public int getId() { return id; }
    public String getThumbnail() { return thumbnail; }
    public int getPosition() { return position; }
    public Category getCategory() { return category; }
    public boolean isMoreItem() { return moreItem; }
    public String getMoreData() { return moreData; }
    public void setTitle(String title) { this.title = title; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public void setLink(String link) { this.link = link; }
    public void setType(int type) { this.type = type; }
    public void setPosition(int position) { this.position = position; }
    public void setCategory(Category category) { this.category = category; }
}
