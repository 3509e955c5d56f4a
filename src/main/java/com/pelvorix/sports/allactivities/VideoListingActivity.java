/*
 * Shows the videos of one category, passed as JSON in the launching intent, by loading them page
 * by page from the YouTube Data API playlist-items or search endpoint. onCreate builds the first
 * request URL and calls fetchVideos, which queues a Volley GET. VideoListTask parses the body in
 * the background, appends the items to the videos list shared with the adapter, and stores the
 * next page token. onScroll uses that token to request the next page near the end of the list, and
 * loadingMore guards it so only one page is in flight. A tap on an item, or a first result of
 * exactly one video, opens a player through startWithAd, and a 403 error triggers a request for a
 * replacement API key.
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
import com.pelvorix.sports.R;
import com.pelvorix.sports.backgroundservices.SongService;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.ApiError;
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
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListingActivity extends AppCompatActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * The ad area, the list and bottomLayout are hidden together by showLoading and shown again
     * together by restoreViews.
     */
    LinearLayout adContainer;
    /**
     * A non-cancelable dialog created in onCreate. Several paths check isShowing to decide whether
     * the first-load views still need restoring.
     */
    ProgressDialog loadingDialog;
    /**
     * Holds every parsed page in order. The adapter holds this same list, so new items only need
     * notifyDataSetChanged. Index i here is list position i + 1 because of the header.
     */
    private ArrayList<VideoItem> videos;
    private VideoListAdapter adapter;
    private ListView listView;
    /**
     * maxResults stays "50" unless the category sets its own count. nextPageToken holds the token
     * of the last parsed page. sourceType, either "playlist" or "search", picks the URL template
     * and where parseVideoPage reads each videoId.
     */
    private String maxResults = "50", requestUrl, playlistId, searchPageToken, nextPageToken, searchQuery, sourceType;
    /**
     * loadingMore stops onScroll from issuing a second page request while one is in flight.
     * onPostExecute clears it, and so do a failed request and an empty body.
     */
    private boolean loadingMore = false, contentLoaded = false;
    /**
     * Read from the "source" intent extra, and -1 when it is absent. The value 100 makes Back and
     * Up open ActivityMain.
     */
    private int source = -1;
    private RequestQueue requestQueue;
    private View headerView;
    private TextView noInternetText, titleView, descriptionView;
    private Button retryButton;
    /**
     * Retrofit service built in onCreate and used only by refreshApiKey.
     */
    private ApiService apiClient = null;
    private Category category = null;
    private LinearLayout noInternetLayout, bottomLayout;
    private ProgressBar loaderBar = null;
    LinearLayout loaderLayout;
    private ThemeConfig themeConfig;
    private FirebaseAnalytics analytics;

    /**
     * Created once in onCreate and refilled by parseErrorBody on each HTTP error. A body that
     * fails to parse leaves the previous code and reason in place.
     */
    private ApiError apiError;

    /**
     * The GET runs on the Volley queue. A non-empty body is parsed off the main thread by
     * VideoListTask, and an empty body only brings the views back.
     */
    void fetchVideos(String url) {

        // Any exception while building or queueing the request is reported through
        // AppUtils.submitForm and is not shown to the user.
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("volley", response);
                            if (response != null && !response.isEmpty()) {
                                // A new task is created for each response because an AsyncTask
                                // instance can be executed only once.
                                new VideoListTask().execute(response);
                            } else {
                                // Clearing the guard lets a later scroll event try the next page
                                // again.
                                loadingMore = false;
                                restoreViews();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingMore = false;
                    restoreViews();
                    // Error screens appear only while the list is still empty. A failed next-page
                    // request keeps the rows already shown and only hides the footer loader.
                    if (videos.isEmpty()) {
                        // An IOException cause counts as lost connectivity and shows the retry
                        // layout instead of a dialog.
                        if (error.getCause() instanceof IOException) {
                            showNoInternet();
                        } else if (error.networkResponse == null) {
                            // A timeout carries no response to read.
                            showErrorDialog("our system is under maintenance");
                        } else {

                            try {
                                // The body is the API's JSON error, read as UTF-8. parseErrorBody
                                // copies error.code and the first errors[].reason into apiError.
                                String errorBody = new String(error.networkResponse.data, "UTF-8");
                                if (apiError != null) {
                                    parseErrorBody(errorBody);
                                    // Example: a body with code 403 becomes the string "403",
                                    // which shows the retry dialog and asks for a new key with the
                                    // reason attached. A missing or empty code, or any other code,
                                    // gets the maintenance message.
                                    if (apiError.getCode() == null || (apiError.getCode() != null && apiError.getCode().isEmpty())) {
                                        showErrorDialog("our system is under maintenance");
                                    } else if (apiError.getCode().trim().equalsIgnoreCase("403")) {
                                        showErrorDialog("Error occured, Please Try Again!");
                                        refreshApiKey(apiError.getReason());
                                    } else {
                                        showErrorDialog("our system is under maintenance");
                                    }
                                } else {
                                    showErrorDialog("our system is under maintenance");
                                }
                            } catch (Exception e) {
                                AppUtils.submitForm(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                                        getApplicationContext().getResources().getString(R.string.app_pass),
                                        getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response of youtube data LimitExceed in " +
                                                "VideoLstingActivity ", String.valueOf(1));
                            }


                        }


                    }
                }
            });

            // Queued on this activity's own queue, which onDestroy stops.
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            AppUtils.submitForm(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                    getApplicationContext().getResources().getString(R.string.app_pass),
                    getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response of youtube data in " +
                            "VideoLstingActivity ", String.valueOf(1));

        }


    }


    /**
     * Reverses showLoading: it dismisses the dialog, shows the ad area, list and bottom bar, and
     * hides the footer loader. Each view is null-checked before use.
     */
    public void restoreViews() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (adContainer != null)
            adContainer.setVisibility(View.VISIBLE);

        if (listView != null)
            listView.setVisibility(View.VISIBLE);

        if (bottomLayout != null)
            bottomLayout.setVisibility(View.VISIBLE);

        hideLoader();

    }

    /**
     * Hides the footer progress indicator that showLoadMore displays while a next page loads.
     */
    void hideLoader() {
        if (loaderBar != null)
            loaderBar.setVisibility(View.GONE);
        if (loaderLayout != null)
            loaderLayout.setVisibility(View.GONE);
    }

    void showLoadMore() {
        if (loaderBar != null)
            loaderBar.setVisibility(View.VISIBLE);
        if (loaderLayout != null)
            loaderLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Replaces the list with the no-internet layout, and LinkMovementMethod makes the links in the
     * message clickable. The retry button does nothing while the network is still down. Once it is
     * available, the button hides this layout, shows the loading state and fetches requestUrl
     * again.
     */
    void showNoInternet() {
        loadingDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        noInternetText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        noInternetText.setMovementMethod(LinkMovementMethod.getInstance());
        listView.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showLoading();
                    noInternetLayout.setVisibility(View.GONE);
                    fetchVideos(requestUrl);
                }
            }
        });
    }


    /**
     * Uses the views found in onCreate and hides the content, so only the blocking dialog is
     * visible during a first load or a retry.
     */
    public void showLoading() {
        loadingDialog.show();
        adContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With source 100, Back opens ActivityMain and closes this screen instead of running the
        // default Back behavior.
        if (source != -1 && source == 100) {
            Intent intent = new Intent(this, ActivityMain.class);

            startActivity(intent);
            finish();


        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_listing);
        // The Up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        analytics = FirebaseAnalytics.getInstance(this);
        // A saved theme color, when present, goes through Color.parseColor, so it must be a form
        // that method accepts, such as "#RRGGBB".
        themeConfig = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));


        apiError = new ApiError();

        AppUtils.setStatusBarBlack(this);
        loadingDialog = new ProgressDialog(this);
        AppUtils.setStatusBarBlack(this);
        Intent intent = getIntent();
        Gson jsonParser = new Gson();
        // The category arrives as JSON in the "CatgeroryObject" extra and Gson rebuilds it. The
        // code below dereferences it throughout.
        String categoryJson = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);
        category = jsonParser.fromJson(categoryJson, Category.class);

        requestQueue = Volley.newRequestQueue(VideoListingActivity.this);

        loadingDialog.setMessage("Data is Loading");

        loadingDialog.setCancelable(false);


        // The header shows the category title and description and takes list position 0, which
        // onItemClick skips.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        titleView = headerView.findViewById(R.id.video_listing_title);
        descriptionView = headerView.findViewById(R.id.video_listing_description);
        titleView.setTypeface(FontUtils.getRegularFont(this));
        descriptionView.setTypeface(FontUtils.getLightFont(this));


        adContainer = findViewById(R.id.native_video_list_ad);
        bottomLayout = findViewById(R.id.video_bottom_linear_layout);
        listView = findViewById(R.id.videosLV);
        noInternetLayout = findViewById(R.id.vl_no_internet_layout);
        noInternetText = findViewById(R.id.vl_retry_text);
        retryButton = findViewById(R.id.vl_retry_button);
        // Added before setAdapter further down, because older Android releases reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        loaderLayout = findViewById(R.id.video_loader);
        loaderBar = findViewById(R.id.video_loader_progress_bar);
        apiClient = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        // Shown only after all the views above are found, because showLoading touches them. The
        // content stays hidden until the first response or an error arrives.
        showLoading();

        AdSenseAccess adSenseAccess = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);


        titleView.setText(category.getTitle());
        if ((category.getDescription() != null) && (!category.getDescription().isEmpty())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(category.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        // Example: a category with a max result count of 10 requests 10 items and never gets a
        // second page, because onScroll returns early for such categories. Other categories load
        // 50 items per page.
        if (category.hasMaxResults()) {
            maxResults = String.valueOf(category.getMaxResults());
        }
        if (category.isPlaylist()) { //Playlist
            playlistId = category.getPlaylistId();
            // The {playlistId}, {Key} and {maxResults} placeholders are filled by plain string
            // replacement.
            requestUrl = ApiConfig.youtubePlaylistItemsUrl.replace("{playlistId}", playlistId).
                    replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults);
            sourceType = "playlist";
        } else {//Search
            sourceType = "search";
            // URL-encoded: "cricket highlights" becomes "cricket+highlights", and reserved or
            // non-ASCII characters are escaped.
            try {
                searchQuery = URLEncoder.encode(category.getSearchQuery(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException(e);
            }
            requestUrl = ApiConfig.youtubeSearchUrl.replace("{query}", searchQuery).
                    replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults);
        }

        videos = new ArrayList<>();
        // The adapter also receives the category description and title along with the shared list.
        adapter = new VideoListAdapter(this, videos, category.getDescription(), category.getTitle());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Without a connection, no request is made until the retry button finds the network
        // available.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            fetchVideos(requestUrl);
        } else {
            showNoInternet();
        }

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Connects the action-bar SearchView to the searchable configuration registered for this
        // activity's component.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

        // position 0 is the list header
        if (position == 0) return;

        // Shifts past the header, so tapping position 3 opens videos.get(2).
        position--;

        final int selectedPosition = position;


        // This counter drives startWithAd. Once it reaches AD_INTERVAL an interstitial is
        // tried, and it is reset only when one is shown.
        AppUtils.adTapCount++;
        // The event name is the raw video title, while the parameters carry the trimmed title and
        // the id.
        Bundle params = new Bundle();
        params.putString("video_name", videos.get(selectedPosition).getTitle().trim());
        params.putString("video_id", videos.get(selectedPosition).getVideoId());

        analytics.logEvent(videos.get(selectedPosition).getTitle(), params);
        try {
            // If the song service is running and its player is playing, playback is paused and the
            // paused notification shown before the video opens.
            if (SystemUtils.isServiceRunning(SongService.class.getName(), this) && SongPlayer.getMediaPlayer() != null && SongPlayer.getMediaPlayer().isPlaying()) {
                SongPlayer.getMediaPlayer().pause();
                AudioNotifier.showPausedNotification(this);
            }

            // With ads enabled the player gets the bare videoId. Otherwise the webview gets a URL
            // made by filling {VideoID} in ApiConfig.videoUrlTemplate.
            if (ApiConfig.isAdsEnabled) {
                Intent intent = new Intent(VideoListingActivity.this, YouTubeFullPagePlayerActivity.class);

                intent.putExtra("videoId", videos.get(selectedPosition).getVideoId());

                startWithAd(intent);

            } else {


                Intent intent = new Intent(VideoListingActivity.this, YouTubePlayerWebviewActivity.class);
                intent.putExtra("url", ApiConfig.videoUrlTemplate.replace("{VideoID}", videos.get(selectedPosition).getVideoId()));

                startWithAd(intent);
            }


        } catch (Exception e) {
            // The video id is sent with the report to identify which row failed.
            AppUtils.submitForm(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                    getApplicationContext().getResources().getString(R.string.app_pass),
                    getApplicationContext().getPackageName(), e.getMessage() + " Exception On Click Listner of video item in " +
                            "VideoLstingActivity VideoID ", videos.get(selectedPosition).getVideoId());
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up always finishes this screen, and with source 100 it starts ActivityMain first.
        if (id == android.R.id.home) {
            if (source != -1 && source == 100) {
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);

            }

            finish();


        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created in onCreate.
        requestQueue.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "Video Listing", "ACtivity");
        // Refreshes the rows when the screen returns to the foreground, and only once the list has
        // items.
        if (videos.size() > 0) {
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Categories with their own maxResults are shown as a single page.
        if (category.hasMaxResults()) return;

        // Allows only one page request at a time. The flag is set below and cleared when the
        // response or error is handled.
        if (loadingMore)
            return;

        if (searchPageToken != null) {
            // load the next page once within 8 items of the end
            if (firstVisibleItem >= totalItemCount - 8) {
                requestUrl = ApiConfig.youtubeSearchUrl.replace("{query}", searchQuery).
                        replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults);
                // Appends the token of the last parsed page to the freshly built base URL.
                requestUrl = requestUrl + "&pageToken=" + nextPageToken;
                loadingMore = true;
                showLoadMore();
                fetchVideos(requestUrl);
            }

        } else if (nextPageToken != null && !nextPageToken.equals("")) {

            // load the next page once within 8 items of the end
            if (firstVisibleItem >= totalItemCount - 8) {

                // The base URL is rebuilt from the template instead of extending requestUrl, so
                // page tokens never pile up, and any key replaced by refreshApiKey is picked up.
                if (sourceType.equalsIgnoreCase("playlist")) {
                    requestUrl = ApiConfig.youtubePlaylistItemsUrl.replace("{playlistId}", playlistId).
                            replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults);
                } else {
                    requestUrl = ApiConfig.youtubeSearchUrl.replace("{query}", searchQuery).
                            replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults);
                }
                requestUrl = requestUrl + "&pageToken=" + nextPageToken;
                loadingMore = true;
                showLoadMore();
                fetchVideos(requestUrl);
            }



        }
    }

    /**
     * Parses one response in doInBackground and applies it in onPostExecute on the main thread. It
     * reads the activity's sourceType and writes nextPageToken, videos and loadingMore.
     */
    class VideoListTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {

        @Override
        protected ArrayList<VideoPage> doInBackground(String... response) {
            return parseVideoPage(response[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoPage> videoPages) {

            // parseVideoPage always returns exactly one page, so index 0 exists. A page without a
            // token stores "", which ends paging.
            nextPageToken = videoPages.get(0).getNextPageToken();
            videos.addAll(videoPages.get(0).getVideos());
            // a single result is opened directly
            if (videos.size() > 0 && videos.size() == 1) {
                if (loadingDialog.isShowing()) {
                    restoreViews();
                }
                Intent intent = null;
                String url = null;
                if (ApiConfig.isAdsEnabled) {
                    intent = new Intent(VideoListingActivity.this, YouTubeFullPagePlayerActivity.class);

                    intent.putExtra("videoId", videos.get(0).getVideoId());


                } else {
                    intent = new Intent(VideoListingActivity.this, YouTubePlayerWebviewActivity.class);
                    url = ApiConfig.videoUrlTemplate.replace("{VideoID}", videos.get(0).getVideoId());

                    intent.putExtra("url", url);
                }
                // Read before startWithAd, because a shown AdMob ad resets the counter to 0. The
                // value then chooses between a delayed and an immediate finish below.
                boolean adDue = AppUtils.adTapCount >= AppConstants.AD_INTERVAL;
                startWithAd(intent);


                Bundle params = new Bundle();
                params.putString("video_name", videos.get(0).getTitle().trim());
                params.putString("video_id", videos.get(0).getVideoId());

                analytics.logEvent(videos.get(0).getTitle(), params);


                // Finishing here means Back from the player skips this listing. With an ad due,
                // startWithAd's loading dialog and ad (posted first, with the same delay) need the
                // screen alive, so it finishes after them.
                if (adDue)
                    DelayUtils.runAfterDelay(AppConstants.AD_DELAY, VideoListingActivity.this::finish);
                else
                    VideoListingActivity.this.finish();
                return;
            }


            // Normal path: clear the paging guard, restore the first-load views only if the dialog
            // is still up, and hide the footer loader a next-page request showed.
            loadingMore = false;
            if (loadingDialog.isShowing()) {
                restoreViews();
            }
            hideLoader();

            notifyListChanged();
        }

        /**
         * contentLoaded becomes true on the first list update and stays true.
         */
        private void notifyListChanged() {
            if (!contentLoaded) {
                contentLoaded = true;
            }


            adapter.notifyDataSetChanged();
        }

        /**
         * Builds one VideoPage from the response: nextPageToken, pageInfo.totalResults, and one
         * VideoItem for each entry in items.
         */
        private ArrayList<VideoPage> parseVideoPage(String response) {
            Log.d("TAG", response);

            ArrayList<VideoPage> videoPages = new ArrayList<VideoPage>();

            VideoPage videoPage = new VideoPage();


            ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optString gives "" for a missing token, which onScroll treats as the last page.
                videoPage.setNextPageToken(jsonObject.optString("nextPageToken").toString());
                videoPage.setTotal(jsonObject.getJSONObject("pageInfo").optString("totalResults").toString());
                JSONArray jArray = jsonObject.optJSONArray("items");

                VideoItem   videoItem = null;


                // A JSONException, for example from an entry without a snippet, stops the loop,
                // but items added before it are kept and returned.
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject itemObject = jArray.getJSONObject(i);


                    videoItem = new VideoItem();

                    JSONObject snippetObject = itemObject.getJSONObject("snippet");
                    videoItem.setTitle(snippetObject.optString("title").toString());
                    videoItem.setDescription(snippetObject.optString("description").toString());
                    videoItem.setEnabled(true);

                    // Search results carry the id in id.videoId, and playlist items carry it in
                    // snippet.resourceId.videoId.
                    if (sourceType.equalsIgnoreCase("search")) {
                        videoItem.setVideoId(itemObject.getJSONObject("id").optString("videoId").toString());
                    } else {
                        videoItem.setVideoId(snippetObject.getJSONObject("resourceId").optString("videoId").toString());
                    }


                    // Entries whose videoId is missing come back from optString as "" and are
                    // dropped here.
                    if (!videoItem.getVideoId().isEmpty()) {
                        videoItem.setType(101);
                        videoItems.add(videoItem);
                    }

                    Log.d("Loop", String.valueOf(i) + " " + videoItem.getTitle());
                }


            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", response);
            }

            Log.d("Loop", "Firstly ");

            videoPage.setVideos(videoItems);

            Log.d("Loop", "Videos  " + String.valueOf(videoPage.getVideos().size()));

            // Added even after a parse error, so onPostExecute can always read index 0.
            videoPages.add(videoPage);

            Log.d("Loop", "Videos List  " + String.valueOf(videoPages.size()));

            return videoPages;
        }

    }

    /**
     * Sends the current key, the error reason and the stored device and subscription ids to the
     * app's API. A failed call is ignored.
     */
    void refreshApiKey(String reason) {

        apiClient.requestApiKey(getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass),
                ApiConfig.youtubeApiKey, reason, AppUtils.getStringPref(this, getPackageName(), AppConstants.DEVICE_ID_KEY), AppUtils.getStringPref(this, getPackageName(), AppConstants.SUBSCRIPTION_ID_KEY)).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> apiCall, Throwable e) {

            }

            @Override
            public void onResponse(Call<String> apiCall, retrofit2.Response<String> apiResponse) {
                // A non-success status has no body; the old value then stays in use.
                if (apiResponse.body() == null) return;
                // The new key replaces the old one inside the pending URL and in the shared
                // ApiConfig.youtubeApiKey, so Retry and later page URLs use it.
                requestUrl = requestUrl.replace(ApiConfig.youtubeApiKey, apiResponse.body());
                ApiConfig.youtubeApiKey = apiResponse.body();

            }
        });
    }

    /**
     * Once the click counter reaches AD_INTERVAL, an AdMob interstitial is tried first, then a
     * ready MAX one. If neither is available the intent starts at once, and the counter keeps its
     * value so the next click tries again.
     */
    void startWithAd(Intent intent) {

        if (AppUtils.adTapCount >= AppConstants.AD_INTERVAL) {
            //For Show Admob Interstitial Ads

            InterstitialAd iAd = AdManager.getInterstitialAd();

            MaxInterstitialAd maxInterstitialAd = MaxAdHelper.getInterstitialAd();


            if (iAd != null) {
                // After the ad is shown, the counter resets and the intent is handed to AdManager
                // instead of being started here.
                iAd.show(this);


                AppUtils.adTapCount = 0;

                AdManager.setPendingIntent(intent);


            } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {

                final AlertDialog dialog = AppUtils.createLoadingDialog(this);

                dialog.show();

                // A loading dialog covers the AD_DELAY wait before the MAX ad is shown and the
                // intent is passed to MaxAdHelper.
                DelayUtils.runAfterDelay(AppConstants.AD_DELAY, new DelayUtils.DelayedTask() {
                    @Override
                    public void execute() {
                        dialog.dismiss();
                        AppUtils.adTapCount = 0;

                        maxInterstitialAd.showAd();
                        MaxAdHelper.setPendingIntent(intent);
                    }
                });
            } else {

                // No ad is ready, so the intent starts at once and the counter keeps its value.
                startActivity(intent);

            }


        } else {

            startActivity(intent);
        }


    }

    /**
     * Shows a non-cancelable dialog. Retry shows the loading state and fetches the current
     * requestUrl again, which refreshApiKey may already have updated with a new key. Cancel closes
     * this screen.
     */
    public void showErrorDialog(String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked Retry button

                showLoading();
                fetchVideos(requestUrl);

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                VideoListingActivity.this.finish();
            }
        });

        builder.create().show();
    }


    /**
     * Expects a body shaped like {"error": {"code": 403, "errors": [{"reason": ...}]}}. The
     * numeric code is stored as a string such as "403", and a JSONException leaves apiError
     * unchanged from that point on.
     */
    void parseErrorBody(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            apiError.setCode(String.valueOf(jsonObject.getJSONObject("error").getInt("code")));
            apiError.setReason(jsonObject.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("reason"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
