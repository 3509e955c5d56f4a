/*
 * Shows one web page full screen. onCreate removes the title bar and status bar, turns on
 * JavaScript, keeps navigation inside the WebView and loads the URL taken from the launching
 * intent. onPause and onResume pass the lifecycle on to the WebView, so its page pauses while the
 * activity is hidden.
 */
package com.pelvorix.sports.allactivities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvorix.sports.R;

/**
 * Full-screen WebView showing the page passed in the "url" extra.
 */
public class YouTubePlayerWebviewActivity extends AppCompatActivity {
    private WebView webView;
    String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these two calls come
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player_webview);

        webView = findViewById(R.id.youtube_player_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
    }
}
