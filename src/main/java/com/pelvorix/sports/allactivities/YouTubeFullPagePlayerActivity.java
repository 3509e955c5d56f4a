/*
 * Plays the YouTube video named by the "videoId" extra full screen. onCreate removes the title
 * bar, sets the full-screen flag and starts the YouTubePlayerView with the API key. The library
 * reports back through onInitializationSuccess, which loads the video, or onInitializationFailure,
 * which shows a toast.
 */
package com.pelvorix.sports.allactivities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pelvorix.sports.R;
import com.pelvorix.sports.utilities.ApiConfig;

/**
 * Full-page YouTube player for the id passed in the "videoId" extra.
 */
public class YouTubeFullPagePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private YouTubePlayerView playerView;
    String videoId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_full_page_player);

        playerView = findViewById(R.id.youtube_full_page_player_view);
        videoId = getIntent().getStringExtra("videoId");
        playerView.initialize(ApiConfig.youtubeApiKey, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already holds its video, and calling loadVideo again would start it
        // over.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Puts the failure reason's text into a long toast.
        Toast.makeText(this, String.format("There was an error initializing the YouTubePlayer (%1$s)",
                errorReason.toString()), Toast.LENGTH_LONG).show();
    }
}
