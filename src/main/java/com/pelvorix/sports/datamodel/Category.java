/*
 * Models a backend category that can nest. A panel category holds a PanelContainer with the raw
 * items and the ContentItems prepared from them, content and video point to further data, and
 * albums and news carry lists. getLayoutType and getItems read through the container and fall back
 * when it is missing. decorationApplied is transient, so Gson leaves it out of the JSON passed
 * between screens, and the rebuilt copy starts with it false.
 */
package com.pelvorix.sports.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A category: a panel's category (with its container, layout and content) or a category a tile
 * opens. Sent between screens as Gson JSON ("CatgeroryObject").
 */
public class Category {
    private int id;
    private int type;
    private String name;
    private String title;
    private String subtitle;
    private String description;
    private String image;
    private String imageUrl;
    private String icon;
    private String link;
    private String packageName;
    private String slug;
    private boolean featured;
    private String color;
    private String style;
    private int sortOrder;
    private boolean externalSource;
    private boolean playlist;
    private String playlistId;
    private int maxResults;
    private String searchIds;
    private String searchQuery;
    private PanelContainer container;
    /**
     * A category can hold another category here, so the structure nests as deep as the payload
     * goes.
     */
    private Category content;
    private VideoItem video;
    /**
     * albums and news start empty, so iterating them needs no null check unless they are set to
     * null.
     */
    private ArrayList<Album> albums = new ArrayList<>();
    private ArrayList<NewsItem> news = new ArrayList<>();
    private transient boolean decorationApplied;

    public int getId() { return id; }
    public int getType() { return type; }
    public String getName() { return name; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getImageUrl() { return imageUrl; }
    public String getIcon() { return icon; }
    public String getLink() { return link; }
    public String getPackageName() { return packageName; }
    public String getColor() { return color; }
    public String getStyle() { return style; }
    public int getSortOrder() { return sortOrder; }
    public boolean isExternalSource() { return externalSource; }
    public boolean isPlaylist() { return playlist; }
    public String getPlaylistId() { return playlistId; }
    public int getMaxResults() { return maxResults; }
    /**
     * Only a positive value counts as set; 0, the default when no value is given, and any negative
     * value make this false.
     */
    public boolean hasMaxResults() { return maxResults > 0; }
    public String getSearchIds() { return searchIds; }
    public String getSearchQuery() { return searchQuery; }
    public PanelContainer getContainer() { return container; }
    public Category getContent() { return content; }
    public VideoItem getVideo() { return video; }
    public ArrayList<Album> getAlbums() { return albums; }
    public ArrayList<NewsItem> getNews() { return news; }
    public boolean isDecorationApplied() { return decorationApplied; }

    /** The container's layout type (0 without a container). */
    public int getLayoutType() {
        return container == null ? 0 : container.getLayoutType();
    }

    /** The items prepared in the container (the same list). */
    public List<ContentItem> getItems() {
        // With a container this returns the container's own list, so adding to it changes the
        // container. Without a container it returns a new empty list on every call, and items
        // added to that list are lost.
        return container == null ? new ArrayList<ContentItem>() : container.getContentItems();
    }

    public void setId(int id) { this.id = id; }
    public void setType(int type) { this.type = type; }
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setImage(String image) { this.image = image; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setLink(String link) { this.link = link; }
    public void setSlug(String slug) { this.slug = slug; }
    public void setFeatured(boolean featured) { this.featured = featured; }
    public void setColor(String color) { this.color = color; }
    public void setStyle(String style) { this.style = style; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public void setDecorationApplied(boolean decorationApplied) { this.decorationApplied = decorationApplied; }
}
