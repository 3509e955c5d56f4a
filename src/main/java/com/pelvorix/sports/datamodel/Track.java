/*
 * Maps one track from JSON and exposes only the artist name of its private nested user, which is
 * null when the user is absent.
 */
package com.pelvorix.sports.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * A SoundCloud track.
 */
public class Track {
    private int id;
    private String title;
    /**
     * Gson fills this field from the JSON key stream_url instead of from the field name.
     */
    @SerializedName("stream_url")
    private String streamUrl;
    private User user;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getStreamUrl() { return streamUrl; }

    public String getArtistName() {
        return user == null ? null : user.username;
    }

    private static class User {
        private String username;
    }
}
