/*
 * Plays one Dailymotion video full screen in the SDK's PlayerWebView, using the "videoId" intent
 * extra. A loading dialog that cannot be cancelled is shown while the web view loads a page and
 * hidden when loading finishes. The web view is paused, resumed and destroyed along with the
 * activity.
 */
package com.pelvorix.sports.allactivities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.pelvorix.sports.R;

public class DailyMotionPlayerPage extends AppCompatActivity {
    private PlayerWebView playerView;
    private ProgressDialog loadingDialog;
    String videoId = null;


    /**
     * Dismisses the loading dialog if it is still showing before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings must come before setContentView, since window features must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_motion_player);

        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden as well, so the player fills the screen.
        actionBar.hide();

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        playerView = findViewById(R.id.daily_motion_video_player);

        videoId = getIntent().getStringExtra("videoId");
        playerView.load(videoId);
        playerView.setWebViewClient(new PlayerWebViewClient());
    }

    @Override
    protected void onPause() {
        // WebView gained onPause and onResume at this API level; they pause and resume the page
        // while the screen is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            playerView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            playerView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // However the screen ends (rotation, finish), the dialog and the WebView go with it.
        loadingDialog.dismiss();
        playerView.destroy();
        super.onDestroy();
    }

    private class PlayerWebViewClient extends WebViewClient {

        PlayerWebViewClient() {
        }

        /**
         * hide rather than dismiss keeps the dialog so it can be shown again for the next page
         * start.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.hide();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingDialog.show();
        }

        /**
         * Returning true consumes every navigation the page starts, so the view stays on the
         * player page.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }
}
