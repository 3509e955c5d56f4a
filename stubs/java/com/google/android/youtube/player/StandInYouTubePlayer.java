// Part of the stand-in for the YouTube Android Player API: the player that Provider.initialize
// hands out. It plays nothing; it records the video it is given (getVideoId), that it plays,
// its fullscreen state and flags, and calls the fullscreen listener as a player would.
package com.google.android.youtube.player;

public class StandInYouTubePlayer implements YouTubePlayer {

    private String videoId;
    private boolean playing;
    private boolean fullscreen;
    private int controlFlags = 1 | 2; // the real player's default: control orientation and system UI
    private OnFullscreenListener fullscreenListener;

    public String getVideoId() {
        return videoId;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void setFullscreenControlFlags(int controlFlags) {
        this.controlFlags = controlFlags;
    }

    @Override
    public int getFullscreenControlFlags() {
        return controlFlags;
    }
}
