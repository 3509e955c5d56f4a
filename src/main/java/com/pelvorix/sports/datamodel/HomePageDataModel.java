/*
 * A write-only request body for a home page. Every value, including the page number, is a string
 * set through a setter. Nothing in the class reads the values back, and any field left unset stays
 * null.
 */
package com.pelvorix.sports.datamodel;

/**
 * Request body of a home page.
 */
public class HomePageDataModel {
    private String username;
    private String password;
    private String packageName;
    private String pageNumber;
    private String deviceId;
    private String subscriptionId;
    private String appType;

    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setPageNumber(String pageNumber) { this.pageNumber = pageNumber; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
    public void setAppType(String appType) { this.appType = appType; }
}
