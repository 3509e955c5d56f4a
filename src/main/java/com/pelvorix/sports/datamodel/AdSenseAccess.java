/*
 * Holds the home payload's ad settings as read-only values: a master switch and ad type, a
 * fallback order string, an enabled flag and type for each banner and interstitial placement, and
 * a native ad type.
 */
package com.pelvorix.sports.datamodel;

/**
 * Ad settings of the home payload. Types: 1 AdMob, 3 AppLovin (native: 3 Facebook).
 */
public class AdSenseAccess {
    /**
     * Starts as an empty string rather than null; every other field starts at its Java default of
     * false, 0 or null until a value is set.
     */
    private String provider = "";
    private boolean enabled;
    private int adType;
    private String fallbackOrder;
    private boolean bannerEnabled;
    private int bannerType;
    private int bannerPosition;
    private boolean interstitialEnabled;
    private int interstitialType;
    private boolean moreBannerEnabled;
    private int moreBannerType;
    private boolean newsBannerEnabled;
    private int newsBannerType;
    private int nativeAdType;

    public String getProvider() { return provider; }
    public boolean isEnabled() { return enabled; }
    public int getAdType() { return adType; }
    public String getFallbackOrder() { return fallbackOrder; }
    public boolean isBannerEnabled() { return bannerEnabled; }
    public int getBannerType() { return bannerType; }
    public int getBannerPosition() { return bannerPosition; }
    public boolean isInterstitialEnabled() { return interstitialEnabled; }
    public int getInterstitialType() { return interstitialType; }
    public boolean isMoreBannerEnabled() { return moreBannerEnabled; }
    public int getMoreBannerType() { return moreBannerType; }
    public boolean isNewsBannerEnabled() { return newsBannerEnabled; }
    public int getNewsBannerType() { return newsBannerType; }
    public int getNativeAdType() { return nativeAdType; }
}
