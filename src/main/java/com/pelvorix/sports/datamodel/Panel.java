/*
 * Holds one home panel's display settings (title, item limit, colors and flags) and its category,
 * which carries the layout and the items. getContainer reaches through the category and returns
 * null when either the category or its container is missing, so callers must check the result.
 */
package com.pelvorix.sports.datamodel;

/**
 * A home panel. Its category carries the layout type and the container of items; the items the
 * home page prepares in getContainer().getContentItems() are the category's getItems().
 */
public class Panel {
    private String title;
    private String name;
    /**
     * Stored as sent; this class does not apply it to the container's items.
     */
    private int maxItems;
    private boolean loaded;
    private boolean moreEnabled;
    private String titleColor;
    private String subtitleColor;
    private String textColor;
    private String cardColor;
    private String strokeColor;
    private String backgroundColor;
    private String extra;
    private Category category;

    public String getTitle() { return title; }
    public String getName() { return name; }
    public int getMaxItems() { return maxItems; }
    public boolean isLoaded() { return loaded; }
    public boolean isMoreEnabled() { return moreEnabled; }
    public String getTitleColor() { return titleColor; }
    public String getSubtitleColor() { return subtitleColor; }
    public String getTextColor() { return textColor; }
    public String getCardColor() { return cardColor; }
    public String getStrokeColor() { return strokeColor; }
    public String getBackgroundColor() { return backgroundColor; }
    public String getExtra() { return extra; }
    public Category getCategory() { return category; }

    public PanelContainer getContainer() {
        return category == null ? null : category.getContainer();
    }
}
