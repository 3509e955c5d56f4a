// Part of the stand-in for the YouTube Android Player API: the player that Provider.initialize
// hands out. It plays nothing; it records the video it is given (getVideoId), its play/pause,
// fullscreen, flags and style, and calls the listeners as a player would.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public class StandInYouTubePlayer implements YouTubePlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoId;
    private boolean playing;
    private boolean released;
    private boolean fullscreen;
    private int positionMillis;
    private int controlFlags = FULLSCREEN_FLAG_CONTROL_ORIENTATION | FULLSCREEN_FLAG_CONTROL_SYSTEM_UI;
    private boolean showFullscreenButton = true;
    private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
    private OnFullscreenListener fullscreenListener;
    private PlayerStateChangeListener stateChangeListener;
    private PlaybackEventListener playbackEventListener;

    public String getVideoId() {
        return videoId;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isShowFullscreenButton() {
        return showFullscreenButton;
    }

    public PlayerStyle getPlayerStyle() {
        return playerStyle;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
    }

    @Override
    public void cueVideo(String videoId) {
        cueVideo(videoId, 0);
    }

    @Override
    public void cueVideo(String videoId, int timeMillis) {
        open(videoId, timeMillis, false);
    }

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        open(videoId, timeMillis, true);
    }

    private void open(final String id, int timeMillis, final boolean play) {
        videoId = id;
        positionMillis = timeMillis;
        playing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateChangeListener != null) {
                    stateChangeListener.onLoading();
                    stateChangeListener.onLoaded(id);
                }
                if (play) {
                    play();
                }
            }
        });
    }

    @Override
    public void play() {
        playing = true;
        if (playbackEventListener != null) {
            playbackEventListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        playing = false;
        if (playbackEventListener != null) {
            playbackEventListener.onPaused();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentTimeMillis() {
        return positionMillis;
    }

    @Override
    public int getDurationMillis() {
        return 0;
    }

    @Override
    public void seekToMillis(int milliSeconds) {
        positionMillis = milliSeconds;
        if (playbackEventListener != null) {
            playbackEventListener.onSeekTo(milliSeconds);
        }
    }

    @Override
    public void seekRelativeMillis(int milliSeconds) {
        seekToMillis(positionMillis + milliSeconds);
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

    @Override
    public void addFullscreenControlFlag(int controlFlag) {
        controlFlags |= controlFlag;
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        this.showFullscreenButton = show;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.playerStyle = style;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        this.playbackEventListener = listener;
    }
}
