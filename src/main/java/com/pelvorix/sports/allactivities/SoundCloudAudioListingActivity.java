/*
 * Lists the audio tracks of one category, which arrives as JSON, and fetches them either as a
 * playlist or as a keyword search depending on the category. onCreate builds requestUrl once and
 * then calls loadPlaylist or loadSearchResults. Each loader shows the loading dialog, enqueues a
 * Retrofit call kept in pendingCall, and on success turns the tracks into AudioItem rows for
 * AudioListAdapter2. A network IOException leads to showRetryView and any other failure to
 * showServerErrorDialog; both retry paths reuse requestUrl and isPlaylist. The show* methods
 * switch between the list, the no-internet layout and the loading dialog, and onDestroy cancels
 * the request and closes the dialog.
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
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import app.adapters.AudioListAdapter2;
import app.api.ApiService;
import app.constants.AppConstants;

import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.AudioItem;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.PlaylistResponse;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.datamodel.Track;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AdViewFactory;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

public class SoundCloudAudioListingActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AudioListAdapter2 adapter;

    /**
     * bottomLayout receives the banner view once one is added; nativeAdLayout is only shown or
     * hidden in this class.
     */
    private LinearLayout bottomLayout, nativeAdLayout;
    private LinearLayout noInternetLayout;
    private Button retryButton;
    private TextView retryText;
    /**
     * tracks is replaced by each successful response. listItems only grows: each successful load
     * appends two empty entries plus one entry per track.
     */
    private ArrayList<Track> tracks;
    private ArrayList<AudioItem> listItems;
    private Category category;
    /**
     * Read from shared preferences in onCreate. When nothing is stored it is null, and neither the
     * ad loader nor the banner is set up.
     */
    private AdSenseAccess adsConfig;
    private AdManager adLoader;
    /**
     * The "source" intent extra, or -1 when absent. The value 100 makes back and up navigation
     * open ActivityMain.
     */
    private int sourceType;

    private ThemeConfig theme;
    private ProgressDialog loadingDialog;
    private ApiService apiService;
    /** The request in flight, cancelled when the screen is destroyed. */
    private Call<?> pendingCall;
    /**
     * Built once in onCreate from the category and reused unchanged by every retry.
     */
    private String requestUrl = "";
    private String keyword = "";
    /**
     * Kept as text because it is substituted into a URL template; it is replaced only when the
     * category gives a positive count.
     */
    private String maxResults = "50";
    private String playlistId = "";
    private boolean isPlaylist = false;
    /**
     * Stays true until the first successful response has handled ads, so the banner is added to
     * bottomLayout at most once even when the list reloads.
     */
    private boolean firstAdPending = true;
    /**
     * Dismisses the dialog only if it is showing, then reveals the list and both ad layouts. It
     * runs on success and also before the server error dialog, so that dialog appears over the
     * content.
     */
    void showContent() {
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }
    /**
     * Inverse of showContent: closes the dialog and leaves only the no-internet layout visible.
     */
    void showNoInternetLayout() {
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        recyclerView.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves noInternetLayout untouched; the retry click hides it before calling a loader.
     */
    void showLoading(){
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        recyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
    }
    @Override
    public void onBackPressed() {
        // For the source value 100, back opens ActivityMain and finishes this screen; any other
        // value uses the default back behaviour.
        if(sourceType != -1 && sourceType == 100) {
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
        setContentView(R.layout.audio_listing);
        // The dialog is created before any load starts because the show* methods and onDestroy
        // call isShowing on it.
        loadingDialog = new ProgressDialog(SoundCloudAudioListingActivity.this);
        loadingDialog.setMessage("Data is Loading...");
        // The dialog cannot be dismissed by the user while a request is pending. Only showContent,
        // showNoInternetLayout and onDestroy close it.
        loadingDialog.setCancelable(false);
        tracks = new ArrayList<>();
        listItems = new ArrayList<>();
        Gson parser = new Gson();
        // The category comes as JSON under the extra key "CatgeroryObject" as written. Gson parses
        // it into Category, and the code below needs the result to be non-null.
        String categoryData = getIntent().getStringExtra("CatgeroryObject");
        sourceType = getIntent().getIntExtra("source", -1);
        category = parser.fromJson(categoryData, Category.class);
        recyclerView = findViewById(R.id.audioListingRecycleView);
        bottomLayout = findViewById(R.id.audio_bottom_linear_layout);
        nativeAdLayout = findViewById(R.id.audio_native_linear_layout);
        noInternetLayout = findViewById(R.id.audio_list_no_internet_layout);
        retryText = findViewById(R.id.audio_list_retry_text);
        retryButton = findViewById(R.id.audio_list_retry_button);

        AppUtils.setStatusBarBlack(SoundCloudAudioListingActivity.this);
        // The action bar colour is applied only when a theme is stored; its colour string goes
        // through Color.parseColor.
        theme = AppUtils.getObjectPref(getApplicationContext(),
                AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if(theme != null) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(theme.getColor())));
        }
        getSupportActionBar().setTitle(
                getApplicationContext().getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        apiService =  ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        adsConfig = AppUtils.getObjectPref(getApplicationContext(),
                AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);
        // The ad loader is created and starts loading only when ads are enabled and the ad type is
        // 1.
        if(adsConfig != null) {
            if(adsConfig.isEnabled()) {
                int adNetworkType = adsConfig.getAdType();
                if (adNetworkType == 1) {
                    adLoader = new AdManager(SoundCloudAudioListingActivity.this);
                    adLoader.loadAd();
                }
            }
        }
        // For example, a category maxResults of 20 gives "20"; a value of 0 or less keeps "50".
        if(category.getMaxResults() > 0) {
            maxResults = category.getMaxResults() + "";
        }
        // Playlist categories fill the playlist template with the id, key and count. Other
        // categories fill the search template with the key, keyword and count. isPlaylist records
        // which loader every retry must call.
        if(category.isPlaylist()) {
            playlistId = category.getPlaylistId();
            requestUrl = ApiConfig.soundcloudPlaylistUrl.replace("{playlistId}", playlistId)
                    .replace("{clientId}", ApiConfig.apiKey)
                    .replace("{maxResults}",maxResults);
            isPlaylist=true;
        } else {
            // Spaces become '+', so "cricket highlights" turns into "cricket+highlights" inside
            // the URL.
            keyword = category.getSearchQuery().replace(" ","+");
            isPlaylist = false;
            requestUrl =  ApiConfig.soundcloudSearchUrl.replace("{clientid}", ApiConfig.apiKey)
                    .replace("{keyword}", keyword).replace("{maxResults}",maxResults);
        }
        // When offline, no request is issued and the retry view is shown straight away.
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if(isPlaylist) {
                loadPlaylist(requestUrl);
            } else{
                loadSearchResults(requestUrl);
            }


        } else {
            showRetryView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Connects the menu's SearchView to the searchable configuration registered for this
        // activity's component.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation always finishes this screen, and it also opens ActivityMain first when
            // the source value is 100.
            if(sourceType != -1) {
                if (sourceType == 100) {
                    Intent intent = new Intent(SoundCloudAudioListingActivity.this, ActivityMain.class);
                    startActivity(intent);
                }
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest request so its callbacks do not touch the views of a destroyed
        // screen. The dialog is closed before super so it does not outlive the activity window.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    void loadPlaylist(String requestUrl) {
        // The loading dialog goes up first. pendingCall is overwritten, so only the most recent
        // request is cancelled in onDestroy.
        showLoading();
        Call<PlaylistResponse> call = apiService.getPlaylist(requestUrl);
        pendingCall = call;
        call.enqueue(new Callback<PlaylistResponse>() {
            @Override
            public void onFailure(Call<PlaylistResponse> call, Throwable t) {
                // IOException covers network failures and leads to the retry view. Other
                // throwables, including the HttpException built for an empty body, show the
                // content and the server error dialog.
                if(t instanceof IOException) {
                    showRetryView();
                } else {
                    SoundCloudAudioListingActivity.this.showContent();
                    SoundCloudAudioListingActivity.this.showServerErrorDialog();
                }
            }

            @Override
            public void onResponse(Call<PlaylistResponse> call, Response<PlaylistResponse> response) {
                // An error status has no body: it is shown as a server failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                PlaylistResponse playlistResponse = response.body();
                // A body without tracks leaves tracks null, so no list is built, but the banner and
                // content are still shown below.
                tracks = playlistResponse.getTracks();
                if (tracks != null && tracks.size() > 0) {
                    // Two empty entries come before the tracks, so the first track sits at index
                    // 2; three tracks give five items in total.
                    listItems.add(new AudioItem());
                    listItems.add(new AudioItem());

                    for (Track track: tracks) {
                        // Each stream URL gets "?client_id=" and ApiConfig.apiKey appended to it.
                        String streamUrl = track.getStreamUrl()+"?client_id="+ApiConfig.apiKey;
                        String name = track.getTitle();
                        String artistName = track.getArtistName();
                        int id = track.getId();
                        AudioItem audioItem = new AudioItem(id, name, artistName,
                                true, streamUrl);
                        listItems.add(audioItem);
                    }
                    // A new adapter is built on every successful load and receives the category
                    // name and description along with the items.
                    adapter = new AudioListAdapter2(listItems, SoundCloudAudioListingActivity.this,
                            SoundCloudAudioListingActivity.this,
                            category.getName(), category.getDescription());
                    RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(recyclerViewLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                }
                // When banners are enabled, bottomLayout becomes visible, but a banner view is
                // added only for banner position 1. The flag is cleared whenever adsConfig exists,
                // even when banners are off.
                if (adsConfig != null && firstAdPending) {
                    if (adsConfig.isBannerEnabled()) {
                        if (adsConfig.getBannerPosition() == 1) {

                            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        }
                        bottomLayout.setVisibility(View.VISIBLE);

                    }
                    firstAdPending = false;
                }
                // Runs after the rows and banner are set, so the dialog stays up until the list is
                // ready; a response without tracks also ends here.
                showContent();


            }
        });
    }

    /**
     * Works like loadPlaylist, except that the response body is the track list itself and
     * showContent runs before the rows are built.
     */
    void loadSearchResults(String requestUrl) {
        showLoading();
        Call<ArrayList<Track>> call = apiService.searchTracks(requestUrl);
        pendingCall = call;

        call.enqueue(new Callback<ArrayList<Track>>() {
            @Override
            public void onFailure(Call<ArrayList<Track>> call, Throwable t) {
                if(t instanceof IOException){
                    showRetryView();
                } else {
                    SoundCloudAudioListingActivity.this.showContent();
                    SoundCloudAudioListingActivity.this.showServerErrorDialog();
                }
            }

            @Override
            public void onResponse(Call<ArrayList<Track>> call, Response<ArrayList<Track>> response) {
                // A null body, such as from an error status, is turned into an HttpException and
                // handled as a server failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                tracks = response.body();
                // The content is shown before the adapter is attached, so the list area can
                // briefly appear empty.
                showContent();

                if (tracks != null && tracks.size() > 0) {
                    listItems.add(new AudioItem());
                    listItems.add(new AudioItem());

                    for (Track track: tracks) {
                        String streamUrl = track.getStreamUrl()+"?client_id="+ApiConfig.apiKey;
                        String name = track.getTitle();
                        String artistName = track.getArtistName();
                        int id = track.getId();
                        AudioItem audioItem = new AudioItem(id, name, artistName,
                                true, streamUrl);
                        listItems.add(audioItem);
                    }
                    adapter = new AudioListAdapter2(listItems, SoundCloudAudioListingActivity.this,
                            SoundCloudAudioListingActivity.this,
                            category.getName(),
                            category.getDescription());
                    RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(recyclerViewLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                }
                // Same one-time banner rule as in loadPlaylist.
                if (adsConfig != null && firstAdPending) {
                    if (adsConfig.isBannerEnabled()) {
                        if (adsConfig.getBannerPosition() == 1) {

                            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        }
                        bottomLayout.setVisibility(View.VISIBLE);

                    }
                    firstAdPending = false;
                }

            }
        });
    }
    /**
     * Shows the offline layout with the linked no-internet message and binds the retry button to
     * reload using the stored requestUrl.
     */
    public void showRetryView() {
        showNoInternetLayout();
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // While there is still no network, the click does nothing and the retry view
                // stays.
                if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    if(isPlaylist) {
                        loadPlaylist(requestUrl);
                    } else {
                        loadSearchResults(requestUrl);
                    }


                }
            }
        });

    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose Retry or Cancel.
     */
    public void showServerErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);


        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Retry sends the same request again through the loader that isPlaylist
                        // selects.
                        if (isPlaylist) {
                            loadPlaylist(requestUrl);
                        } else {
                            loadSearchResults(requestUrl);
                        }

                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel closes this screen instead of leaving it without data.
                        SoundCloudAudioListingActivity.this.finish();
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

}
