/*
 * Shows a scrolling list of YouTube videos for one category, whose settings arrive as a JSON
 * string in the fragment arguments. onViewCreated turns that JSON into a Category with Gson,
 * builds a playlist-items or videos request URL and fetches it through a Volley queue.
 * VideoParseTask parses each response body off the main thread, appends the items to the shared
 * videos list, keeps the next page token and refreshes the adapter. Scrolling near the end builds
 * a URL with that token to fetch the next page, and the loadingMore flag keeps one such request in
 * flight at a time. A failure while the list is still empty shows a no-internet panel or a retry
 * dialog, and a 403 error also asks the backend for a replacement API key through Retrofit.
 */
package app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.adapters.VideoListAdapter;
import app.api.ApiService;
import app.constants.AppConstants;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.YouTubeFullPagePlayerActivity;
import com.pelvorix.sports.allactivities.YouTubePlayerWebviewActivity;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.ApiError;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.datamodel.VideoItem;
import com.pelvorix.sports.datamodel.VideoPage;
import com.pelvorix.sports.utilities.ActivityNavigator;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class VideoListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {


    /**
     * adLayout and listView are hidden together by showLoading and shown together by showContent.
     * loaderLayout is the inline progress area used only while a further page loads.
     */
    LinearLayout adLayout, loaderLayout;
    private ListView listView;
    private TextView titleView, descriptionView, retryText;
    private Button retryButton;
    private String configJson;
    /**
     * Set to true by refreshList after the first page is shown.
     */
    private boolean hasLoaded = false;
    private ArrayList<VideoItem> videos;
    private VideoListAdapter adapter;
    /**
     * maxResults starts at "50" and is replaced in onViewCreated when the category sets its own
     * count. requestUrl always holds the last URL built, which is what the retry button and the
     * retry dialog reuse. nextPageToken is the token from the latest parsed page. listType is
     * "playlist" or "search" and decides how parseVideos reads each item's video id.
     */
    private String searchQuery, maxResults = "50", playlistId, searchIds, requestUrl, nextPageToken, listType;
    private Activity activity;
    /**
     * The modal dialog shown during the first load and on retry. onPostExecute calls showContent
     * only while it is showing, so it also tells whether a load came from the full-screen path.
     */
    ProgressDialog loadingDialog;

    private ActionBar actionBar;
    /**
     * True while a next-page request is in flight. onScroll reads it so that the many scroll
     * callbacks fired during one fling start only one request.
     */
    private boolean loadingMore = false;
    private ApiService apiService = null;
    private ThemeConfig themeConfig;
    private View headerView;
    private Category videoConfig = null;
    private ProgressBar loaderProgressBar = null;
    private RequestQueue requestQueue;
    private LinearLayout noInternetLayout;
    /**
     * One ApiError object made in onViewCreated and reused; parseError overwrites its code and
     * reason on each failed response.
     */
    private ApiError errorInfo;
    private FirebaseAnalytics analytics;

    /** The system re-creates a restored fragment through this constructor; onCreate reads its arguments. */
    public VideoListFragment() {
    }

    /**
     * The config goes into the arguments bundle and not into a field, so onCreate reads it the
     * same way whether the fragment was built here or re-created by the system through the empty
     * constructor.
     */
    public VideoListFragment(String configJson, int position) {
        Bundle args = new Bundle();
        args.putString("configJson", configJson);
        setArguments(args);
    }

    /**
     * Queues a GET for videoUrl on requestQueue. A non-empty body goes to a new VideoParseTask. An
     * empty or null body only clears loadingMore, so the next scroll near the end can try again.
     * The error listener below handles failures.
     */
    void loadVideos(String videoUrl) {
        try {
            StringRequest myReq = new StringRequest(Request.Method.GET, videoUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("volley", response);
                            if (response != null && !response.isEmpty()) {
                                new VideoParseTask().execute(response);
                            } else {
                                loadingMore = false;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Runs for every failure, so both the modal dialog and the inline page
                            // loader are cleared before the list is checked.
                            showContent();
                            loadingMore = false;
                            // When earlier pages are already shown, a failed page request only
                            // clears the loader and the flag, and the user keeps the list. The
                            // panels and dialogs below appear only when nothing has loaded yet.
                            if (videos.isEmpty()) {
                                // A cause of IOException is treated as lost connectivity and leads
                                // to the retry panel, not the error dialog.
                                if (error.getCause() instanceof IOException) {
                                    showNoInternet();
                                } else {
                                    try {
                                        // A timeout or other failure without a response has no body.
                                        String responseBody = error.networkResponse == null ? null
                                                : new String(error.networkResponse.data, "UTF-8");
                                        if (errorInfo != null && responseBody != null) {
                                            parseError(responseBody);
                                            // parseError fills errorInfo from a body shaped like
                                            // {"error":{"code":403,"errors":[{"reason":...}]}}, so
                                            // code 403 becomes the string "403" here. Any other
                                            // code, an empty code, or a missing body all end in
                                            // the maintenance dialog.
                                            if (errorInfo.getCode() != null && !errorInfo.getCode().isEmpty()) {
                                                if (errorInfo.getCode().trim().equalsIgnoreCase("403")) {
                                                    showErrorDialog("Error occured, Please Try Again!");
                                                    // The dialog's Retry button reuses requestUrl, and
                                                    // refreshApiKey swaps the new key into that same
                                                    // string when it arrives, so a retry pressed after
                                                    // the reply uses the new key.
                                                    refreshApiKey(errorInfo.getReason());
                                                } else {
                                                    showErrorDialog("our system is under maintenance");
                                                }

                                            } else {
                                                showErrorDialog("our system is under maintenance");
                                            }
                                        } else {
                                            showErrorDialog("our system is under maintenance");
                                        }
                                    } catch (Exception ex) {
                                        // Any exception while reading or parsing the error body is
                                        // passed to AppUtils.submitForm with the app credentials
                                        // from string resources and the package name, and no
                                        // dialog is shown.
                                        AppUtils.submitForm(activity,
                                                activity.getResources().getString(R.string.app_uname), activity.getResources().getString(R.string.app_pass),
                                                activity.getPackageName(),
                                                ex.getMessage() + " Exception On Response of youtube data LimitExceed in VideoLstingActivity ",
                                                String.valueOf(1));
                                    }
                                    //is not connection issue

                                }
                            }
                        }
                    }
            );
            // Volley sends the request on its own threads and delivers both listeners on the main
            // thread, which lets them touch views and fields directly.
            requestQueue.add(myReq);
        } catch (Exception ex) {
            // Catches exceptions thrown while building or queueing the request; the Volley
            // listeners are not covered by this catch.
            AppUtils.submitForm(activity,
                    activity.getResources().getString(R.string.app_uname), activity.getResources().getString(R.string.app_pass),
                    activity.getPackageName(),
                    ex.getMessage() + " Exception On Response of youtube data in VideoLstingActivity ",
                    String.valueOf(1));
        }
    }

    /**
     * Ends a full-screen load: dismisses the modal dialog if it is up, brings back the ad and the
     * list, and also hides the inline page loader.
     */
    public void showContent() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        hideLoader();

    }

    /**
     * Each view is checked for null, so this can run before the views are looked up in
     * onViewCreated.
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
     * Replaces the list with the no-internet panel. The retry button does nothing while the
     * network is still reported unavailable; once it is available it shows the modal loader and
     * fetches requestUrl again, which is the first page or the page that was being loaded.
     */
    void showNoInternet() {
        loadingDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        listView.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    showLoading();
                    noInternetLayout.setVisibility(View.GONE);
                    loadVideos(requestUrl);
                }
            }
        });
    }

    /**
     * Full-screen loading state used for the first load and for retries: the modal dialog is shown
     * and the ad and list are hidden until showContent brings them back.
     */
    public void showLoading() {
        loadingDialog.show();
        adLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

    }

    /**
     * Inline progress for next-page loads; unlike showLoading it leaves the list visible so the
     * user can keep scrolling.
     */
    void showLoader() {
        if (loaderProgressBar != null) {
            loaderProgressBar.setVisibility(View.VISIBLE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set, so the fragment must be made through
        // the two-argument constructor or restored by the system.
        configJson = requireArguments().getString("configJson");
        // Kept in a field because the listeners and dialogs below use it as their Context.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youtube_videos, container, false);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) { return; }
        // position 0 is the list header
        final int index = position - 1;
        Bundle eventParams = new Bundle();
        eventParams.putString("video_name", videos.get(index).getTitle().trim());
        eventParams.putString("video_id", videos.get(index).getVideoId());
        // The video title is used as the analytics event name, with the trimmed title and the
        // video id as parameters.
        analytics.logEvent(videos.get(index).getTitle(), eventParams);
        ActivityNavigator navigator = new ActivityNavigator(getActivity());
        try {
            Intent intent;
            // With ads enabled the player activity gets only the video id. Otherwise the web view
            // activity gets a URL made by putting the id in place of {VideoID} in
            // ApiConfig.videoUrlTemplate.
            if (ApiConfig.isAdsEnabled) {
                intent = new Intent(activity, YouTubeFullPagePlayerActivity.class);
                intent.putExtra("videoId", videos.get(index).getVideoId());
            } else {
                intent = new Intent(activity, YouTubePlayerWebviewActivity.class);
                intent.putExtra("url", ApiConfig.videoUrlTemplate.replace("{VideoID}", videos.get(index).getVideoId()));
            }
            navigator.navigate(intent, null);

        } catch (Exception ex) {
            // The video id of the clicked item goes with the exception message to
            // AppUtils.submitForm.
            AppUtils.submitForm(activity,
                    activity.getResources().getString(R.string.app_uname), activity.getResources().getString(R.string.app_pass),
                    activity.getPackageName(),
                    ex.getMessage() + " Exception On Click Listner of video item in VideoLstingActivity VideoID ",
                    videos.get(index).getVideoId());
        }
    }

    @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button acts like the back key of the hosting activity.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.setCurrentScreen(activity, "Video Listing", "ACtivity");
        // Calling the adapter again after returning from the player lets rows redraw; an empty
        // list is skipped.
        if (videos.size() > 0) adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging happens only when the category does not set a fixed result count and no page
        // request is in flight.
        if (!videoConfig.hasMaxResults() && !loadingMore) {
            if (searchQuery != null) {
                // do this if it's search
                if (firstVisibleItem < totalItemCount - 8) { // not near the end of the list yet
                    return;
                }

                // formulate request
                requestUrl = ApiConfig.youtubeSearchUrl.replace("{query}", searchIds)
                        .replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults)
                        + "&pageToken="
                        + nextPageToken;
            } else {
                // parseVideos stores optString of nextPageToken, which is "" when the response has
                // no further page, so the empty check here stops paging after the last page.
                if (nextPageToken == null || nextPageToken.equals("") || firstVisibleItem < totalItemCount - 8) {
                    // next page token not known yet or not near the end of the list
                    return;
                }
                // Playlist paging reuses playlistId. Category paging builds on the search URL with
                // searchIds, while the first page in onViewCreated used the videos URL.
                if (listType.equalsIgnoreCase("playlist")) {
                    // formulate new request
                    requestUrl = ApiConfig.youtubePlaylistItemsUrl.replace("{playlistId}", playlistId)
                            .replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults)
                            + "&pageToken="
                            + nextPageToken;
                } else {
                    // formulate new request
                    requestUrl = ApiConfig.youtubeSearchUrl.replace("{query}", searchIds)
                            .replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults)
                            + "&pageToken="
                            + nextPageToken;
                }
            }
            // This flag stops every further scroll callback from starting another page request
            // while this one is in flight. onPostExecute clears it, as do an error and an empty body.
            loadingMore = true; // mutex flag
            // Shows the inline loader rather than the modal dialog, so onPostExecute leaves
            // showContent uncalled and only hides this loader.
            showLoader();
            loadVideos(requestUrl);
        }
    }

    @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //Do Nothing
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here, not in onCreate: a restored fragment is created before the activity sets its action bar.
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        setHasOptionsMenu(true); //showing options menu in ActionBar
        analytics = FirebaseAnalytics.getInstance(activity);
        // The saved theme colour, if any, is parsed with Color.parseColor and used as the action
        // bar background.
        themeConfig = AppUtils.getObjectPref(activity, AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if ((themeConfig != null)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getColor())));
        }
        actionBar.setTitle(activity.getResources().getString(R.string.app_name));
        errorInfo = new ApiError();
        AppUtils.setStatusBarBlack(activity);
        loadingDialog = new ProgressDialog(activity);
        AppUtils.setStatusBarBlack(activity);
        /**
         * Parsing the json config into a category object
         */
        videoConfig = new Gson().fromJson(configJson, Category.class);
        // The queue lives as long as the view and is stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(activity);
        loadingDialog.setMessage("Data is Loading");
        loadingDialog.setCancelable(false);
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        titleView = headerView.findViewById(R.id.video_listing_title);
        descriptionView = headerView.findViewById(R.id.video_listing_description);
        /**
         * Applying fonts to title and description
         */
        titleView.setTypeface(FontUtils.getRegularFont(activity));
        descriptionView.setTypeface(FontUtils.getLightFont(activity));

        adLayout = view.findViewById(R.id.native_video_list_ad);

        listView = view.findViewById(R.id.videosLV);
        noInternetLayout = view.findViewById(R.id.vl_no_internet_layout);
        retryText = view.findViewById(R.id.vl_retry_text);
        retryButton = view.findViewById(R.id.vl_retry_button);
        // Adding the header puts it at list position 0, which onItemClick and the paging threshold
        // in onScroll both count on.
        listView.addHeaderView(headerView);
        loaderLayout = view.findViewById(R.id.video_loader);
        loaderProgressBar = view.findViewById(R.id.video_loader_progress_bar);
        apiService = ServiceLocator.getClient(activity).create(ApiService.class);
        // Shows the modal dialog before any request is sent, so the first onPostExecute finds it
        // showing and calls showContent.
        showLoading();
        final AdSenseAccess adSenseAccess = AppUtils.getObjectPref(activity, AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);

        titleView.setText(videoConfig.getTitle());
        /**
         * checking if description is available to show it
         */
        if (videoConfig.getDescription() != null && !videoConfig.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(videoConfig.getDescription());
        } else
            descriptionView.setVisibility(View.GONE);

        // maxResults must be set before the URLs below are built, because they substitute it for
        // {maxResults}.
        if (videoConfig.hasMaxResults()) {
            /**
             * if video count is set for fetching
             */
            maxResults = String.valueOf(videoConfig.getMaxResults());
        }
        /**
         * checking if the videos are from a playlist or from search ids
         */
        if (videoConfig.isPlaylist()) {
            playlistId = videoConfig.getPlaylistId();
            requestUrl = ApiConfig.youtubePlaylistItemsUrl.replace("{playlistId}", playlistId)
                    .replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults);
            listType = "playlist";
        } else {
            listType = "search";
            // Spaces become plus signs, so "a b" becomes "a+b" before it replaces {ids} in the
            // URL.
            if (videoConfig.getSearchIds().contains(" ")) {
                searchIds = videoConfig.getSearchIds().replaceAll(" ", "+");
            } else {
                searchIds = videoConfig.getSearchIds();
            }
            requestUrl = ApiConfig.youtubeVideosUrl.replace("{ids}", searchIds)
                    .replace("{Key}", ApiConfig.youtubeApiKey).replace("{maxResults}", maxResults);
        }

        // The list is created before the adapter and before loadVideos, so the error listener and
        // onPostExecute never see it as null.
        videos = new ArrayList<>();


        // The adapter holds this same list object, so addAll in onPostExecute followed by
        // notifyDataSetChanged is enough to show new rows.
        adapter = new VideoListAdapter(activity, videos, videoConfig.getDescription(), videoConfig.getTitle());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        /** Fetch videos */
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadVideos(requestUrl);
        } else {
            showNoInternet();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is made with the view; stopping it ends its dispatcher threads.
        requestQueue.stop();
    }

    /**
     * Refresh API key
     */
    void refreshApiKey(String reason) {
        // Sends the current key, the reason from the error body, and the device and subscription
        // ids read from preferences named after the package.
        Call<String> call = apiService.requestApiKey(activity.getResources().getString(R.string.app_uname), activity.getResources().getString(R.string.app_pass),
                ApiConfig.youtubeApiKey,
                reason, AppUtils.getStringPref(activity, activity.getPackageName(), AppConstants.DEVICE_ID_KEY), AppUtils.getStringPref(activity, activity.getPackageName(), AppConstants.SUBSCRIPTION_ID_KEY));
        call.enqueue(new Callback<String>() {
            // A failed key request is ignored, so the old key stays in both requestUrl and
            // ApiConfig.youtubeApiKey.
            @Override public void onFailure(Call<String> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<String> call, @NonNull retrofit2.Response<String> response) {
                /** Update with new key; an unsuccessful response has no body and keeps the old one */
                if (response.body() != null) {
                    // The old key is replaced inside requestUrl before ApiConfig.youtubeApiKey is
                    // overwritten, since after that assignment the old value would no longer be
                    // known to search for.
                    requestUrl = requestUrl.replace(ApiConfig.youtubeApiKey, response.body());
                    // ApiConfig.youtubeApiKey is static, so every URL built later, including the
                    // paging URLs in onScroll, picks up the new key.
                    ApiConfig.youtubeApiKey = response.body();
                }
            }
        });
    }


    /**
     * Parses one response body on a background thread and applies the result on the main thread,
     * where the list and adapter are touched.
     */
    class VideoParseTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {

        @Override
        protected ArrayList<VideoPage> doInBackground(String... responses) {
            return parseVideos(responses[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<VideoPage> videosObj) {
            // parseVideos always returns a list holding exactly one page, so index 0 is present
            // even when parsing failed.
            nextPageToken = videosObj.get(0).getNextPageToken();
            videos.addAll(videosObj.get(0).getVideos());
            loadingMore = false; // release mutex
            // Only a first load or a retry leaves the modal dialog showing; a next-page load does
            // not, so it skips showContent and relies on hideLoader below.
            if (loadingDialog.isShowing()) {
                showContent();
            }
            hideLoader();

            refreshList();

        }

        /**
         * Method to refresh the list
         */
        private void refreshList() {
            if(!hasLoaded) {
                hasLoaded = true;
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Method to parse videos
         */
        private ArrayList<VideoPage> parseVideos(String videoResponse) {
            // Returns a single VideoPage. On a JSONException, items read before the failure are
            // kept and no further items are read.
            Log.d("TAG", videoResponse);
            ArrayList<VideoPage> videosObj = new ArrayList<>();
            VideoPage videoPage = new VideoPage();
            ArrayList<VideoItem> pageVideos = new ArrayList<>();

            try {
                JSONObject jsonObj = new JSONObject(videoResponse);

                // optString gives "" for a missing key, so the last page stores an empty token,
                // which onScroll treats as the end of paging.
                videoPage.setNextPageToken(jsonObj.optString("nextPageToken").toString());
                videoPage.setTotal(jsonObj.getJSONObject("pageInfo").optString("totalResults").toString());

                JSONArray itemRef = jsonObj.optJSONArray("items");
                for (int itemCounter = 0; itemCounter < itemRef.length(); itemCounter++) {
                    JSONObject itemObj = itemRef.getJSONObject(itemCounter);
                    VideoItem currItem = new VideoItem();
                    /** Retrieve title */
                    JSONObject snippet = itemObj.getJSONObject("snippet");
                    currItem.setTitle(snippet.optString("title").toString());
                    currItem.setDescription(snippet.optString("description").toString());
                    currItem.setEnabled(true);
                    /** Retrieve video reference */
                    if (listType.equalsIgnoreCase("search")) {
                        currItem.setVideoId(itemObj.optString("id").toString());
                    } else {
                        JSONObject resource = snippet.getJSONObject("resourceId");
                        currItem.setVideoId(resource.optString("videoId").toString());
                    }
                    // Items whose id comes back empty are dropped, so the list can hold fewer
                    // videos than the response had items.
                    if (!(currItem.getVideoId().isEmpty())) {
                        // Each kept item is given type 101 and enabled before it is added.
                        currItem.setType(101);
                        pageVideos.add(currItem);
                    }
                    Log.d("Loop", String.valueOf(itemCounter) + " " + currItem.getTitle());
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                Log.d("TAG", videoResponse);
            }
            Log.d("Loop", "Firstly ");
            videoPage.setVideos(pageVideos);
            Log.d("Loop", "Videos  " + String.valueOf(videoPage.getVideos().size()));
            videosObj.add(videoPage);
            Log.d("Loop", "Videos List  " + String.valueOf(videosObj.size()));

            return videosObj;
        }

    }

    /**
     * Dismisses the loading dialog and shows a dialog that cannot be cancelled by touch. Retry
     * shows the modal loader and fetches requestUrl again; Cancel pops the parent fragment
     * manager's back stack.
     */
    public void showErrorDialog(String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showLoading();
                        loadVideos(requestUrl);
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getParentFragmentManager().popBackStack();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * On malformed JSON the exception is only printed, and errorInfo keeps whatever code and
     * reason it held before.
     */
    void parseError(String response) {
        try {
            JSONObject errObj = new JSONObject(response);
            errorInfo.setCode(String.valueOf(errObj.getJSONObject("error").getInt("code")));
            errorInfo.setReason(errObj.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("reason"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
