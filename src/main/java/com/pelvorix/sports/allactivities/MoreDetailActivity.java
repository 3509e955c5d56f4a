/*
 * Shows the items of one panel, chosen by the int extra "panelID", under the name and description
 * passed in the "panelName" and "panelDes" extras. onCreate reads the extras and stored
 * preferences and builds the API client. It then calls either loadData or, with no network,
 * showConnectionError. loadData shows the progress dialog, hides the content and enqueues
 * getPanelDetail. Its callback either sends a failure to the retry layout or the maintenance
 * dialog, or merges panel items with related panels, sorts them and hands them to a
 * CategoryAdapter on the grid. Both error paths offer a retry that calls loadData again, and each
 * successful run rebuilds the list and adapter from the new response.
 */
package com.pelvorix.sports.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.HomePageData;
import com.pelvorix.sports.datamodel.PanelResponse;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.utilities.AdViewFactory;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.ExpandableHeightGridView;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import app.adapters.CategoryAdapter;
import app.constants.AppConstants;
import app.constants.CategoryType;
import app.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoreDetailActivity extends AppCompatActivity {

    /**
     * Read from the "panelID" extra, with -1 when it is absent; loadData sends it as a decimal
     * string, so a missing extra requests panel "-1".
     */
    private int panelId;
    private ExpandableHeightGridView panelGridView;
    /**
     * Replaced on every successful response: the panel's own items first, then the related panels
     * converted by toDetailList, sorted by sort order; it backs the grid adapter.
     */
    private ArrayList<Category> detailItems;
    private CategoryAdapter adapter;
    /**
     * Ad settings read once in onCreate from the "adsensaccess" preference; null when nothing is
     * stored, and then no banner is added.
     */
    private AdSenseAccess adSenseAccess;
    private ProgressDialog progressDialog;
    private LinearLayout bannerAdLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ApiService service;
    private ThemeConfig theme;
    private FirebaseAnalytics analytics;
    private TextView panelNameView;
    private TextView panelDescriptionView;
    private String panelName;
    private String panelDescription;
    private ArrayList<HomePageData> relatedPanels;
    /**
     * Set to false after the first successful response that has ad settings, so a retry or a
     * second load does not add another banner view to bannerAdLayout.
     */
    private boolean firstLoad = true;


    /**
     * Converts related panels into Category rows so they share one list and adapter with the
     * panel's own items. Id, name, link, image, icon and sort order are copied; the description is
     * blanked, featured is false and the type is RELATED_PANEL. An empty input gives an empty
     * list; the caller passes only a non-null, non-empty list.
     */
    private ArrayList<Category> toDetailList(ArrayList<HomePageData> panels) {
        ArrayList<Category> arrayList = new ArrayList<>();

        for (int i = 0; i < panels.size(); i++) {

            HomePageData item = panels.get(i);

            Category cov = new Category();

            cov.setId(item.getId());
            cov.setName(item.getName());
            cov.setLink(item.getLink());
            cov.setDescription("");
            cov.setFeatured(false);
            cov.setImage(item.getImage());
            cov.setIcon(item.getIcon());
            cov.setType(CategoryType.RELATED_PANEL);
            cov.setSortOrder(item.getSortOrder());

            arrayList.add(cov);
        }

        return arrayList;
    }


    /**
     * Runs at the start of each load; unlike showNoInternetLayout it also hides the retry layout,
     * so a retry clears the error view while the request runs.
     */
    void hideContent() {
        noInternetLayout.setVisibility(View.GONE);
        panelGridView.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        panelDescriptionView.setVisibility(View.GONE);

    }

    void showNoInternetLayout() {
        noInternetLayout.setVisibility(View.VISIBLE);
        panelGridView.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        panelDescriptionView.setVisibility(View.GONE);

    }


    /**
     * Reached when onCreate finds no network, or when a request fails with an IOException. It
     * dismisses the progress dialog and swaps in the retry layout. It also sets the retry button
     * to call loadData, and setting the listener again on a later error replaces the earlier one.
     */
    public void showConnectionError() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        showNoInternetLayout();

        retryText.setText(AppUtils.createNoInternetMessage(getApplicationContext()));

        // LinkMovementMethod makes any link spans in the message clickable; without it they would
        // show as plain text.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * The description view is shown only for a non-null, non-empty description, the same rule
     * onCreate applies, and GONE leaves no blank gap for an empty one.
     */
    void showContent() {
        if (noInternetLayout != null) {
            noInternetLayout.setVisibility(View.GONE);
        }

        if (panelGridView != null) {
            panelGridView.setVisibility(View.VISIBLE);
        }

        if (panelNameView != null) {
            panelNameView.setVisibility(View.VISIBLE);
        }

        if (panelDescription != null && !panelDescription.isEmpty()) {
            panelDescriptionView.setVisibility(View.VISIBLE);
        } else {
            panelDescriptionView.setVisibility(View.GONE);
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_detail_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);


        // The theme is optional: with no "theme" preference the action bar keeps its default
        // colour. The stored colour must be a string Color.parseColor accepts, such as "#RRGGBB",
        // or parsing throws.
        theme = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "theme", ThemeConfig.class);

        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));


        panelGridView = findViewById(R.id.panelGridView);
        // Not cancelable, so back cannot dismiss it while a request is pending; every callback
        // path dismisses it, directly or through showConnectionError or showMaintenanceDialog.
        progressDialog = new ProgressDialog(MoreDetailActivity.this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);
        panelGridView.setVisibility(View.GONE);
        bannerAdLayout = findViewById(R.id.banner_ad_bottom_linear_layout);
        noInternetLayout = findViewById(R.id.more_list_no_internet_layout);
        retryText = findViewById(R.id.more_list_retry_text);
        retryButton = findViewById(R.id.more_list_retry_button);
        panelNameView = findViewById(R.id.more_page_detail_panel_name);
        panelDescriptionView = findViewById(R.id.more_page_detail_panel_short_description);
        panelId = getIntent().getIntExtra("panelID", -1);
        panelName = getIntent().getStringExtra("panelName");
        panelDescription = getIntent().getStringExtra("panelDes");
        String relatedPanelHeading = getIntent().getStringExtra("panelRelatedHeading");
        String relatedPanelDescription = getIntent().getStringExtra("panelRelatedDesc");


        if (panelDescription != null && !panelDescription.isEmpty()) {
            panelDescriptionView.setVisibility(View.VISIBLE);
        } else {
            panelDescriptionView.setVisibility(View.GONE);
        }


        panelNameView.setTypeface(FontUtils.getRegularFont(this));
        panelDescriptionView.setTypeface(FontUtils.getRegularFont(this));

        panelNameView.setText(panelName);
        panelDescriptionView.setText(panelDescription);


        adSenseAccess = AppUtils.getObjectPref(MoreDetailActivity.this, AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);


        // ServiceLocator supplies the Retrofit instance; create builds the ApiService proxy that
        // loadData calls.
        service = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);


        // Connectivity is checked only here; retries call loadData directly and rely on onFailure
        // to report a missing connection.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadData();
        } else {
            showConnectionError();
        }

    }


    /**
     * Connects the menu's SearchView to the searchable configuration the system holds for this
     * activity's component, so submitted queries go through the SearchManager.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes this screen and returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so coming back from another screen records this one again.
        analytics.setCurrentScreen(this, "More Page", "Activity");
    }


    /**
     * The request carries the app's user name and password strings, the panel id, the package
     * name, and the device and subscription ids read from preferences keyed by the package name.
     * The call is asynchronous; Retrofit on Android runs the callback on the main thread, which
     * lets it touch views directly.
     */
    public void loadData() {

        progressDialog.show();

        hideContent();

        service.getPanelDetail(getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), String.valueOf(panelId), getPackageName(), AppUtils.getStringPref(this, getPackageName(), AppConstants.DEVICE_ID_KEY), AppUtils.getStringPref(this, getPackageName(), AppConstants.SUBSCRIPTION_ID_KEY)).enqueue(new Callback<PanelResponse>() {
            @Override
            public void onFailure(Call<PanelResponse> call, Throwable t) {
                // An IOException means no usable reply arrived, such as no connection or a
                // timeout, so the retry layout is shown. Any other throwable, including the
                // HttpException built for a bodyless response, opens the maintenance dialog.
                if (t instanceof IOException) {
                    showConnectionError();
                } else {
                    showMaintenanceDialog();
                }
            }

            @Override
            public void onResponse(Call<PanelResponse> call, Response<PanelResponse> response) {
                // An error status has no body: it is shown as a server failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showContent();

                // Type 1 adds the view from createBannerView and type 3 the one from
                // createAppLovinBanner; any other type, or a disabled banner, adds nothing.
                // firstLoad still turns false, so the banner settings are applied once per
                // activity.
                if (adSenseAccess != null && firstLoad) {
                    if (adSenseAccess.isMoreBannerEnabled()) {
                        if (adSenseAccess.getMoreBannerType() == 1) {
                            bannerAdLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        } else if (adSenseAccess.getMoreBannerType() == 3) {
                            bannerAdLayout.addView(AdViewFactory.createAppLovinBanner(MoreDetailActivity.this));
                        }
                    }

                    firstLoad = false;
                }

                /**
                 * The result contains all the panel items which need to be displayed.
                 */
                detailItems = response.body().getPanelItems();


                // A null item list becomes an empty one, so related panels can still be appended
                // and the grid filled from them alone.
                if (detailItems == null) {
                    detailItems = new ArrayList<>();
                }


                relatedPanels = response.body().getRelatedPanels();

                if (relatedPanels != null && !relatedPanels.isEmpty()) {
                    detailItems.addAll(toDetailList(relatedPanels));
                }

                // With no items at all no new adapter is set, so the grid keeps the adapter from
                // an earlier load, or stays empty.
                if (!detailItems.isEmpty()) {
                    // Ascending by sort order. Collections.sort is stable, so ties keep insertion
                    // order, with panel items before related panels. For example, items with
                    // orders 3 and 1 plus a related panel with order 2 end up as 1, 2, 3.
                    Collections.sort(detailItems, new Comparator<Category>() {
                        @Override
                        public int compare(Category item1, Category item2) {
                            int item1Ordering = item1.getSortOrder();
                            int item2Ordering = item2.getSortOrder();
                            return Integer.valueOf(item1Ordering).compareTo(item2Ordering);
                        }
                    });

                    adapter = new CategoryAdapter(detailItems, MoreDetailActivity.this, MoreDetailActivity.this, false);
                    panelGridView.setAdapter(adapter);
                    panelGridView.setExpanded(true);
                }


            }
        });

    }


    /**
     * A non-cancelable dialog for failures that are not network errors. The user must either
     * retry, which hides the grid and calls loadData, or cancel, which closes the activity.
     */
    public void showMaintenanceDialog() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MoreDetailActivity.this);

        alertDialogBuilder.setMessage("Our Server is under Maintaince");

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Retry",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        progressDialog.show();

                        panelGridView.setVisibility(View.GONE);

                        loadData();

                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        MoreDetailActivity.this.finish();

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }


}
