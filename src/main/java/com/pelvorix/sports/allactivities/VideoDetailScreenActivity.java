/*
 * Plays one YouTube video, passed as a VideoItem extra, in a YouTubePlayerFragment and offers
 * share and review buttons. onCreate initializes the fragment with ApiConfig.youtubeApiKey when
 * the network is up; otherwise it shows the retry view from setupRetryButton. The player arrives
 * in onInitializationSuccess and is stored in youTubePlayer, which onBackPressed and
 * onCheckedChanged use afterwards. Recoverable initialization errors show the library's error
 * dialog with request code 1, and onActivityResult initializes again when that code returns.
 * onFullscreen tracks the fullscreen state, so back leaves fullscreen before leaving the screen.
 */
package com.pelvorix.sports.allactivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.datamodel.VideoItem;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import app.analytics.AnalyticsTracker;
import app.api.ApiService;
import app.constants.AppConstants;

import java.util.ArrayList;

public class VideoDetailScreenActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener {
    /**
     * Computed once in the static block: portrait before Gingerbread, sensor-driven portrait on
     * Gingerbread and later.
     */
    private static final int fullscreenOrientation;

    /**
     * Null until onInitializationSuccess runs, yet onCheckedChanged and the fullscreen branch of
     * onBackPressed call it directly.
     */
    private YouTubePlayer youTubePlayer;

    /**
     * Mirrors the player's own fullscreen reports through onFullscreen, and is also reset when
     * back leaves fullscreen.
     */
    private boolean isFullscreen = false;
    private VideoItem videoItem = null;
    private Intent intent;

    FrameLayout videoFragmentContainer;

    RelativeLayout shareButton;
    RelativeLayout reviewButton;
    RelativeLayout likeButton;

    private LinearLayout noInternetLayout;
    private LinearLayout mainLayout;
    private Button retryButton;
    private TextView retryText;
    private TextView shareText, likeText, reviewText;
    private ApiService apiService;
    private ThemeConfig theme;

    private YouTubePlayerFragment playerFragment;
    Typeface typeface;

    static {
        fullscreenOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }


    private FirebaseAnalytics analytics;
    private RequestQueue requestQueue;

    /**
     * Shows the player layout and hides the offline layout, retry text and retry button.
     */
    void showMainLayout() {
        noInternetLayout.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inverse of showMainLayout.
     */
    void showNoInternetLayout() {
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }


    /**
     * Looks up the provider under R.id.youtubeplayerfragment; onActivityResult uses it to
     * initialize again.
     */
    protected YouTubePlayer.Provider getYouTubePlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtubeplayerfragment);
    }


    /**
     * Retry re-initializes the player with ApiConfig.youtubeApiKey as the key, only once the
     * network is back.
     */
    void setupRetryButton() {
        showNoInternetLayout();
        mainLayout.setVisibility(View.GONE);
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    playerFragment.initialize(ApiConfig.youtubeApiKey,
                            VideoDetailScreenActivity.this);
                    showMainLayout();
                    mainLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one passed to getErrorDialog, so this runs after the user
        // returns from a recovery action.
        if (requestCode == 1) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerView().initialize(ApiConfig.youtubeApiKey, this);
        }
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back only leaves fullscreen; a second press then uses the default back
        // behaviour.
        if (isFullscreen) {
            youTubePlayer.setFullscreen(false);
            isFullscreen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Checked locks the orientation to fullscreenOrientation and sets the bit value 8 in the
        // player's fullscreen control flags. Unchecked returns to sensor orientation and clears
        // that bit. All other bits are kept.
        int controlFlags = youTubePlayer.getFullscreenControlFlags();
        if (checked) {
            setRequestedOrientation(fullscreenOrientation);
            controlFlags |= 8;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= ~8;
        }
        youTubePlayer.setFullscreenControlFlags(controlFlags);
    }

    @Override
    public void onClick(View view) {
        // Review opens the store listing. Share sends the app name followed by a store link built
        // from this package name.
        switch (view.getId()) {


            case R.id.video_detail_review_btn:
                AppUtils.openPlayStore(this);
                break;
            case R.id.video_detail_share_btn:
                AppUtils.shareApp(getApplicationContext().getResources().getString(R.string.app_name)
                        + "  https://play.google.com/store/apps/details?id=" + getPackageName(), this);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_screen);
        getSupportActionBar().hide();

        analytics  = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(VideoDetailScreenActivity.this);
        typeface = Typeface.createFromAsset(getAssets(), "Fonts/Lato-Light.ttf");
        Typeface reviewTypeface = Typeface.createFromAsset(getAssets(), "Fonts/Lato-Regular.ttf");
        theme = AppUtils.getObjectPref(getApplicationContext(),
                AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(theme.getColor())));
        }
        getSupportActionBar().setTitle(
                getApplicationContext().getResources().getString(R.string.app_name));
        ArrayList<String> youtubeIds = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);
        intent = getIntent();
        ProgressBar progressBar = findViewById(R.id.progressbarVideoDetails);
        videoFragmentContainer = findViewById(R.id.videofragment);

        // The VideoItem extra must be present, because its video id is used below and again once
        // the player is ready.
        videoItem = intent.getParcelableExtra("videoId");

        shareButton = findViewById(R.id.video_detail_share_btn);
        reviewButton = findViewById(R.id.video_detail_review_btn);
        likeButton = findViewById(R.id.video_detail_like_btn);
        shareText = findViewById(R.id.share_btn_text);
        reviewText = findViewById(R.id.review_btn_text);
        likeText = findViewById(R.id.like_btn_text);
        LinearLayout bottomLayout = findViewById(R.id.video_detail_bottom_linear_layout);
        noInternetLayout = findViewById(R.id.vds_no_internet_layout);
        retryButton = findViewById(R.id.vds_retry_button);
        retryText = findViewById(R.id.vds_retry_text);
        mainLayout = findViewById(R.id.main_vds_layout);

        shareText.setTypeface(typeface);
        reviewText.setTypeface(typeface);
        likeText.setTypeface(typeface);
        String videoApiUrl = ApiConfig.youtubeApiBase + "search?part=snippet&type=video&relatedToVideoId="
                + videoItem.getVideoId() + "&maxResults=50&safeSearch=strict&key="
                + ApiConfig.youtubeApiKey;

        reviewButton.setOnClickListener(VideoDetailScreenActivity.this);
        shareButton.setOnClickListener(VideoDetailScreenActivity.this);
        likeButton.setOnClickListener(VideoDetailScreenActivity.this);
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(VideoDetailScreenActivity.this);

        AdSenseAccess adsConfig = AppUtils.getObjectPref(getApplicationContext(),
                AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);

        // Initializes the player only when online; otherwise it shows the retry view, whose button
        // initializes later.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            playerFragment.initialize(ApiConfig.youtubeApiKey, VideoDetailScreenActivity.this);
        } else {
            setupRetryButton();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created in onCreate once the screen is destroyed.
        requestQueue.stop();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors open the library's dialog with request code 1; any other error is
        // shown as a long toast with the reason.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(
                    "There was an error initializing the YouTubePlayer (%1$s)",
                    errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player,
                                        boolean wasRestored) {
        youTubePlayer = player;
        youTubePlayer.setOnFullscreenListener(this);
        // A restored player keeps its current video, so a video is loaded only on a fresh
        // initialization.
        if (!wasRestored) {
            player.loadVideo(videoItem.getVideoId());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics each time it resumes.
        analytics.setCurrentScreen(VideoDetailScreenActivity.this,"Video Detail Screen","Activity");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
