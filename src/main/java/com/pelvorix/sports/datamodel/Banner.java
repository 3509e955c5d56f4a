package com.pelvorix.sports.datamodel;

/**
 * A slider banner: an image file name and a link (a search keyword for a search banner).
 */
public class Banner {
    private String image;
    private String link;
    private boolean searchBanner;

    public String getImage() { return image; }
    public String getLink() { return link; }
    public boolean isSearchBanner() { return searchBanner; }
}
