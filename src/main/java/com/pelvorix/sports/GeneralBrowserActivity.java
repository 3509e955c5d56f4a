/*
 * Runs a single WebView screen whose page address comes from a server config. onCreate builds a
 * Retrofit service on a base URL joined from two GameListsModel values and calls
 * GetDataFromServer. That method parses the JSON reply into the shared static appPackageData; when
 * the app is flagged active it picks the link, sets up one ad network and loads the page,
 * otherwise it shows the no-data text. Server and page failures both lead to
 * NoInternetConnectionError, whose retry button repeats the server call. MyBrowser reacts to each
 * page start by showing interstitials, toggling the action bar and managing the loading dialog,
 * while the comingBack flag set by the back button suppresses the ad for back navigation.
 */
package com.pelvorix.sports;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvorix.sports.interfaces.AppServiceInterface;
import com.pelvorix.sports.model.AppPackage;
import com.pelvorix.sports.utillities.AdmobInterstitialManager;
import com.pelvorix.sports.utillities.AppLovinInterstitialManager;
import com.pelvorix.sports.utillities.CustomAdBanner;
import com.pelvorix.sports.utillities.GameListsModel;
import com.pelvorix.sports.utillities.Global;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utillities.Utillities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Single screen of the app: fetches a config from the server, loads the web app link it names (or,
 * when given, the intent's "link" extra instead) into a WebView, and wires in ads from one ad network.
 */
public class GeneralBrowserActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance; overwritten on each server reply with a body
     * and read by LoadAds and ChangeAdmobAppID.
     */
    public static AppPackage appPackageData;
    private LinearLayout noInternetConnectionLayout;
    private TextView retryTextView, noDataText;
    private Button retryButton;
    private WebView browserWebview;
    /**
     * Empty until the server reply arrives; onPageStarted compares each started address against it
     * to decide whether an interstitial is shown.
     */
    private String link = "";
    private boolean adsInserted = true;
    private boolean fbAds = false;
    private ProgressDialog webProgressDialog;
    private ProgressDialog serverProgressDialog;
    private LinearLayout bannerLinearLayout;
    private AppServiceInterface appServiceInterface;
    private Call<JsonObject> serverCall;
    /**
     * Set true by onBackPressed just before goBack and cleared by the next onPageStarted, so
     * exactly that one navigation shows no ad.
     */
    public boolean comingBack = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on cookie storage for the WebView through the process-wide CookieManager before
        // any page loads.
        CookieManager.getInstance().setAcceptCookie(true);
        setContentView(R.layout.activity_general_browser);

        noInternetConnectionLayout = findViewById(R.id.vl_no_internet_layout);
        retryTextView = findViewById(R.id.vl_retry_text);
        noDataText = findViewById(R.id.noDataText);
        retryButton = findViewById(R.id.vl_retry_button);
        bannerLinearLayout = findViewById(R.id.main_bottom_banner_ad);

        // Cancelable loading dialog for page loads: shown when a load starts, dismissed when a
        // page finishes, on errors, on stop or by the back button.
        webProgressDialog = new ProgressDialog(this);
        webProgressDialog.setMessage("Loading Data....");
        webProgressDialog.setCancelable(true);

        // Not cancelable, so the screen stays blocked until the server call either returns or
        // fails; HideServerDialog dismisses it in both callbacks.
        serverProgressDialog = new ProgressDialog(this);
        serverProgressDialog.setMessage("Initializing with server....");
        serverProgressDialog.setCancelable(false);
        serverProgressDialog.show();

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        noInternetConnectionLayout = findViewById(R.id.vl_no_internet_layout);
        retryTextView = findViewById(R.id.vl_retry_text);
        retryButton = findViewById(R.id.vl_retry_button);
        browserWebview = findViewById(R.id.browser_webView_link);

        // The base URL is the concatenation of MainExtra and MainChild; Retrofit rejects a base
        // URL that does not end in a slash, and the Gson converter turns the reply into a
        // JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GameListsModel.MainExtra.toString() + GameListsModel.MainChild.toString())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        appServiceInterface = retrofit.create(AppServiceInterface.class);

        GetDataFromServer();
    }

    /**
     * Also called again from the retry button, so each retry repeats the path: new config and page
     * load, and ads when none are set up yet.
     */
    private void GetDataFromServer() {
        // The token from GameListsModel is passed as the request argument; the call is kept in
        // serverCall so onDestroy can cancel it.
        serverCall = appServiceInterface.getHomePageDataBy(GameListsModel.MainToken.toString());
        serverCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                HideServerDialog();
                // A null body, as for a non-2xx status, shows the error layout with its retry.
                if (response.body() != null) {
                    String responseString = response.body().toString();
                    Gson gson = new Gson();
                    // The JsonObject is turned back into text and re-parsed into AppPackage by a
                    // second Gson pass.
                    appPackageData = gson.fromJson(responseString, AppPackage.class);
                    // Inactive config: only the no-data text appears, and no page, ads or web
                    // loading dialog follow.
                    if (!appPackageData.isAppActive()) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        // A caller-supplied link extra always wins over the config's web app link.
                        link = getIntent().hasExtra("link") ? getIntent().getStringExtra("link") : appPackageData.getWebAppLink();
                        ShowDataProgressDialog();
                        // Ads are set up only while the banner holder is empty; the banner view is
                        // added inside the ad SDK's init callback, so once it is there later
                        // retries skip LoadAds.
                        if (bannerLinearLayout.getChildCount() == 0)
                            LoadAds();
                        LoadBrowserData();
                    }
                } else {
                    NoInternetConnectionError();
                    retryTextView.setText(getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancelled by onDestroy: the activity is gone.
                if (call.isCanceled())
                    return;
                HideServerDialog();
                String message = t.getLocalizedMessage();
                // A null or empty failure message keeps the spannable retry text set by
                // NoInternetConnectionError; any other message replaces it with error_msg.
                if (message == null || message.equalsIgnoreCase("")) {
                    NoInternetConnectionError();
                } else {
                    NoInternetConnectionError();
                    retryTextView.setText(getString(R.string.error_msg));
                }
            }
        });
    }

    /**
     * AdMob wins when both flags are true; with neither set no ad network starts and the banner
     * stays empty, so every later reply with an active config calls this again.
     */
    private void LoadAds() {
        if (appPackageData.isAdmobActive())
            InitializeAdmob();
        else if (appPackageData.isApplovinActive())
            InitializeApplovin();
    }

    private void InitializeApplovin() {

        // Selects the MAX mediation provider before initializeSdk; the interstitial is created and
        // the banner attached only once the SDK reports it is ready.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                new AppLovinInterstitialManager(GeneralBrowserActivity.this).createAd(true);
                bannerLinearLayout.addView(CustomAdBanner.getAppLovinAdView(GeneralBrowserActivity.this));
            }
        });
    }

    private void InitializeAdmob() {
        // In the completion callback the AdMob ID is first swapped by ChangeAdmobAppID, then an
        // interstitial is loaded and the banner view attached.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                ChangeAdmobAppID();
                new AdmobInterstitialManager(GeneralBrowserActivity.this).LoadInterstitialAd();
                bannerLinearLayout.addView(CustomAdBanner.getAdviewInstance(GeneralBrowserActivity.this));
            }
        });
    }

    private void ChangeAdmobAppID() {
        try {
            // Reads the manifest meta-data, logs the current AdMob application ID, writes the
            // server's ID into that metaData bundle of the returned ApplicationInfo and logs the
            // value read back.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String admobAppId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
            Log.d("FBAudienceNetwork", "Name Found: " + admobAppId);
            ai.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", appPackageData.getAdmobAppID());
            admobAppId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
            Log.d("FBAudienceNetwork", "ReNamed Found: " + admobAppId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("FBAudienceNetwork", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            // Reached when the app has no meta-data, since metaData is then null and the getString
            // call dereferences it.
            Log.e("FBAudienceNetwork", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    private void LoadBrowserData() {
        // The URL load is issued before the client and settings are applied; the settings enable
        // JavaScript and DOM storage, let scripts open windows, keep zoom off, and block file URLs
        // from reaching other files or origins.
        browserWebview.loadUrl(link);
        browserWebview.setWebViewClient(new MyBrowser());
        browserWebview.setWebChromeClient(new WebChromeClient());
        browserWebview.getSettings().setUseWideViewPort(true);
        browserWebview.getSettings().setJavaScriptEnabled(true);
        browserWebview.getSettings().setSupportZoom(false);
        browserWebview.getSettings().setBuiltInZoomControls(false);
        browserWebview.getSettings().setDisplayZoomControls(false);
        browserWebview.getSettings().setLoadWithOverviewMode(true);
        browserWebview.getSettings().setLoadWithOverviewMode(true);
        browserWebview.getSettings().setAllowFileAccess(true);
        browserWebview.getSettings().setAllowContentAccess(true);
        browserWebview.getSettings().setAllowFileAccessFromFileURLs(false);
        browserWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        browserWebview.getSettings().setDomStorageEnabled(true);
        browserWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        browserWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        browserWebview.getSettings().setMediaPlaybackRequiresUserGesture(true);
    }

    /**
     * Hides both dialogs and the WebView, shows the error layout, and installs a fresh retry
     * listener each time it runs, replacing the previous one.
     */
    void NoInternetConnectionError() {
        if (webProgressDialog.isShowing())
            webProgressDialog.dismiss();

        if (serverProgressDialog.isShowing())
            serverProgressDialog.dismiss();

        if (browserWebview.getVisibility() == View.VISIBLE)
            browserWebview.setVisibility(View.GONE);

        noInternetConnectionLayout.setVisibility(View.VISIBLE);
        // The default retry text comes from Utillities.getSpannableString, and LinkMovementMethod
        // makes any link spans in it clickable; callers that set error_msg afterwards replace this
        // text.
        retryTextView.setText(Utillities.getSpannableString(this));
        retryTextView.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the click does nothing and the error layout stays; otherwise the
                // server dialog reappears and the whole fetch runs again.
                if (NetworkUtils.isNetworkAvailable(GeneralBrowserActivity.this))
                {
                    if (!serverProgressDialog.isShowing())
                        serverProgressDialog.show();

                    noInternetConnectionLayout.setVisibility(View.GONE);
                    GetDataFromServer();
                }
            }
        });
    }

    /**
     * Shows an already-loaded interstitial from whichever manager holds one, preferring AdMob;
     * when both getters return null nothing is shown.
     */
    private void ShowAds() {

        MaxInterstitialAd applovinInter;
        InterstitialAd admobInter;

        applovinInter = AppLovinInterstitialManager.getAd();
        admobInter = AdmobInterstitialManager.getAd();

        if (admobInter != null) {
            admobInter.show(this);
        }
        else if (applovinInter!=null){
            applovinInter.showAd();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the page loading dialog is dismissed here; the server dialog stays up until the
        // server call ends.
        HideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // serverCall is assigned by the fetch that onCreate always starts; cancelling it makes
        // onFailure see isCanceled and return before touching any views.
        serverCall.cancel();
        browserWebview.destroy();
        super.onDestroy();
    }

    private void HideServerDialog() {
        if (serverProgressDialog != null && serverProgressDialog.isShowing())
            serverProgressDialog.dismiss();
    }

    private void HideProgressDialog() {
        if (webProgressDialog != null && webProgressDialog.isShowing())
            webProgressDialog.dismiss();
    }

    private void ShowDataProgressDialog() {
        if (webProgressDialog != null && !webProgressDialog.isShowing())
            webProgressDialog.show();
    }

    /**
     * WebView client that drives the loading dialog, the error layout, interstitials and action
     * bar visibility for every page the WebView starts.
     */
    private class MyBrowser extends WebViewClient {

        /**
         * Holds the actionBar query value of the last started page, or null when that parameter is
         * absent.
         */
        private String actionBarStatus = "";

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed image, script or frame of the page leaves the page shown.
            if (!request.isForMainFrame())
                return;
            int errorCode = error.getErrorCode();
            String description = error.getDescription().toString();
            // The WebView is hidden before the error layout shows; onPageStarted makes it visible
            // again on the next load.
            if (view.getVisibility() == View.VISIBLE)
                view.setVisibility(View.GONE);

            // Only ERROR_HOST_LOOKUP with the disconnected description keeps the no-internet
            // retry text.
            if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP) && (description.equals("net::ERR_INTERNET_DISCONNECTED"))) {
                NoInternetConnectionError();
            } else {
                NoInternetConnectionError();
                retryTextView.setText(getString(R.string.error_msg));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, including links clicked inside the page, shows the loading dialog
            // again and undoes any error state left by an earlier failure.
            ShowDataProgressDialog();

            if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            if (noInternetConnectionLayout.getVisibility() == View.VISIBLE) {
                noInternetConnectionLayout.setVisibility(View.GONE);
            }

            // Example: loading the config link itself shows no ad; tapping through to another
            // address shows one; a back press sets comingBack, so the page reached shows none and
            // the flag clears.
            if (comingBack) {
                comingBack = false;
            } else if (!(url.equalsIgnoreCase(link))) {
                ShowAds();
            }
            // Spaces in link become %20, so "a b" becomes "a%20b"; the comparison above therefore
            // sees the raw link on the first start and the encoded one on later starts.
            link = link.replaceAll(" ", "%20");
            // Reads the WebView's current URL rather than the url argument; actionBar=false in any
            // letter case hides the bar, while any other value or no parameter shows it.
            actionBarStatus = getQueryParameter(view.getUrl(), "actionBar");
            if (actionBarStatus != null && actionBarStatus.equalsIgnoreCase("false")) {
                if (isActionBarShowing())
                    hideActionBar();
            } else {
                if (!isActionBarShowing())
                    showActionBar();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses the loading dialog shown by onPageStarted or by the server reply.
            HideProgressDialog();
        }
    }

    private boolean isActionBarShowing() {
        ActionBar actionBar = getSupportActionBar();
        // False when there is no action bar, so showActionBar is then called but does nothing.
        return actionBar != null && actionBar.isShowing();
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.show();
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    /**
     * Returns null when the query parameter is absent or the address has no query part, as an
     * opaque one (about:blank, data:) has none.
     */
    private String getQueryParameter(String url, String key) {
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the WebView so it resumes what onPause paused.
        browserWebview.onResume();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own onPause runs.
        browserWebview.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first walks WebView history, then dismisses an open loading dialog, and only after
        // that leaves the screen, unless the rating check below intervenes.
        if (browserWebview.canGoBack()) {
            comingBack = true;
            browserWebview.goBack();
        } else {
            if (webProgressDialog != null && webProgressDialog.isShowing())
                webProgressDialog.dismiss();
            else {
                // Reads the "rating" boolean from Global.PREFS_FILE; while it is false, each back
                // press at the root opens the rating dialog instead of closing the screen.
                boolean rated = Utillities.getBooleanSharedPrefernce(this, Global.PREFS_FILE, "rating");
                if (!rated)
                    Utillities.showRatingDialog(this);
                else
                    super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Rate opens the store page; share sends the app name joined by " - " to a store details
        // address built from the package name. The super result is returned for every item.
        if (id == R.id.rateButton) {
            Utillities.openAppInStore(this);
        } else if (id == R.id.shareButton) {
            String appName = getString(R.string.app_name);
            String value = appName + " - " + "http://play.google.com/store/apps/details?id=" + getPackageName();
            Utillities.ShareApp(appName, value, this);
        }
        return super.onOptionsItemSelected(item);
    }
}
