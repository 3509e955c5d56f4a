/*
 * Holds one page of content from the backend: panels and banners, ad settings and ad unit IDs,
 * theme and refresh flags, and URL templates for YouTube, Dailymotion and SoundCloud. The same
 * class also stands for a related panel, which uses the id, name, title, link, image, imageUrl,
 * icon and sortOrder fields declared last. Every field is read through getters only, and the list
 * getters return the live lists rather than copies.
 */
package com.pelvorix.sports.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A home page of the content backend (panels, banners, theme, ads, video/audio URL templates).
 * The same shape is an element of the related panels of a panel or news detail.
 */
public class HomePageData {
    /**
     * The three lists start empty, so a page without them still iterates without a null check
     * unless they are set to null. The getters expose them as List, but callers can still change
     * their contents.
     */
    private ArrayList<Panel> panels = new ArrayList<>();
    private ArrayList<Banner> banners = new ArrayList<>();
    /**
     * The elements are typed as Object, so each one keeps whatever generic form the parser gives
     * it.
     */
    private ArrayList<Object> extraItems = new ArrayList<>();
    /**
     * Stays null unless the payload supplies an ad block, so callers must check it before reading
     * any ad settings.
     */
    private AdSenseAccess adSenseAccess;
    private ThemeConfig theme;
    private boolean refresh;
    private boolean adsFlag;
    private boolean adsEnabled;
    private String disclaimer;
    private String admobBannerId;
    private String admobInterstitialId;
    private String admobNativeId;
    private String admobRewardedId;
    private String admobAppOpenId;
    private String fbBannerId;
    private String fbInterstitialId;
    private String fbNativeId;
    private String appLovinBannerId;
    private String appLovinInterstitialId;
    private String unityGameId;
    private String youtubeApiKey;
    private String currentPlaylist;
    private String youtubePlaylistItemsUrl;
    private String youtubeSearchUrl;
    private String youtubeVideosUrl;
    private String dailymotionPlaylistUrl;
    private String dailymotionSearchUrl;
    private String soundcloudPlaylistUrl;
    private String soundcloudSearchUrl;
    // As a related panel.
    private int id;
    private String name;
    private String title;
    private String link;
    private String image;
    private String imageUrl;
    private String icon;
    private int sortOrder;

    public List<Panel> getPanels() { return panels; }
    public List<Banner> getBanners() { return banners; }
    public List<Object> getExtraItems() { return extraItems; }
    public AdSenseAccess getAdSenseAccess() { return adSenseAccess; }
    public ThemeConfig getTheme() { return theme; }
    public boolean shouldRefresh() { return refresh; }
    /**
     * adsFlag and adsEnabled are separate fields, each returned as it is; one does not imply the
     * other.
     */
    public boolean getAdsFlag() { return adsFlag; }
    public boolean isAdsEnabled() { return adsEnabled; }
    public String getDisclaimer() { return disclaimer; }
    public String getAdmobBannerId() { return admobBannerId; }
    public String getAdmobInterstitialId() { return admobInterstitialId; }
    public String getAdmobNativeId() { return admobNativeId; }
    public String getAdmobRewardedId() { return admobRewardedId; }
    public String getAdmobAppOpenId() { return admobAppOpenId; }
    public String getFbBannerId() { return fbBannerId; }
    public String getFbInterstitialId() { return fbInterstitialId; }
    public String getFbNativeId() { return fbNativeId; }
    public String getAppLovinBannerId() { return appLovinBannerId; }
    public String getAppLovinInterstitialId() { return appLovinInterstitialId; }
    public String getUnityGameId() { return unityGameId; }
    public String getYoutubeApiKey() { return youtubeApiKey; }
    public String getCurrentPlaylist() { return currentPlaylist; }
    public String getYoutubePlaylistItemsUrl() { return youtubePlaylistItemsUrl; }
    public String getYoutubeSearchUrl() { return youtubeSearchUrl; }
    public String getYoutubeVideosUrl() { return youtubeVideosUrl; }
    public String getDailymotionPlaylistUrl() { return dailymotionPlaylistUrl; }
    public String getDailymotionSearchUrl() { return dailymotionSearchUrl; }
    public String getSoundcloudPlaylistUrl() { return soundcloudPlaylistUrl; }
    public String getSoundcloudSearchUrl() { return soundcloudSearchUrl; }
    public int getId() { return id; }
    public String getName() { return name; }
    public String getTitle() { return title; }
    public String getLink() { return link; }
    public String getImage() { return image; }
    public String getImageUrl() { return imageUrl; }
    public String getIcon() { return icon; }
    /**
     * sortOrder is stored as given; nothing in this class sorts anything by it.
     */
    public int getSortOrder() { return sortOrder; }
}
