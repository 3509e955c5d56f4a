package com.pelvorix.sports.datamodel;

import java.util.ArrayList;

/**
 * News detail answer: related news and promotion panels.
 */
public class NewsResponse {
    private ArrayList<NewsItem> relatedNews = new ArrayList<>();
    private ArrayList<HomePageData> panels = new ArrayList<>();

    public ArrayList<NewsItem> getRelatedNews() { return relatedNews; }
    public ArrayList<HomePageData> getPanels() { return panels; }
}
