/*
 * Lists the wallpapers of one category fetched from the server and opens
 * ImageDetailListingActivity for a tapped row, sometimes after an interstitial ad. onCreate
 * decodes a Category from a JSON string extra, reads the stored theme and ad settings and builds
 * the Retrofit ApiService, then calls loadWallpapers when a network is available or showNoInternet
 * when it is not. loadWallpapers posts a DataModelRequest; its callback either forwards straight
 * to the detail screen when exactly one wallpaper returns or fills the RecyclerView. Input/output
 * failures lead to the no-internet panel, other failures to a retry or cancel dialog, and both
 * retry paths call loadWallpapers again. A "source" extra of 100 makes back and up navigation
 * start ActivityMain.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ImageCategoryAdapter;
import app.api.ApiService;
import app.constants.AppConstants;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.DataModelRequest;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.datamodel.Wallpaper;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AdViewFactory;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.DividerDecoration;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.RecyclerTouchListener;
import com.pelvorix.sports.utilities.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

public class ImageListingActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    ImageCategoryAdapter listAdapter;
    private Category categoryObject;
    private ProgressDialog progressDialog;
    /**
     * Replaced by each successful response body; the tap handler indexes into it by row position,
     * so it must hold the same list the adapter shows.
     */
    private ArrayList<Wallpaper> wallpapers;
    private ApiService apiService;
    /**
     * Stays -1 when the launching intent has no "source" extra; only the value 100 changes back
     * and up navigation.
     */
    private int sourceType =-1;
    private LinearLayout topLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private TextView errorText;
    /**
     * Cleared after the first response that finds ad settings, so the banner is added to topLayout
     * at most once however many reloads follow.
     */
    private boolean firstLoad=true;
    private ThemeConfig themeSettings;
    private FirebaseAnalytics analytics;
    /**
     * Stays null when no ad settings are stored, which turns off both banner and interstitial
     * logic.
     */
    private AdSenseAccess adsConfig=null;
    private AdManager interstitialManager;

    private void showContent() {
        topLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Called before each load so that no stale or empty list shows while a request is in flight.
     */
    private void hideContent() {
        topLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Entered both when the device is offline at start and when a request fails with an
     * IOException. Each call replaces the retry listener, and a tap only reloads when a network is
     * now available; otherwise the panel stays.
     */
    public void showNoInternet(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(errorText!=null)
            errorText.setVisibility(View.GONE);

        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    hideContent();
                    noInternetLayout.setVisibility(View.GONE);
                    loadWallpapers(categoryObject);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With source 100 the back key starts ActivityMain and closes this screen; any other
        // value, including the default -1, uses normal back behaviour.
        if(sourceType!=-1) {
            if (sourceType == 100) {
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
                finish();
            }else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_listing);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wallpapers=new ArrayList<>();
        analytics=FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);
        themeSettings=AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME,"theme", ThemeConfig.class);
        if(themeSettings!=null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getColor())));

        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        recyclerView = findViewById(R.id.image_RV_main);
        wallpapers = new ArrayList<>();
        topLayout=findViewById(R.id.wallpaper_cat_bottom_linear_layout);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);
        noInternetLayout=findViewById(R.id.imag_list_no_internet_layout);
        retryText=findViewById(R.id.img_list_retry_text);
        retryButton=findViewById(R.id.img_list_retry_button);
        Gson jsonParser = new Gson();
        // The key string must match the one used when starting this activity; loadWallpapers later
        // reads the decoded category's id, so the extra has to be present and valid JSON.
        String categoryObj = getIntent().getStringExtra("CatgeroryObject");
        sourceType=getIntent().getIntExtra("source",-1);
        categoryObject = jsonParser.fromJson(categoryObj, Category.class);
        adsConfig = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME,"adsensaccess", AdSenseAccess.class);
        // The list and top bar start hidden and appear only after a response with more than one
        // wallpaper.
        hideContent();
        // The service must exist before loadWallpapers runs a few lines below, since that method
        // uses it immediately.
        apiService=ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        if(adsConfig!=null && adsConfig.isInterstitialEnabled() && adsConfig.getInterstitialType()==1){
            interstitialManager=new AdManager(this);
            interstitialManager.loadAd();
        }
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            loadWallpapers(categoryObject);
        }else
            showNoInternet();
        // Registered once for the life of the activity; the position it reports indexes into
        // whatever list wallpapers holds at tap time.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(ImageListingActivity.this, recyclerView, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ImageListingActivity.this, ImageDetailListingActivity.class);
                intent.putExtra("wallpaper", wallpapers.get(position));
                // every few taps an already loaded interstitial is shown before opening the detail screen
                AppUtils.adTapCount++;
                // AppUtils.adTapCount is static, so taps on other screens add to the same
                // count. It is reset only when an ad is actually shown. With no loaded ad the tap
                // opens directly and the count stays at or above the threshold, so the next tap
                // tries again. If the threshold were 3, taps one and two open directly and tap
                // three shows the ad.
                if(AppUtils.adTapCount>=AppConstants.AD_INTERVAL){
                    // The loaded ad comes from AdManager's static accessor; when it is null no ad
                    // has loaded and the tap opens the detail screen directly.
                    InterstitialAd adIns=AdManager.getInterstitialAd();
                    if(adIns!=null){
                        AppUtils.adTapCount=0;
                        adIns.show(ImageListingActivity.this);
                        // After the ad is shown, the detail intent is handed to AdManager instead
                        // of being started here.
                        AdManager.setPendingIntent(intent);
                    }else{
                        startActivity(intent);
                    }
                }else {
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //dynamic search menu creation
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_activity_menu, menu);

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
        if (item.getItemId() == android.R.id.home) {
            // The up arrow mirrors onBackPressed: with source 100 it starts ActivityMain before
            // finishing; in every case this screen finishes.
            if(sourceType!=-1) {
                if (sourceType == 100) {
                    Intent intent = new Intent(this, ActivityMain.class);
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

        analytics.setCurrentScreen(this,"Image Category Listing","Activity");

    }

    /**
     * Builds the request from the app's user name and password string resources, the category id,
     * and the device id and subscription id stored in preferences named after the package. enqueue
     * runs the call in the background and Retrofit delivers the callback on the main thread, so
     * the views can be changed directly inside it.
     */
    void loadWallpapers(Category category){
        DataModelRequest request=new DataModelRequest(getApplicationContext().getResources().getString(R.string.app_uname),getApplicationContext().getResources().getString(R.string.app_pass),category.getId(),
                AppUtils.getStringPref(this,this.getPackageName(), AppConstants.DEVICE_ID_KEY),
                AppUtils.getStringPref(this,this.getPackageName(), AppConstants.SUBSCRIPTION_ID_KEY));
        apiService.fetchWallpapers(request).enqueue(new Callback<ArrayList<Wallpaper>>() {
            @Override
            public void onFailure(Call<ArrayList<Wallpaper>> call, Throwable t) {
                // An IOException means the request never got a usable exchange, so it is treated
                // as no connectivity; any other throwable, including the HttpException built in
                // onResponse, shows the panel and then the server dialog.
                if(t instanceof IOException){
                    showNoInternet();
                }else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if(errorText!=null)
                        errorText.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    showServerError();
                }
            }

            @Override
            public void onResponse(Call<ArrayList<Wallpaper>> call, Response<ArrayList<Wallpaper>> response) {
                // An error status has no body: it is shown as the server error above.
                if(response.body()==null){
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The body is non-null here because the check above already returned for a null
                // body.
                wallpapers = response.body();
                if(adsConfig!=null && firstLoad){
                    if(adsConfig.isBannerEnabled() && adsConfig.getBannerType()==1){
                        topLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                    }
                    firstLoad=false;
                }
                // a single result opens its detail screen directly
                if(wallpapers.size()==1){
                    Intent intent = new Intent(ImageListingActivity.this, ImageDetailListingActivity.class);
                    intent.putExtra("wallpaper",wallpapers.get(0));
                    startActivity(intent);
                    finish();
                }else {
                    // With two or more results the content is revealed and a fresh adapter
                    // replaces any earlier one.
                    showContent();
                    listAdapter = new ImageCategoryAdapter(wallpapers, ImageListingActivity.this);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ImageListingActivity.this);
                    ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.addItemDecoration(new DividerDecoration(ImageListingActivity.this));
                    recyclerView.setAdapter(listAdapter);
                    // show result
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose
     * Retry, which hides the content and reloads the same category, or Cancel, which closes this
     * screen.
     */
    public void showServerError(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Our Server is under Maintaince");
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                hideContent();
                noInternetLayout.setVisibility(View.GONE);
                loadWallpapers(categoryObject);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
