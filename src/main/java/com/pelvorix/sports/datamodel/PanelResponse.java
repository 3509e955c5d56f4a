package com.pelvorix.sports.datamodel;

import java.util.ArrayList;

/**
 * Panel detail answer: the panel's categories and its related panels.
 */
public class PanelResponse {
    private ArrayList<Category> panelItems = new ArrayList<>();
    private ArrayList<HomePageData> relatedPanels = new ArrayList<>();

    public ArrayList<Category> getPanelItems() { return panelItems; }
    public ArrayList<HomePageData> getRelatedPanels() { return relatedPanels; }
}
