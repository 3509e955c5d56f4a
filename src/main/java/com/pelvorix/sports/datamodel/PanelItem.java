package com.pelvorix.sports.datamodel;

/**
 * An item of a panel container; source is the category it opens.
 */
public class PanelItem {
    private String title;
    private String thumbnail;
    private String link;
    private int type;
    private int position;
    private Category source;

    public String getTitle() { return title; }
    public String getThumbnail() { return thumbnail; }
    public String getLink() { return link; }
    public int getType() { return type; }
    public int getPosition() { return position; }
    public Category getSource() { return source; }
}
