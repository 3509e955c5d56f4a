/*
 * Fetches the PDFs of one category and lists them. onCreate reads the category and ad settings,
 * may preload an interstitial, and calls loadPdfs when online or showNoInternet otherwise. A
 * network failure leads to showNoInternet, while any other failure or a null body leads to
 * showServerError; both offer a retry that calls loadPdfs again. On success the list gets a
 * placeholder at index 0, the banner is added once, and a new ListingAdapter replaces the old one.
 */
package com.pelvorix.sports.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ListingAdapter;
import app.api.ApiService;
import app.constants.AppConstants;

import com.google.gson.Gson;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.DataModelRequest;
import com.pelvorix.sports.datamodel.PdfItem;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AdViewFactory;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the PDFs of one Category fetched from ApiService. The category arrives as JSON under
 * "CatgeroryObject", and the optional "source" extra decides where back and Up lead (100: back
 * opens ActivityMain). A tap on a PDF opens DetailPDFActivityTwo through ListingAdapter.
 */
public class PdfListingActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ListingAdapter listAdapter;
    private Category categoryObject;
    private ProgressDialog progressDialog;
    private ArrayList<PdfItem> pdfs;
    private ApiService apiService;
    /**
     * Holds 100 when the caller wants ActivityMain opened on leaving; the -1 default and any other
     * value keep the normal back behaviour.
     */
    private int sourceType = -1;
    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    /**
     * Cleared after the first successful load with ad settings, so a later retry never adds a
     * second banner.
     */
    private boolean firstLoad = true;
    private ThemeConfig themeSettings;
    /**
     * Null when no ad settings are stored, and then neither a banner nor an interstitial is set
     * up.
     */
    private AdSenseAccess adsConfig = null;
    private AdManager interstitialManager;

    private void showContent() {
        noInternetLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Also called from the fetch callback, so it first closes a showing progress dialog. Each call
     * sets a new retry listener, replacing the previous one.
     */
    public void showNoInternet() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        hideContent();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the tap does nothing and the no-internet layout stays.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    noInternetLayout.setVisibility(View.GONE);
                    loadPdfs(categoryObject);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (sourceType == 100) {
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
        setContentView(R.layout.pdf_listing_activity);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.setStatusBarBlack(this);
        themeSettings = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if (themeSettings != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        recyclerView = findViewById(R.id.pdf_RV_main);
        bottomLayout = findViewById(R.id.pdf_list_bottom_linear_layout);
        noInternetLayout = findViewById(R.id.pdf_list_no_internet_layout);
        retryText = findViewById(R.id.pdf_list_retry_text);
        retryButton = findViewById(R.id.pdf_list_retry_button);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);

        // Uses the same misspelled key as AudioListingActivity. Without the extra the category is
        // null, and loadPdfs throws when it reads the id.
        categoryObject = new Gson().fromJson(getIntent().getStringExtra("CatgeroryObject"), Category.class);
        sourceType = getIntent().getIntExtra("source", -1);
        adsConfig = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);
        // The client must exist before the first loadPdfs call below, which uses it.
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // ListingAdapter shows the interstitial this preloads every AD_INTERVAL taps.
        if (adsConfig != null && adsConfig.isInterstitialEnabled() && adsConfig.getInterstitialType() == 1) {
            interstitialManager = new AdManager(this);
            interstitialManager.loadAd();
        }

        // The list stays hidden until a fetch succeeds and showContent runs.
        hideContent();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPdfs(categoryObject);
        } else {
            showNoInternet();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (sourceType == 100) {
                startActivity(new Intent(this, ActivityMain.class));
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void loadPdfs(Category category) {
        // The dialog is not cancelable, so the screen is blocked until a callback dismisses it.
        progressDialog.show();
        // The request carries the app credentials from resources, the category id, and the device
        // and subscription ids stored under the package name.
        DataModelRequest request = new DataModelRequest(getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), category.getId(),
                AppUtils.getStringPref(this, this.getPackageName(), AppConstants.DEVICE_ID_KEY),
                AppUtils.getStringPref(this, this.getPackageName(), AppConstants.SUBSCRIPTION_ID_KEY));
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so views can be changed in them.
        apiService.fetchPdfs(request).enqueue(new Callback<ArrayList<PdfItem>>() {
            @Override
            public void onFailure(Call<ArrayList<PdfItem>> call, Throwable t) {
                // Retrofit reports connection problems as IOException; any other throwable counts
                // as a server error.
                if (t instanceof IOException) {
                    showNoInternet();
                } else {
                    showServerError();
                }
            }

            @Override
            public void onResponse(Call<ArrayList<PdfItem>> call, Response<ArrayList<PdfItem>> response) {
                // Retrofit gives a null body for a non-2xx response. That shows the server error
                // dialog, which closes the progress dialog itself.
                if (response.body() == null) {
                    showServerError();
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                pdfs = response.body();
                // ListingAdapter shows a header at position 0 in place of the first item.
                pdfs.add(0, new PdfItem());
                // The banner goes into bottomLayout only on the first successful load.
                if (adsConfig != null && firstLoad) {
                    if (adsConfig.isBannerEnabled() && adsConfig.getBannerType() == 1) {
                        bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                    }
                    firstLoad = false;
                }
                showContent();
                // A new adapter and layout manager are set on every successful load, so a retry
                // replaces the whole list.
                listAdapter = new ListingAdapter(pdfs, PdfListingActivity.this, PdfListingActivity.this,
                        categoryObject.getTitle(), categoryObject.getDescription());
                recyclerView.setLayoutManager(new LinearLayoutManager(PdfListingActivity.this, RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(listAdapter);
            }
        });
    }

    /**
     * The dialog cannot be dismissed. Retry fetches again, and Cancel closes the screen.
     */
    public void showServerError() {
        // Reached from both fetch callbacks; closing the progress dialog first keeps it from
        // covering the alert.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Our Server is under Maintaince");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Shows the progress dialog again and sends a new request for the stored category.
                loadPdfs(categoryObject);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        alertDialogBuilder.create().show();
    }
}
