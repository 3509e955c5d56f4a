/*
 * Holds one app's settings as Gson reads them from JSON: on and off switches and unit ids for two
 * ad providers, a web app switch and link, a privacy policy link, an image, an active flag and an
 * ad counter. Each field maps to its JSON key through SerializedName. The getters and setters only
 * read and write those fields and hold no other logic.
 */
package com.pelvorix.sports.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppPackage {

    /**
     * Gson fills fields by these keys, not through setters, so renaming a field or accessor leaves
     * parsing unchanged while changing a key string breaks it. Expose matters only when Gson is
     * set to skip fields without it.
     */
    @SerializedName("ID")
    @Expose
    private int appID;

    @SerializedName("Name")
    @Expose
    private String appName;

    @SerializedName("PackageName")
    @Expose
    private String appPackage;

    /**
     * A key missing from the JSON leaves a boolean false, an int 0 and a String null.
     */
    @SerializedName("IsAdmobActive")
    @Expose
    private boolean isAdmobActive;

    @SerializedName("AdmobAppID")
    @Expose
    private String admobAppID;

    @SerializedName("AdmobBannerID")
    @Expose
    private String admobBannerID;

    /**
     * The JSON key is spelled differently from the field name; it is the key that must match the
     * server.
     */
    @SerializedName("AdmobIntersitialID")
    @Expose
    private String admobInterstitialID;

    @SerializedName("AdmobNativeID")
    @Expose
    private String admobNativeID;

    @SerializedName("AdmobOpenAppID")
    @Expose
    private String admobOpenAppID;

    @SerializedName("IsApplovinActive")
    @Expose
    private boolean isApplovinActive;

    @SerializedName("ApplovinBannerID")
    @Expose
    private String applovinBannerID;

    /**
     * As with the Admob key, this key's spelling must stay as the server sends it, whatever the
     * field is called.
     */
    @SerializedName("ApplovinIntersitialID")
    @Expose
    private String applovinInterstitialID;

    @SerializedName("ApplovinNativeID")
    @Expose
    private String applovinNativeID;

    @SerializedName("PrivacyPolicyLink")
    @Expose
    private String privacyPolicyLink;

    /**
     * IsWebApp in the JSON feeds isWebAppActive, which isWebAppActive() returns.
     */
    @SerializedName("IsWebApp")
    @Expose
    private boolean isWebAppActive;

    @SerializedName("WebAppLink")
    @Expose
    private String webAppLink;

    /**
     * Active in the JSON maps to isAppActive.
     */
    @SerializedName("Active")
    @Expose
    private boolean isAppActive;

    @SerializedName("Image")
    @Expose
    private String appImage;

    /**
     * AdCounter is read as an int and is 0 when the key is absent.
     */
    @SerializedName("AdCounter")
    @Expose
    private int adsCounter;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public boolean isAdmobActive() {
        return isAdmobActive;
    }

    /**
     * Boolean setters drop the is prefix, so setAdmobActive writes isAdmobActive.
     */
    public void setAdmobActive(boolean admobActive) {
        isAdmobActive = admobActive;
    }

    public String getAdmobAppID() {
        return admobAppID;
    }

    public void setAdmobAppID(String admobAppID) {
        this.admobAppID = admobAppID;
    }

    public String getAdmobBannerID() {
        return admobBannerID;
    }

    public void setAdmobBannerID(String admobBannerID) {
        this.admobBannerID = admobBannerID;
    }

    public String getAdmobInterstitialID() {
        return admobInterstitialID;
    }

    public void setAdmobInterstitialID(String admobInterstitialID) {
        this.admobInterstitialID = admobInterstitialID;
    }

    public String getAdmobNativeID() {
        return admobNativeID;
    }

    public void setAdmobNativeID(String admobNativeID) {
        this.admobNativeID = admobNativeID;
    }

    public String getAdmobOpenAppID() {
        return admobOpenAppID;
    }

    public void setAdmobOpenAppID(String admobOpenAppID) {
        this.admobOpenAppID = admobOpenAppID;
    }

    public boolean isApplovinActive() {
        return isApplovinActive;
    }

    public void setApplovinActive(boolean applovinActive) {
        isApplovinActive = applovinActive;
    }

    public String getApplovinBannerID() {
        return applovinBannerID;
    }

    public void setApplovinBannerID(String applovinBannerID) {
        this.applovinBannerID = applovinBannerID;
    }

    public String getApplovinInterstitialID() {
        return applovinInterstitialID;
    }

    public void setApplovinInterstitialID(String applovinInterstitialID) {
        this.applovinInterstitialID = applovinInterstitialID;
    }

    public String getApplovinNativeID() {
        return applovinNativeID;
    }

    public void setApplovinNativeID(String applovinNativeID) {
        this.applovinNativeID = applovinNativeID;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
    }

    public boolean isWebAppActive() {
        return isWebAppActive;
    }

    /**
     * Sets the flag that Gson otherwise fills from IsWebApp.
     */
    public void setWebAppActive(boolean webAppActive) {
        isWebAppActive = webAppActive;
    }

    public String getWebAppLink() {
        return webAppLink;
    }

    public void setWebAppLink(String webAppLink) {
        this.webAppLink = webAppLink;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public boolean isAppActive() {
        return isAppActive;
    }

    /**
     * Sets the flag that Gson otherwise fills from Active.
     */
    public void setAppActive(boolean appActive) {
        isAppActive = appActive;
    }

    public int getAdsCounter() {
        return adsCounter;
    }

    public void setAdsCounter(int adsCounter) {
        this.adsCounter = adsCounter;
    }
}
