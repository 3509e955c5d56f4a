/*
 * Lists videos from a remote video API in a paged ListView, under a header that shows the
 * category's title and description. The Category arrives as JSON in the fragment arguments.
 * onViewCreated decodes it, fills a playlist or search URL template for page 1, and sends the
 * request on a Volley queue. Each response is parsed off the main thread by ParseVideosTask, its
 * items are appended to the list the adapter shares, and the adapter is notified. Scrolling near
 * the end requests the next page, guarded by loading and hasMore; failures switch to a retry
 * layout or a retry dialog.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.DailyMotionPlayerPage;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.datamodel.VideoItem;
import com.pelvorix.sports.datamodel.VideoPage;
import com.pelvorix.sports.utilities.ActivityNavigator;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;
import app.constants.AppConstants;
import app.api.ApiService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListingFragment extends Fragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Category JSON taken from the arguments; onViewCreated decodes it into videoListConfig.
     */
    private String configJson;
    /**
     * Held as text because it is substituted directly for the {maxResults} placeholder; replaced
     * by the category's own count when it has one.
     */
    private String maxResults = "50";
    /**
     * Set from the response's "has_more" flag on every parse; while it is false, onScroll requests
     * nothing more.
     */
    private boolean hasMore = false;
    /**
     * Page number that goes into {page}. onScroll adds one before each further request, and each
     * parse then overwrites it with the "page" the response reports: for example 1, then scroll to
     * 2, then the response says 2.
     */
    private int page = 1;
    /**
     * Blocks onScroll from queuing a second request while one is in flight. The first load and
     * onScroll set it, and onPostExecute clears it.
     */
    private boolean loading = false;

    private String searchQuery;
    private String requestUrl;
    private String playlistId;

    private ApiService apiService;

    private boolean firstLoadDone = false;
    private Category videoListConfig = null;

    private ActionBar actionBar;
    private Activity activity;
    private ThemeConfig themeConfig;
    /**
     * The same list instance is handed to the adapter, so parses append here and then only need to
     * notify the adapter.
     */
    private ArrayList<VideoItem> videos;
    private ListView videoList;
    private VideoListAdapter adapter;
    private AdManager adHelper;
    LinearLayout adContainer;
    private ProgressBar loaderProgressBar = null;
    private LinearLayout loaderLayout;
    private LinearLayout noInternetLayout;
    private Button retryButton;
    private TextView retryText;
    ProgressDialog progressDialog;
    private View headerView;
    private String nextToken;
    private AdSenseAccess adsConfig;
    private RequestQueue requestQueue;
    private FirebaseAnalytics analytics;
    private TextView titleView;
    private TextView descriptionView;
    private String listType;

    /** The system re-creates a restored fragment through this constructor; onCreate reads its arguments. */
    public VideoListingFragment() {
    }

    /**
     * The JSON goes into the arguments bundle rather than a field, so it survives the system
     * re-creating the fragment through the empty constructor.
     */
    public VideoListingFragment(String configJson,int cat) {
        Bundle args = new Bundle();
        args.putString("configJson", configJson);
        setArguments(args);
    }

    /**
     * Sends one GET for the URL on requestQueue. On success it reveals the list and hands the raw
     * body to ParseVideosTask. On failure, an IOException cause shows the no-internet layout and
     * any other failure shows the retry dialog.
     */
    void loadUrl(String url) {

        try {

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("volley", response);
                    showContent();
                    // A new task is created for each response, because an AsyncTask instance can
                    // execute only once.
                    new VideoListingFragment.ParseVideosTask().execute(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {

                        if (error.getCause() instanceof IOException) {
                            showNoInternet();
                        } else {
                            showError("Please Try Again");
                        }

                    } catch (Exception e) {
                        // Runs only if handling the failure throws; the exception message is then
                        // reported through AppUtils.submitForm.
                        AppUtils.submitForm(activity,
                                activity.getResources().getString(R.string.app_uname),activity.getResources().getString(R.string.app_pass),activity.getPackageName(),e.getMessage()+" Exception On Response "+" Error of Dailymotion in DailymotionaMainActivity "
                                ,String.valueOf(1));
                    }

                }
            });
            // Volley delivers both callbacks on the main thread, which is why they can change
            // views directly.
            requestQueue.add(request);
        }
        catch (Exception e){
            showError("Please Try Again");
             // Covers failures while building or queuing the request. The user gets the retry
             // dialog, and the message is reported as in the error listener.
             AppUtils.submitForm(activity,
                    activity.getResources().getString(R.string.app_uname),activity.getResources().getString(R.string.app_pass),activity.getPackageName(),e.getMessage()+" Exception On Webservices"+" Dailymotion in DailymotionaMainActivity "
                    ,String.valueOf(1));
        }
    }

    /**
     * Undoes showLoading. The null checks let it run even before the views are bound; it also
     * hides the bottom loader used for later pages.
     */
    public void showContent() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (adContainer != null)
            adContainer.setVisibility(View.VISIBLE);
        if (videoList != null)
            videoList.setVisibility(View.VISIBLE);
        hideLoader();
    }

    void hideLoader() {
        if (loaderProgressBar != null)
            loaderProgressBar.setVisibility(View.GONE);
        if (loaderLayout != null)
            loaderLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike showContent, this uses the dialog and views without null checks, so onViewCreated
     * must already have bound them. Each call installs a fresh retry listener, replacing the
     * previous one.
     */
    void showNoInternet() {
        progressDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        videoList.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the tap does nothing and the no-internet layout stays up.
                if(NetworkUtils.isNetworkAvailable(activity)){
                    showLoading();
                    // Reloads the ad only when ads are enabled with ad type 1.
                    if(adsConfig.isEnabled() && adsConfig.getAdType()==1){
                        adHelper = new AdManager(activity);
                        adHelper.loadAd();
                    }
                    noInternetLayout.setVisibility(View.GONE);
                    // Retries requestUrl as last built; after scrolling, that is the page that
                    // failed, not page 1.
                    loadUrl(requestUrl);
                }
            }
        });
    }

    /**
     * Shows the blocking progress dialog (made non-cancelable in onViewCreated) and hides the list
     * and ad. showContent or showNoInternet reverse it.
     */
    public void showLoading() {
        progressDialog.show();
        adContainer.setVisibility(View.GONE);
        videoList.setVisibility(View.GONE);
    }

    /**
     * Bottom loader used for later pages; the first page uses the progress dialog instead.
     */
    void showLoaderView() {
        if (loaderProgressBar != null)
            loaderProgressBar.setVisibility(View.VISIBLE);
        if (loaderLayout != null)
            loaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        configJson = requireArguments().getString("configJson");
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_motion, container, false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id)  {

        // The header added in onViewCreated takes position 0, so rows are shifted by one: position
        // 3 opens videos.get(2).
        if (position == 0) {
            // the header row was clicked
            return;
        }
        Intent i = new Intent(activity, DailyMotionPlayerPage.class);
        i.putExtra("videoId", videos.get(position - 1).getVideoId());
        new ActivityNavigator(getActivity()).navigate(i, null);

    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.setCurrentScreen(activity,"Video Listing", "ACtivity");
        // Redraws rows that are already loaded when the screen returns; an empty list needs no
        // refresh.
        if (videos.size() > 0)
            adapter.notifyDataSetChanged();
    }

    /**
     * The ListView calls this repeatedly while scrolling and during layout. Paging is skipped when
     * the category has a fixed result count, while a request is in flight, and after a response
     * has said there is no more.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // detect when scroll reaches bottom
        if (!videoListConfig.hasMaxResults() && !loading && hasMore) {

            // Fires once the first visible row is within 8 of the end. totalItemCount includes the
            // header, so with the header plus 50 videos (51 rows) it fires when firstVisibleItem
            // reaches 43.
            if (firstVisibleItem >= totalItemCount - 8) {

                // Rebuilds the URL from the same template as the first request, with only the page
                // number advanced.
                if(listType.equalsIgnoreCase("playlist")){
                    page = page+1;
                    requestUrl = ApiConfig.dailymotionPlaylistUrl
                            .replace("{playlistId}", playlistId)
                            .replace("{page}",page+"")
                            .replace("{maxResults}", maxResults);
                }
                else{
                    page=page+1;
                    requestUrl = ApiConfig.dailymotionSearchUrl
                            .replace("{query}", searchQuery)
                            .replace("{page}",page+"")
                            .replace("{maxResults}", maxResults);
                }


                // Set before sending so that the scroll callbacks that follow do not queue the
                // same page again.
                loading = true;
                showLoaderView();
                loadUrl(requestUrl);

            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Parses on a background thread in doInBackground, then merges the result into the list on the
     * main thread in onPostExecute.
     */
    class ParseVideosTask extends
            AsyncTask<String, Void, ArrayList<VideoPage>> {

        @Override
        protected ArrayList<VideoPage> doInBackground(String... params) {

            // gets all the videos
            return getVideos(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoPage> result) {
            // getVideos always returns a list with exactly one page, so get(0) is the parsed
            // result.
            nextToken = result.get(0).getNextPageToken();
            videos.addAll(result.get(0).getVideos());
            // Clearing the flag lets onScroll request the next page.
            loading = false;
            // The dialog is showing only on the first load or after a retry, when showLoading put
            // it up; later pages only hide the bottom loader.
            if(progressDialog.isShowing()){
                showContent();
            }
            hideLoader();

            refreshAdapter();
        }

        /**
         * Turns a response body into a single VideoPage, writing hasMore and page directly from
         * the background thread. A JSONException ends the loop early, but the page is still
         * returned with the items parsed before it.
         */
        private ArrayList<VideoPage> getVideos(String json) {

            Log.d("TAG", json);

            ArrayList<VideoPage> videoPageList = new ArrayList<VideoPage>();

            VideoPage videoPage = new VideoPage();
            ArrayList<VideoItem> listvideo = new ArrayList<VideoItem>();

            try {
                JSONObject mRoot = new JSONObject(json);

                hasMore = mRoot.optBoolean("has_more");

                videoPage.setTotal(mRoot.optString("total").toString());
                videoPage.setLimit(mRoot.optString("limit").toString());
                // Overwrites the page counter with the page number the server reports.
                page = Integer.parseInt(mRoot.optString("page").toString());


                JSONArray videoArray = mRoot.optJSONArray("list");


                for (int i = 0; i < videoArray.length(); i++) {

                    JSONObject videoJson = videoArray.getJSONObject(i);


                    VideoItem videoItem = new VideoItem();
                    videoItem.setVideoId(videoJson.optString("id").toString());

                    videoItem.setTitle(videoJson.optString("title").toString());
                    videoItem.setThumbnail(videoJson.optString("thumbnail_url").toString());
                    videoItem.setLive(false);
                    videoItem.setDescription(" ");


                    // Entries with an empty id are dropped, so a page can add fewer items than
                    // maxResults. Kept items get type 102, are marked not live, and have a
                    // single-space description.
                    if (!videoItem.getVideoId().isEmpty()) {
                        videoItem.setType(102);
                        listvideo.add(videoItem);
                    }

                    Log.d("Loop",i+" "+ videoItem.getTitle());


                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG",json);
            }

            Log.d("Loop","Firstly ");
            videoPage.setVideos(listvideo);
            Log.d("Loop","Videos  "+videoPage.getVideos().size());
            videoPageList.add(videoPage);
            Log.d("Loop","Videos List  "+videoPageList.size());

            return videoPageList;
        }

        /**
         * Tells the adapter that videos has grown; firstLoadDone becomes true on the first call.
         */
        private void refreshAdapter() {
            // keeps adapter up to date

            if (!firstLoadDone) {
                firstLoadDone = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a modal retry dialog. Retry brings the progress dialog back and resends requestUrl;
     * Cancel pops the parent fragment manager's back stack.
     */
    public void showError(String msg) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setCancelable(false);

        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                loadUrl(requestUrl);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getParentFragmentManager().popBackStack();
            }
        });
        builder.create().show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here, not in onCreate: a restored fragment is created before the activity sets its action bar.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // Used by onResume to report the current screen.
        analytics = FirebaseAnalytics.getInstance(activity);

        // Get the theme color
        themeConfig = AppUtils.getObjectPref(activity, AppConstants.PREFS_NAME, "theme",ThemeConfig.class);
        // set the action bar color
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getColor())));


        // set the app name as title
        actionBar.setTitle(activity.getResources().getString(R.string.app_name));

        // Set the status bar as black
        AppUtils.setStatusBarBlack(activity);

        // Created before showLoading and before every load path, all of which use it without null
        // checks.
        progressDialog = new ProgressDialog(activity);
        AppUtils.setStatusBarBlack(activity);
        // Gson decoding supplies the title, the description, the playlist-or-search choice, and
        // the optional fixed count.
        videoListConfig = new Gson().fromJson(configJson,Category.class);

        requestQueue = Volley.newRequestQueue(activity);
        // Progress dialogue
        progressDialog.setMessage("Data is Loading");
        progressDialog.setCancelable(false);

        // setting the tab title and the description to the header
        headerView = getLayoutInflater().inflate(
                R.layout.video_listing_item_view_header_layout, null);
        titleView = headerView.findViewById(R.id.video_listing_title);
        descriptionView = headerView.findViewById(R.id.video_listing_description);

        titleView.setTypeface(FontUtils.getRegularFont(activity));
        descriptionView.setTypeface(FontUtils.getLightFont(activity));

        adContainer = view.findViewById(R.id.native_video_list_ad);
        videoList = view.findViewById(R.id.videosLV);
        noInternetLayout = view.findViewById(R.id.vl_no_internet_layout);
        retryText = view.findViewById(R.id.vl_retry_text);
        retryButton = view.findViewById(R.id.vl_retry_button);

        loaderLayout = view.findViewById(R.id.video_loader);
        loaderProgressBar = view.findViewById(R.id.video_loader_progress_bar);
        // Hidden until a later page is requested.
        hideLoader();

        apiService = ServiceLocator.getClient(activity).create(ApiService.class);

        // The dialog goes up before the URL is built, so it covers the whole first load.
        showLoading();

        adsConfig = AppUtils.getObjectPref(activity, AppConstants.PREFS_NAME,"adsensaccess",AdSenseAccess.class);

        titleView.setText(videoListConfig.getTitle());
        if (videoListConfig.getDescription() != null
                && !videoListConfig.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(videoListConfig.getDescription());
        } else
            descriptionView.setVisibility(View.GONE);


        // With a fixed count, one request of exactly getMaxResults() items is the whole list.
        if(videoListConfig.hasMaxResults()){
            // For example, getMaxResults() of 10 puts 10 into {maxResults}, and onScroll never
            // asks for page 2.
            maxResults = String.valueOf(videoListConfig.getMaxResults());
        }

        if(videoListConfig.isPlaylist()){
            listType = "playlist";
            playlistId = videoListConfig.getPlaylistId();
            requestUrl = ApiConfig.dailymotionPlaylistUrl
                    .replace("{playlistId}", playlistId)
                    .replace("{page}",page+"")
                    .replace("{maxResults}", maxResults);

        }else{
            listType = "search";
            // Encoded for the query string (spaces become '+').
            try {
                searchQuery = URLEncoder.encode(videoListConfig.getSearchQuery(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException(e);
            }
            requestUrl = ApiConfig.dailymotionSearchUrl
                    .replace("{query}", searchQuery)
                    .replace("{page}",page+"")
                    .replace("{maxResults}", maxResults);
        }

        // Added before setAdapter, as older ListView versions require; this is what makes position
        // 0 the header in onItemClick.
        videoList.addHeaderView(headerView);

        // Created empty here and shared with the adapter below, so onResume and onPostExecute
        // depend on onViewCreated having run.
        videos = new ArrayList<VideoItem>();
        adapter = new VideoListAdapter(activity, videos,
                videoListConfig.getDescription(),
                videoListConfig.getTitle());
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(this);
        videoList.setOnScrollListener(this);

        // Set before the first request, so that onScroll calls during the list's first layout
        // cannot start page 2 alongside page 1.
        loading = true;
        // When offline at start, the retry layout replaces the dialog and nothing is requested
        // until the retry button finds a network.
        if(NetworkUtils.isNetworkAvailable(activity)) {
            loadUrl(requestUrl);
        }
        else{
           showNoInternet();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is made with the view; stopping it ends its dispatcher threads.
        requestQueue.stop();
    }
}
