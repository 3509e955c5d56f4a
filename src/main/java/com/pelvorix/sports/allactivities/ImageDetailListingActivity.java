/*
 * Shows a vertical list of the image groups carried by a Wallpaper passed in the launching intent,
 * with optional banner and interstitial ads controlled by stored ad settings. onCreate reads the
 * wallpaper and the saved theme and ad preferences. It then builds the ImageGroupAdapter list at
 * once when a network is available; otherwise it hides the list, shows a no-internet panel, and
 * repeats the same list setup from that panel's retry button. The menu adds a search view tied to
 * the system search service, the up button finishes the screen, and onResume reports the screen
 * name to Firebase Analytics.
 */
package com.pelvorix.sports.allactivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.ImageItem;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.datamodel.Wallpaper;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AdViewFactory;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.NetworkUtils;

import app.adapters.ImageGroupAdapter;
import app.constants.AppConstants;

import java.util.ArrayList;

public class ImageDetailListingActivity extends AppCompatActivity {

    ImageGroupAdapter adapter;
    RecyclerView wallpaperRecyclerView;
    /**
     * Read once in onCreate from the "wallpaper" extra; every list build takes the groups, source
     * name, full image list and category id from it, so the activity needs that extra to be
     * present.
     */
    Wallpaper wallpaper;
    /**
     * Holds the wallpaper's image groups through a raw ArrayList cast, so getImageGroups must
     * return an ArrayList instance or the cast throws ClassCastException.
     */
    ArrayList<ImageItem> imageList;
    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private AdSenseAccess adsConfig;
    private ProgressDialog progressDialog;
    private ThemeConfig themeSettings;
    private FirebaseAnalytics analytics;
    /**
     * Created and told to load only when interstitials are enabled with type 1 in the stored
     * settings; it stays null in every other case.
     */
    private AdManager interstitialManager;

    /**
     * Counterpart of showNoInternet; it does not touch noInternetLayout, so the retry handler
     * hides that panel itself.
     */
    public void showContent() {
        wallpaperRecyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void showNoInternet(){

        wallpaperRecyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.image_listing_activity);

        // These calls assume the activity theme supplies an action bar; getSupportActionBar
        // returns null when it does not.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        wallpaperRecyclerView = findViewById(R.id.detailImageRecyclerView);
        wallpaper = getIntent().getExtras().getParcelable("wallpaper");

        // initialisations
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading..");
        progressDialog.setCancelable(false);
        analytics=FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);
        // When no theme object is stored the result is null and the default bar colour stays; a
        // stored colour string that Color.parseColor cannot read throws IllegalArgumentException.
        themeSettings=AppUtils.getObjectPref(getApplicationContext(),AppConstants.PREFS_NAME,"theme", ThemeConfig.class);
        if(themeSettings!=null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getColor())));

        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        bottomLayout=findViewById(R.id.wallpaper_listing_bottom_linear_layout);
        noInternetLayout=findViewById(R.id.imag_detail_list_no_internet_layout);
        retryText=findViewById(R.id.img_detail_list_retry_text);
        retryButton=findViewById(R.id.img_detail_list_retry_button);
        adsConfig = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME,"adsensaccess", AdSenseAccess.class);
        // All three conditions must hold, so a missing settings object or any other interstitial
        // type skips loading.
        if(adsConfig!=null && adsConfig.isInterstitialEnabled() && adsConfig.getInterstitialType()==1){
            interstitialManager=new AdManager(this);
            interstitialManager.loadAd();
        }
        // Connectivity is checked once here; the outcome decides between building the list now and
        // waiting for the retry button.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // A banner goes into the bottom bar only when banners are enabled and the banner type
            // is 1.
            if (adsConfig != null && adsConfig.isBannerEnabled() && adsConfig.getBannerType() == 1) {
                bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
            }
            noInternetLayout.setVisibility(View.GONE);
            imageList = (ArrayList) wallpaper.getImageGroups();
            // The adapter receives both this activity and the application context, plus the
            // groups, source name, full image list and category id, all taken from the same
            // wallpaper.
            adapter = new ImageGroupAdapter(ImageDetailListingActivity.this, getApplicationContext(), imageList, wallpaper.getSourceName(),(ArrayList) wallpaper.getAllImages(),wallpaper.getCategoryId());
            // LinearLayoutManager defaults to vertical orientation, so groups stack top to bottom.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            wallpaperRecyclerView.setLayoutManager(mLayoutManager);
            wallpaperRecyclerView.setItemAnimator(new DefaultItemAnimator());
            wallpaperRecyclerView.setAdapter(adapter);
        }else {
            // showNoInternet hides the list and bottom bar but not the panel, so the panel is made
            // visible on the next line.
            showNoInternet();
            noInternetLayout.setVisibility(View.VISIBLE);
            retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
            // LinkMovementMethod lets links inside the generated no-internet message respond to
            // taps.
            retryText.setMovementMethod(LinkMovementMethod.getInstance());
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked again on each tap; while still offline the tap does
                    // nothing and the panel stays up.
                    if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showContent();
                        noInternetLayout.setVisibility(View.GONE);
                        if(adsConfig!=null && adsConfig.getBannerType()==1 && adsConfig.isBannerEnabled()){
                            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        }
                        imageList = (ArrayList) wallpaper.getImageGroups();
                        adapter = new ImageGroupAdapter(ImageDetailListingActivity.this, getApplicationContext(), imageList, wallpaper.getSourceName(),(ArrayList) wallpaper.getAllImages(),wallpaper.getCategoryId());
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        wallpaperRecyclerView.setLayoutManager(mLayoutManager);
                        wallpaperRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        wallpaperRecyclerView.setAdapter(adapter);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //dynamic search menu creation
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_activity_menu, menu);
        // The search view gets the searchable configuration registered for this component, so
        // submitted queries follow the system search setup for this activity.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity instead of navigating to a declared parent, returning
        // to whatever screen lies below it in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen reports this screen name again.
        analytics.setCurrentScreen(this,"Image Category SubLIsting","Activity");
    }
}
