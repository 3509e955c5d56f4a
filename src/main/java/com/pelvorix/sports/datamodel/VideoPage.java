/*
 * Holds one page of a video list as it is filled in through the setters: the token of the
 * following page, the total and the limit kept as text, and the page's videos.
 */
package com.pelvorix.sports.datamodel;

import java.util.ArrayList;

/**
 * One page of a YouTube or Dailymotion video list.
 */
public class VideoPage {
    private String nextPageToken;
    private String total;
    private String limit;
    /**
     * Starts as an empty list, so getVideos gives a list until setVideos replaces it.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public String getNextPageToken() { return nextPageToken; }
    public ArrayList<VideoItem> getVideos() { return videos; }

    public void setNextPageToken(String nextPageToken) { this.nextPageToken = nextPageToken; }
    public void setTotal(String total) { this.total = total; }
    public void setLimit(String limit) { this.limit = limit; }
    public void setVideos(ArrayList<VideoItem> videos) { this.videos = videos; }
}
