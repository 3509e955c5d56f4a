package com.pelvorix.sports.allactivities;

import android.media.MediaPlayer;

/**
 * The MediaPlayer of SongService, for the screens that pause it. Null while the service is not
 * running.
 */
public class SongPlayer {

    private static MediaPlayer mediaPlayer;

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static void setMediaPlayer(MediaPlayer player) {
        mediaPlayer = player;
    }
}
