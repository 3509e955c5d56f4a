// Stand-in for the Dailymotion Android SDK (com.dailymotion.dailymotion-sdk-android) PlayerWebView:
// a WebView whose load(videoId) loads that video's embed page from the local stand-in server.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PlayerWebView extends WebView {

    public static final String EMBED_URL = "http://localhost:8089/dailymotion/embed/video/";

    private String videoId;

    public PlayerWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public PlayerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
    }

    public String getVideoId() {
        return videoId;
    }

    public void load(String videoId) {
        this.videoId = videoId;
        loadUrl(EMBED_URL + videoId);
    }
}
