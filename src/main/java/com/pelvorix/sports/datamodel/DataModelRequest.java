/*
 * A request body whose five values are all fixed by the constructor. The class has no getters, so
 * the fields can only be read through reflection, such as a JSON serializer.
 */
package com.pelvorix.sports.datamodel;

/**
 * Request body of the wallpapers of a category.
 */
public class DataModelRequest {
    private String username;
    private String password;
    private int categoryId;
    private String deviceId;
    private String subscriptionId;

    public DataModelRequest(String username, String password, int categoryId, String deviceId, String subscriptionId) {
        this.username = username;
        this.password = password;
        this.categoryId = categoryId;
        this.deviceId = deviceId;
        this.subscriptionId = subscriptionId;
    }
}
