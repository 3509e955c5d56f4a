// Stand-in for the Dailymotion Android SDK (com.dailymotion.dailymotion-sdk-android) PlayerWebView:
// a WebView whose load(videoId) loads that video's embed page from the local stand-in server.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PlayerWebView extends WebView {

    private static final String EMBED_URL = "http://localhost:8089/dailymotion/embed/video/";

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void load(String videoId) {
        loadUrl(EMBED_URL + videoId);
    }
}
