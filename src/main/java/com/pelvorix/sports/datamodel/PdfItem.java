package com.pelvorix.sports.datamodel;

/**
 * A PDF of a PDF list; sourceName is its file name.
 */
public class PdfItem {
    private String title;
    private String description;
    private String image;
    private String sourceName;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getSourceName() { return sourceName; }
}
