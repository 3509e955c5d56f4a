/*
 * Holds a playlist's tracks in a list that starts empty rather than null.
 */
package com.pelvorix.sports.datamodel;

import java.util.ArrayList;

/**
 * A SoundCloud playlist.
 */
public class PlaylistResponse {
    private ArrayList<Track> tracks = new ArrayList<>();

    public ArrayList<Track> getTracks() { return tracks; }
}
