package com.pelvorix.sports.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a panel as the backend sends them, and the ContentItems prepared from them.
 */
public class PanelContainer {
    private int layoutType;
    private List<PanelItem> items = new ArrayList<>();
    private transient List<ContentItem> contentItems = new ArrayList<>();
    private transient boolean refreshable = true;

    public int getLayoutType() { return layoutType; }
    public List<PanelItem> getItems() { return items; }
    public List<ContentItem> getContentItems() { return contentItems; }
    public void setRefreshable(boolean refreshable) { this.refreshable = refreshable; }
}
