// Stand-in for the YouTube Android Player API YouTubePlayer: the player interface with its
// listeners. StandInYouTubePlayer implements it.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setFullscreenControlFlags(int controlFlags);

    int getFullscreenControlFlags();

    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface OnFullscreenListener {

        void onFullscreen(boolean isFullscreen);
    }
}
