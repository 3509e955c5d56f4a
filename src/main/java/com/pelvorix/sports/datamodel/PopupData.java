/*
 * Carries the popup's version, text, link and image; only imageUrl can be changed after the object
 * is built, through its setter.
 */
package com.pelvorix.sports.datamodel;

/**
 * The server popup; shown when version > 0.
 */
public class PopupData {
    private int version;
    private String title;
    private String message;
    private String link;
    private String imageUrl;

    public int getVersion() { return version; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getLink() { return link; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
