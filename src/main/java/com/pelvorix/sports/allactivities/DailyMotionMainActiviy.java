/*
 * Lists Dailymotion videos for a category that arrives in the launching intent as JSON, either
 * from a playlist or from a search, and loads more pages as the user scrolls. onCreate builds the
 * first request URL and calls requestVideos, which queues a Volley GET. A successful response is
 * parsed in VideoListTask off the main thread, appended to the shared videos list and shown
 * through the adapter. Failures lead to the no-internet layout or a retry dialog, and both of
 * those resend the current requestUrl. Tapping a row, or a load that leaves exactly one video in
 * the list, goes through openPlayerOrAd, which may show an interstitial before the player screen
 * opens.
 */
package com.pelvorix.sports.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.adapters.VideoListAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pelvorix.sports.R;
import com.pelvorix.sports.backgroundservices.SongService;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.datamodel.VideoItem;
import com.pelvorix.sports.datamodel.VideoPage;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.AudioNotifier;
import com.pelvorix.sports.utilities.DelayUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.MaxAdHelper;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;
import com.pelvorix.sports.utilities.SystemUtils;
import app.constants.AppConstants;
import app.api.ApiService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyMotionMainActiviy extends AppCompatActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener
{
    /**
     * Inflated header view holding the category title and description; it becomes list position 0.
     */
    private View header;

    private FirebaseAnalytics analytics;
    private AdSenseAccess adsenseConfig;
    private AdManager interstitialHelper;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    /**
     * Blocking loading dialog created in onCreate. showLoading shows it, and showContent,
     * showNoInternet and showRetryDialog dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * URL of the latest request. Both retry paths resend it, so after a failed page load the retry
     * asks for that same page again.
     */
    private String requestUrl;
    private String nextPageToken;
    /**
     * Either "playlist" or "search"; onScroll uses it to pick which URL template to rebuild.
     */
    private String searchType;
    /**
     * URL-encoded search text, reused for every page of a search.
     */
    private String searchQuery;
    private String playlistId;
    /**
     * Page size as a string, substituted for {maxResults}. It defaults to "50" and is replaced
     * when the category sets its own maximum, in which case onScroll never asks for more pages.
     */
    private String maxResults = "50";
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Set from "has_more" while a response is parsed off the main thread. onScroll reads it only
     * once the first page is shown (firstLoadDone) and no request is in flight.
     */
    private boolean hasMore = false;
    /**
     * Starts at 1. onScroll increments it before each page request, and parseVideoList then
     * overwrites it with the "page" value the server returns.
     */
    private int currentPage = 1;
    /**
     * True from the moment onScroll sends a page request until onPostExecute handles a list
     * response. Scroll callbacks that arrive in between do not send duplicate requests.
     */
    private boolean loadingMore = false;
    private boolean firstLoadDone = false;

    /**
     * Every video loaded so far, across all pages and in order. The adapter shows this same list,
     * so list position p maps to index p - 1 because of the header.
     */
    private ArrayList<VideoItem> videos;
    private VideoListAdapter videoAdapter;
    /**
     * The "source" intent extra, or -1 when it is absent. A value of 100 makes up and back open
     * ActivityMain before this screen closes.
     */
    private int launchSource = -1;
    private Category category = null;
    private ListView videoList;
    private LinearLayout bottomLayout;
    private ThemeConfig themeSettings;
    private ApiService apiService;
    private RequestQueue requestQueue;
    private ProgressBar loaderProgressBar = null;

    LinearLayout adContainer;
    LinearLayout loaderLayout;

    /**
     * Dismisses the loading dialog, then shows a dialog that cannot be cancelled. Retry shows
     * loading again and resends requestUrl; Cancel closes the activity.
     */
    public void showRetryDialog(String msg)
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);

        builder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showLoading();
                        requestVideos(requestUrl);
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DailyMotionMainActiviy.this.finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Queues a GET for url; Volley delivers both listeners on the main thread. On success the
     * views are revealed and the raw body goes to VideoListTask for parsing. On failure, the kind
     * of error decides between the no-internet layout and the retry dialog.
     */
    void requestVideos(String url)
    {
        try
        {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("volley", response);
                    DailyMotionMainActiviy.this.showContent();
                    new DailyMotionMainActiviy.VideoListTask().execute(response);
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    String msg = "Please Try Again";
                    try
                    {

                        // An IOException cause is treated as a connection problem; any other error
                        // offers a retry instead.
                        if (error.getCause() instanceof IOException)
                        {
                            showNoInternet();
                        }
                        else
                        {
                            showRetryDialog(msg);
                        }

                    }
                    catch (Exception e)
                    {
                        // If handling the error itself throws, the exception message is passed to
                        // AppUtils.submitForm together with the package name, and nothing is
                        // rethrown.
                        AppUtils.submitForm(DailyMotionMainActiviy.this.getApplicationContext(), DailyMotionMainActiviy.this.getApplicationContext().getResources().getString(R.string.app_uname),
                                DailyMotionMainActiviy.this.getApplicationContext().getResources().getString(R.string.app_pass), DailyMotionMainActiviy.this.getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response  Error of Dailymotion in DailymotionaMainActivity ", String.valueOf(1));

                    }
                }
            });
            requestQueue.add(stringRequest);

        }
        catch (Exception e)
        {
            // If building or queueing the request throws, the retry dialog is shown and the
            // message is reported the same way.
            showRetryDialog("Please Try Again");
            AppUtils.submitForm(DailyMotionMainActiviy.this.getApplicationContext(), DailyMotionMainActiviy.this.getApplicationContext().getResources().getString(R.string.app_uname),
                    DailyMotionMainActiviy.this.getApplicationContext().getResources().getString(R.string.app_pass), DailyMotionMainActiviy.this.getApplicationContext().getPackageName(), e.getMessage() + " Exception On Webservices Dailymotion in DailymotionaMainActivity ", String.valueOf(1));

        }

    }

    /**
     * Reverses showLoading and also hides the footer loader. Because of the null checks, views not
     * yet found are simply skipped.
     */
    public void showContent()
    {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (videoList != null) {
            videoList.setVisibility(View.VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        hideLoader();
    }

    /**
     * Hides the footer loader that is used while the next page loads.
     */
    void hideLoader() {
        if (loaderProgressBar != null) {
            loaderProgressBar.setVisibility(View.GONE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list with the no-internet layout, whose message text has clickable links. The
     * retry button acts only when a network is available; it then reloads the interstitial if the
     * ad config is enabled with interstitial type 1, hides the layout and resends requestUrl. Taps
     * while still offline do nothing.
     */
    void showNoInternet() {
        progressDialog.dismiss();
        this.noInternetLayout.setVisibility(View.VISIBLE);
        this.retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        this.retryText.setMovementMethod(LinkMovementMethod.getInstance());
        this.videoList.setVisibility(View.GONE);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(DailyMotionMainActiviy.this.getApplicationContext())) {
                    DailyMotionMainActiviy.this.showLoading();
                    if (DailyMotionMainActiviy.this.adsenseConfig != null && DailyMotionMainActiviy.this.adsenseConfig.isEnabled() && DailyMotionMainActiviy.this.adsenseConfig.getInterstitialType() == 1)
                    {
                        DailyMotionMainActiviy.this.interstitialHelper = new AdManager(DailyMotionMainActiviy.this);
                        DailyMotionMainActiviy.this.interstitialHelper.loadAd();
                    }
                    DailyMotionMainActiviy.this.noInternetLayout.setVisibility(View.GONE);
                    DailyMotionMainActiviy.this.requestVideos(DailyMotionMainActiviy.this.requestUrl);
                }
            }
        });
    }

    /**
     * Shows the blocking dialog and hides the ad, list and bottom bar. There are no null checks
     * here, so the views and dialog from onCreate must exist before it is called.
     */
    public void showLoading() {
        this.progressDialog.show();
        this.adContainer.setVisibility(View.GONE);
        this.videoList.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the footer loader, so the list stays visible while the next page loads.
     */
    void showLoadingMore() {
        if (loaderProgressBar != null) {
            loaderProgressBar.setVisibility(View.VISIBLE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_motion_main_activiy_layout);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);

        // The theme is stored in preferences as an object; when one exists, its color string is
        // parsed to tint the action bar.
        themeSettings = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if (themeSettings != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getColor())));
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        AppUtils.setStatusBarBlack(this);

        // Created before showLoading and requestVideos run, because both of them, and every error
        // path, use it.
        progressDialog = new ProgressDialog(this);

        AppUtils.setStatusBarBlack(this);
        getIntent();
        Gson gson = new Gson();
        // The extra key must match the sender's spelling exactly. Its JSON is turned into a
        // Category with Gson.
        String queryObj = getIntent().getStringExtra("CatgeroryObject");
        launchSource = getIntent().getIntExtra("source", -1);
        category = gson.fromJson(queryObj, Category.class);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog.setMessage("Data is Loading");
        progressDialog.setCancelable(false);

        this.header = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        this.titleView = this.header.findViewById(R.id.video_listing_title);
        this.descriptionView = this.header.findViewById(R.id.video_listing_description);
        this.titleView.setTypeface(FontUtils.getRegularFont(this));
        this.descriptionView.setTypeface(FontUtils.getLightFont(this));
        this.adContainer = findViewById(R.id.native_video_list_ad);
        this.bottomLayout = findViewById(R.id.video_bottom_linear_layout);
        this.videoList = findViewById(R.id.videosLV);
        this.noInternetLayout = findViewById(R.id.vl_no_internet_layout);
        this.retryText = findViewById(R.id.vl_retry_text);
        this.retryButton = findViewById(R.id.vl_retry_button);
        this.loaderLayout = findViewById(R.id.video_loader);
        this.loaderProgressBar = findViewById(R.id.video_loader_progress_bar);
        // The footer loader starts hidden; it appears only while further pages load.
        hideLoader();

        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        // The first load uses the blocking dialog, not the footer loader.
        showLoading();

        adsenseConfig = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);

        this.titleView.setText(category.getTitle());
        if (category.getDescription() == null || category.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.GONE);
        }
        else
        {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(category.getDescription());
        }
        // A category with its own maximum fixes the page size, and onScroll's !hasMaxResults check
        // then stops any paging.
        if (category.hasMaxResults()) {
            maxResults = String.valueOf(category.getMaxResults());
        }
        if (category.isPlaylist()) {
            playlistId = category.getPlaylistId();
            // Placeholders are replaced in the template; the first request uses page 1 and, by
            // default, maxResults "50".
            requestUrl = ApiConfig.dailymotionPlaylistUrl.replace("{playlistId}", playlistId).replace("{page}", currentPage + "").replace("{maxResults}", maxResults);
            searchType = "playlist";
        } else {
            searchType = "search";
            // URL-encoded before the query is substituted into the URL template: spaces become '+'
            // and reserved or non-ASCII characters are escaped.
            try {
                searchQuery = URLEncoder.encode(category.getSearchQuery(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            requestUrl = ApiConfig.dailymotionSearchUrl.replace("{query}", searchQuery).replace("{page}", currentPage + "").replace("{maxResults}", maxResults);
        }
        // The header is added before setAdapter, so ListView wraps the adapter and every video row
        // shifts down by one position.
        videoList.addHeaderView(this.header);
        videos = new ArrayList<>();
        videoAdapter = new VideoListAdapter(this, videos, category.getDescription(), category.getTitle());
        videoList.setAdapter(videoAdapter);
        videoList.setOnItemClickListener(this);
        videoList.setOnScrollListener(this);

        // When starting offline, the no-internet layout is shown and no request is sent.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            requestVideos(requestUrl);
        } else {
            showNoInternet();
        }
    }

    /**
     * Connects the menu's search view to this activity's searchable configuration through
     * SearchManager.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    /**
     * Opens the tapped video; for example, position 2 (the second video row) maps to videos[1].
     * The shared tap counter that decides when ads appear is incremented first.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the list header.
        if (position != 0) {
            int videoIndex = position - 1;
            AppUtils.adTapCount++;
            Intent playerIntent = new Intent(this, DailyMotionPlayerPage.class);

            // If SongService is running and its player is playing, the audio is paused and a
            // paused notification is shown before the video opens.
            if (SystemUtils.isServiceRunning(SongService.class.getName(), this) && SongPlayer.getMediaPlayer() != null) {
                if (SongPlayer.getMediaPlayer().isPlaying()) {
                    SongPlayer.getMediaPlayer().pause();
                    AudioNotifier.showPausedNotification(this);
                }
            }

            playerIntent.putExtra("videoId", videos.get(videoIndex).getVideoId());
            openPlayerOrAd(playerIntent);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With source 100, up starts ActivityMain first; in every case this screen then
            // closes.
            if (this.launchSource != -1 && this.launchSource == 100) {
                startActivity(new Intent(this, ActivityMain.class));
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "Video Listing", "ACtivity");
        // Redraws the rows when returning to this screen, for example from the player; the refresh
        // is skipped while no videos are loaded.
        if (videos.size() > 0) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The threshold counts the header row. For example, with 50 videos totalItemCount is 51, so a
     * request fires once the first visible row reaches 43. All five conditions must hold, which
     * keeps this from firing before the first list or during a load.
     */
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page when the list gets close to its end.
        if (!category.hasMaxResults() && firstLoadDone && !loadingMore && hasMore && firstVisibleItem >= totalItemCount - 8) {
            if (searchType.equalsIgnoreCase("playlist")) {
                currentPage++;
                requestUrl = ApiConfig.dailymotionPlaylistUrl.replace("{playlistId}", playlistId).replace("{page}", currentPage + "").replace("{maxResults}", maxResults);
            } else {
                currentPage++;
                requestUrl = ApiConfig.dailymotionSearchUrl.replace("{query}", searchQuery).replace("{page}", currentPage + "").replace("{maxResults}", maxResults);
            }
            // Set before the request is sent, so scroll callbacks that arrive while it runs skip
            // this block.
            loadingMore = true;
            showLoadingMore();
            requestVideos(requestUrl);
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }


    /**
     * Once the click counter reaches AD_INTERVAL, an interstitial is shown first after a short
     * loading dialog. The player intent is handed to the ad helper as its pending intent instead
     * of being started here. If no ad is available, the player opens at once and the counter is
     * not reset, so the next click tries again.
     */
    void openPlayerOrAd(final Intent playerIntent) {
        if (AppUtils.adTapCount >= AppConstants.AD_INTERVAL) {

            final InterstitialAd youTubeAd = AdManager.getInterstitialAd();
            final MaxInterstitialAd maxInterstitialAd = MaxAdHelper.getInterstitialAd();
            // The Google interstitial is preferred whenever it exists. The counter resets at once,
            // and the intent is handed to AdManager before the delayed show.
            if (youTubeAd != null) {
                AppUtils.adTapCount = 0;
                final AlertDialog dialog = AppUtils.createLoadingDialog(DailyMotionMainActiviy.this);
                dialog.show();
                AdManager.setPendingIntent(playerIntent);
                DelayUtils.runAfterDelay(AppConstants.AD_DELAY, new DelayUtils.DelayedTask() {
                    @Override
                    public void execute() {
                        dialog.dismiss();
                        youTubeAd.show(DailyMotionMainActiviy.this);
                    }
                });
                return;
            } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                final AlertDialog dialog = AppUtils.createLoadingDialog(DailyMotionMainActiviy.this);
                dialog.show();
                DelayUtils.runAfterDelay(AppConstants.AD_DELAY, new DelayUtils.DelayedTask() {
                    @Override
                    public void execute() {
                        dialog.dismiss();
                        AppUtils.adTapCount = 0;
                        maxInterstitialAd.showAd();
                        MaxAdHelper.setPendingIntent(playerIntent);
                    }
                });
                return;
            }

        }
        // Reached when the counter is below the interval, or when neither ad can be shown.
        startActivity(playerIntent);
    }


    /**
     * Cancels every queued request (the predicate accepts all of them) and stops the queue, so no
     * response reaches the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    /**
     * Matches the up button: source 100 goes to ActivityMain; anything else gets the default back
     * behaviour.
     */
    public void onBackPressed() {
        if (this.launchSource == -1 || this.launchSource != 100) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        }
    }

    /**
     * Parses the response body in doInBackground, then merges the result into the list on the main
     * thread in onPostExecute.
     */
    class VideoListTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {
        VideoListTask() {
        }

        /**
         * Reads has_more, total, limit and page, then turns each "list" entry into a VideoItem of
         * type 102 with a blank description. If a JSONException occurs, the items collected before
         * it are kept. The result is a one-element list that wraps a single VideoPage.
         */
        private ArrayList<VideoPage> parseVideoList(String result) {
            Log.d("TAG", result);

            JSONObject parentObject;
            JSONArray parentArray;
            ArrayList<VideoPage> videoPageItems = new ArrayList<>();
            VideoPage videoPage = new VideoPage();
            ArrayList<VideoItem> videoItems = new ArrayList<>();

            try {
                parentObject = new JSONObject(result);
                // optBoolean gives false when the key is missing, which stops paging.
                hasMore = parentObject.optBoolean("has_more");
                videoPage.setTotal(parentObject.optString("total").toString());
                videoPage.setLimit(parentObject.optString("limit").toString());
                // The server's page number replaces currentPage, so if a response says page 3, the
                // next scroll asks for page 4. This write happens on the background thread.
                currentPage = Integer.parseInt(parentObject.optString("page").toString());
                parentArray = parentObject.optJSONArray("list");

                int i = 0;
                while (i < parentArray.length()) {
                    JSONObject finalObject = parentArray.getJSONObject(i);
                    VideoItem videoItem = new VideoItem();
                    videoItem.setVideoId(finalObject.optString("id").toString());
                    videoItem.setTitle(finalObject.optString("title").toString());
                    videoItem.setThumbnail(finalObject.optString("thumbnail_url").toString());
                    videoItem.setSelected(false);
                    videoItem.setDescription(" ");

                    // optString returns "" for a missing id, and such entries are dropped.
                    if (!videoItem.getVideoId().isEmpty()) {
                        videoItem.setType(102);
                        videoItems.add(videoItem);
                    }
                    Log.d("Loop", i + " " + videoItem.getTitle());
                    i++;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", result);

            }
            Log.d("Loop", "Firstly ");
            videoPage.setVideos(videoItems);
            Log.d("Loop", "Videos  " + String.valueOf(videoPage.getVideos().size()));

            videoPageItems.add(videoPage);
            Log.d("Loop", "Videos List  " + String.valueOf(videoPageItems.size()));
            return videoPageItems;
        }

        /**
         * Marks the first list load as done so onScroll may start paging, then redraws the rows.
         */
        private void refreshList() {
            if (!firstLoadDone) {
                firstLoadDone = true;
            }
            videoAdapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<VideoPage> doInBackground(String... urls) {
            return parseVideoList(urls[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoPage> pages) {
            nextPageToken = pages.get(0).getNextPageToken();
            videos.addAll(pages.get(0).getVideos());
            // The condition tests the combined list size, not the size of this page. Any total
            // other than exactly one shows as a list; for example, 20 videos reset loadingMore,
            // hide the loaders and refresh.
            if (videos.size() <= 0 || videos.size() != 1) {
                loadingMore = false;
                if (progressDialog.isShowing()) {
                    showContent();
                }
                hideLoader();
                refreshList();
                return;
            }
            // A single result opens the player directly and closes the listing.
            if (progressDialog.isShowing()) {
                showContent();
            }
            Intent playerIntent = new Intent(DailyMotionMainActiviy.this, DailyMotionPlayerPage.class);
            playerIntent.putExtra("videoId", videos.get(0).getVideoId());
            // Read before openPlayerOrAd, because its Google branch resets the counter to 0
            // immediately.
            boolean adDue = AppUtils.adTapCount >= AppConstants.AD_INTERVAL;
            openPlayerOrAd(playerIntent);

            Bundle params = new Bundle();
            params.putString("video_name", videos.get(0).getTitle().trim());
            params.putString("video_id", videos.get(0).getVideoId());

            // Logs a Firebase event named after the video's title, with its trimmed title and its
            // id as parameters.
            analytics.logEvent(videos.get(0).getTitle(), params);
            // The listing is finished after the player or ad is started, so going back from the
            // player skips it. With an ad due, the loading dialog and ad (posted first, with the
            // same delay) need the screen alive, so it finishes after them.
            if (adDue)
                DelayUtils.runAfterDelay(AppConstants.AD_DELAY, DailyMotionMainActiviy.this::finish);
            else
                finish();
        }
    }
}
