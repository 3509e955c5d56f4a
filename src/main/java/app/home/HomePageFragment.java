/*
 * Runs the app's home screen: it renders any home JSON stored in preferences, then requests page 0
 * from the API and renders the response through applyHomeData, which sets the ad IDs, the URL
 * templates and the theme and builds the panel list and banner slider. Scrolling to the bottom of
 * the enclosing scroll view calls loadMore, which fetches the next pageNumber and appends its
 * panels to the same list the adapter shows. The syncing flag is shared by loadHomePage, loadMore
 * and the swipe-refresh listener, so that only one page request is started at a time. Failures
 * lead to a no-internet screen or a retry dialog. A battery-optimization prompt and a server popup
 * may also appear.
 */
package app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BannerPagerAdapter;
import app.adapters.PanelRecyclerAdapter;
import app.constants.AppConstants;
import app.constants.CategoryType;
import app.api.ApiService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pelvorix.sports.Application.AppOpenManager;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.ActivityMain;
import com.pelvorix.sports.datamodel.HomePageDataModel;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Banner;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.ContentItem;
import com.pelvorix.sports.datamodel.HomePageData;
import com.pelvorix.sports.datamodel.Panel;
import com.pelvorix.sports.datamodel.PanelContainer;
import com.pelvorix.sports.datamodel.PanelItem;
import com.pelvorix.sports.datamodel.PopupData;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AdManager2;
import com.pelvorix.sports.utilities.AdViewFactory;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.CustomSwipeRefreshLayout;
import com.pelvorix.sports.utilities.InteractiveScrollView;
import com.pelvorix.sports.utilities.MaxAdHelper;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

/**
 * View references are looked up in onViewCreated, so methods that touch them must run after it.
 * panelAdapter, refreshLayout and dataReceived are static and so are shared by every instance.
 */
public class HomePageFragment extends Fragment {
    private Activity activity;
    /**
     * The first page most recently parsed, either from the cache or from a response. It is null
     * when the response body was an empty object, because that is stored and parsed as an empty
     * string.
     */
    private HomePageData homeData;
    /**
     * The last page parsed by loadMore; it is read only inside that callback.
     */
    private HomePageData moreHomeData;
    /**
     * Replaced by the body of each popup response, which may be null.
     */
    PopupData popupData;

    /**
     * Banners of the applied first page, given to BannerPagerAdapter. applyHomeData reassigns it
     * to the response's own list.
     */
    private ArrayList<Banner> sliderItems = null;
    AutoScrollViewPager bannerPager;
    RelativeLayout bannerLayout;
    CirclePageIndicator pageIndicator;
    LinearLayoutManager layoutManager;
    /**
     * The list the adapter shows. applyHomeData points it at the parsed page's panel list, so it
     * is the same object as homeData.getPanels(), and loadMore appends to it.
     */
    private ArrayList<Panel> panels = null;
    RecyclerView panelList;
    /**
     * Created anew each time applyHomeData has panels to show. It is null until then.
     */
    public static PanelRecyclerAdapter panelAdapter;
    private AdView adView;
    private MaxAdView maxAdView;
    /**
     * True until the first applyHomeData that runs with dataReceived set. It keeps the bottom
     * banner from being added more than once per instance.
     */
    private boolean adsPending = true;
    /**
     * Passed to startAutoScroll as the delay before the slider first moves.
     */
    private int bannerDelay = 3000;
    /**
     * Passed to setInterval as the gap between slider page changes.
     */
    private int bannerInterval = 3000;
    /**
     * Passed to setScrollDurationFactor to slow each page-change animation.
     */
    private double scrollFactor = 5;
    public static CustomSwipeRefreshLayout refreshLayout;
    /**
     * Set only by initAds when Mobile Ads is initialized.
     */
    private AdManager admobHelper = null;
    private LinearLayout noInternetLayout;
    private LinearLayout loadMoreLayout;
    private LinearLayout bottomBannerAd;
    private TextView retryText;
    private Button retryButton;
    LinearLayout loadingLayout;
    private String packageName;
    private InteractiveScrollView scrollView;
    ApiService apiService;
    private AdSenseAccess adSenseAccess;
    /**
     * Set by the bottom-reached listener before loadMore. It is cleared when that request ends or
     * is refused, and it blocks a second bottom-reached load in the meantime.
     */
    private boolean loadingMore = false;
    /**
     * Cleared when a loadMore page comes back without panels. Each loadHomePage outcome sets it
     * back to true.
     */
    private boolean hasMorePages = true;
    /**
     * True while a first-page request is in flight. During that time the scroll listener does not
     * show the load-more row.
     */
    private boolean requestPending = false;
    /**
     * True when stored JSON was found at start. While it is true, the full-screen loader and the
     * no-internet screen are not shown, and a fresh response clears the old panels with a toast. A
     * swipe refresh sets it to false.
     */
    private boolean hasCachedData = false;
    /**
     * Countdown written after the battery dialog is shown. Stored 5, the next checks decrement to
     * 4, 3, 2, 1 and 0, and the check after that sees 0 and shows the dialog again: once on the
     * first check, then on every sixth check.
     */
    private int batteryRetryLimit = 5;

    private FirebaseAnalytics analytics;

    AdManager2 adsLoader;
    /**
     * Set true when a first-page response has a body, and reset to false in onViewCreated before
     * the network load. initAds, initAppLovin and the bottom banner act only when it is true.
     */
    public static boolean dataReceived;
    /**
     * A non-empty value opens WebPageFragment over this screen and skips the battery check.
     */
    private String deepLinkUrl = "";
    /**
     * Guards loadHomePage, loadMore and the refresh listener. It is set before enqueueing and
     * cleared in every callback path and in the catch blocks.
     */
    private boolean syncing = false;
    /**
     * Page number sent with the next request. loadHomePage resets it to 0 and increments it after
     * a successfully parsed response, so the first loadMore asks for page 1.
     */
    public int pageNumber = 0;
    /**
     * Set only inside the SDK callback, after which initAppLovin does nothing.
     */
    private boolean appLovinReady = false;
    private MaxAdHelper appLovinHelper;
    /**
     * Set right after the first network load is enqueued, so the cached pass in onViewCreated
     * never fetches the popup, while the response that follows can.
     */
    private boolean firstSyncDone = false;

    /**
     * The system re-creates a restored fragment through this constructor (no deep link); ActivityMain
     * then puts in a new one with its intent's link.
     */
    public HomePageFragment() {
    }

    public HomePageFragment(String url) {
        // Only stores the link; it is opened at the end of onViewCreated.
        deepLinkUrl = url;
    }

    /**
     * Converts each PanelItem into a ContentItem carrying the item's source category, which the
     * tile opens by its type. Every item must have a non-null source. An empty container yields
     * an empty list.
     */
    private ArrayList<ContentItem> buildPanels(PanelContainer panelContainer) {
        ArrayList<ContentItem> items = new ArrayList<>();
        for (int index = 0; index < panelContainer.getItems().size(); index++) {
            PanelItem item = panelContainer.getItems().get(index);
            ContentItem contentItem = new ContentItem();
            contentItem.setTitle(item.getTitle());
            contentItem.setThumbnail(item.getThumbnail());
            contentItem.setLink(item.getLink());
            contentItem.setType(item.getType());
            // Position is the key that both panel-building loops sort on afterwards.
            contentItem.setPosition(item.getPosition());
            Category category = new Category();
            category.setId(item.getSource().getId());
            category.setName(item.getSource().getName());
            category.setIcon(item.getSource().getIcon());
            category.setSlug("");
            category.setFeatured(false);
            category.setColor(item.getSource().getColor());
            category.setStyle(item.getSource().getStyle());
            category.setType(CategoryType.PANEL_ITEM);
            category.setLink(item.getSource().getLink());
            contentItem.setCategory(item.getSource());
            items.add(contentItem);
        }
        return items;
    }

    /**
     * Fetches page 0 and replaces the shown home data with the response. If syncing is already
     * true, it only stops the refresh spinner and shows a toast.
     */
    private void loadHomePage() {
        if (!syncing) {
            syncing = true;
            // With cached data, the current content stays visible during the request. Without it,
            // the full-screen loader hides the toolbar, banner, list and bottom ad.
            if (!hasCachedData) {
                showLoadingState();
            }
            // Reset so that a later loadMore continues from page 1.
            pageNumber = 0;
            HomePageDataModel homePageDataModel = new HomePageDataModel();
            // Credentials come from string resources. The device and subscription IDs are read
            // from preferences stored under the package name.
            homePageDataModel.setUsername(activity.getResources().getString(R.string.app_uname));
            homePageDataModel.setPassword(activity.getResources().getString(R.string.app_pass));
            homePageDataModel.setPackageName(packageName);
            homePageDataModel.setPageNumber(pageNumber + "");
            homePageDataModel.setDeviceId(AppUtils.getStringPref(activity, packageName, AppConstants.DEVICE_ID_KEY));
            homePageDataModel.setSubscriptionId(AppUtils.getStringPref(activity, packageName, AppConstants.SUBSCRIPTION_ID_KEY));
            homePageDataModel.setAppType(AppConstants.APP_TYPE);
            requestPending = true;
            // Retrofit delivers both callbacks on the main thread, so they may touch views and the
            // shared flags directly.
            Call<JsonObject> call = apiService.fetchHomePage(homePageDataModel);
            try {
                call.enqueue(new retrofit2.Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Handle HomePage API request failure
                        if (requestPending) {
                            // Lets the scroll listener show the load-more row again.
                            requestPending = false;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        // Retrofit reports transport problems such as no connection or a timeout
                        // as IOException. Those show the no-internet screen only when no cached
                        // content is on display.
                        if (t instanceof IOException) {
                            if (!hasCachedData) {
                                showNoInternet();
                            }
                        } else {
                            // Other failures, such as a body that cannot be converted, hide the
                            // loader and the content and open the retry dialog.
                            showContent();
                            hideContent();
                            showErrorDialog("Our Server is under Maintaince");

                        }
                        // Cleared so that the retry dialog, the refresh gesture or the retry
                        // button can start a new request.
                        syncing = false;
                        hasMorePages = true;
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Handle HomePage API response
                        if (requestPending) {
                            requestPending = false;
                        }
                        // A null body, as with a non-2xx status, skips rendering. Only the flags
                        // below are reset.
                        if (response.body() != null) {
                            dataReceived = true;
                            String jsonData = response.body().toString();
                            // An empty object is stored and parsed as an empty string. Gson
                            // returns null for that, and onViewCreated treats it as no cache on
                            // the next start.
                            if (jsonData.equalsIgnoreCase("{}")) {
                                jsonData = "";
                            }
                            // The raw JSON is kept under "JSONData" so the next start can render
                            // before the network answers.
                            AppUtils.putStringPref(activity, packageName, "JSONData", jsonData);
                            Gson parser = new Gson();
                            homeData = parser.fromJson(jsonData, HomePageData.class);
                            if (homeData != null) {
                                if (hasCachedData) {
                                    // Empties the list the current adapter shows; applyHomeData
                                    // then swaps in the new page's list and a new adapter.
                                    panels.clear();
                                    AppUtils.showToastMessage(activity, "Data has been refreshed.....");
                                }
                                applyHomeData(homeData);
                                pageNumber++;
                            } else {
                                showContent();
                                hideContent();
                                showErrorDialog("Data will be available soon!");
                                refreshLayout.setRefreshing(false);
                            }
                            // Listeners are attached on the first successful response. A refresh
                            // removes the bottom-reached listener, so this re-attaches it.
                            if (scrollView.getOnBottomReachedListener() == null) {
                                setScrollListeners();
                            }
                        }
                        syncing = false;
                        hasMorePages = true;
                    }
                });
            } catch (Exception e) {
                // If enqueue itself throws, the message is reported through AppUtils.submitForm
                // and the flags are released.
                AppUtils.submitForm(activity, activity.getResources().getString(R.string.app_uname),
                        activity.getResources().getString(R.string.app_pass),
                        packageName,
                        e.getMessage() + " Exception On Main Page Services......", String.valueOf(1));
                syncing = false;
                hasMorePages = true;
            }
        } else {
            // The refresh spinner was started by the gesture, so it is stopped here when the
            // request is refused.
            refreshLayout.setRefreshing(false);
            AppUtils.showToast(activity, "Please wait, syncing is already in progress!!");
        }
    }

    private void checkBatteryOptimization() {
        // isIgnoringBatteryOptimizations exists only from API 23, and earlier releases skip the
        // check. Apps already exempted never see the dialog or change the counter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) activity.getSystemService(activity.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                int count = AppUtils.getIntPref(activity, AppConstants.BATTERY_PREFS, "BatteryCheck");
                // Per the countdown described at batteryRetryLimit, the dialog appears when the
                // stored count is 0 or -1. Any other value is decremented and written back.
                if (count == -1 || count == 0) {
                    AppUtils.putIntPref(activity, AppConstants.BATTERY_PREFS, "BatteryCheck", batteryRetryLimit);
                    showBatteryDialog(activity.getString(R.string.subscription),
                            activity.getString(R.string.subscription_alert_text),
                            activity.getString(R.string.cancel),
                            activity.getString(R.string.subscribe));
                } else {
                    AppUtils.putIntPref(activity, AppConstants.BATTERY_PREFS, "BatteryCheck", --count);
                }
            }
        }
    }

    /**
     * Reveals the toolbar held statically by ActivityMain, the slider, the list and the bottom ad,
     * and hides the loader. The no-internet layout is left as it is.
     */
    private void showContent() {
        ActivityMain.toolbar.setVisibility(View.VISIBLE);
        pageIndicator.setVisibility(View.VISIBLE);
        bannerPager.setVisibility(View.VISIBLE);
        panelList.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        bottomBannerAd.setVisibility(View.VISIBLE);
    }

    /**
     * Mobile Ads is initialized only when it is not disabled and a response has arrived. After
     * initialization, AppOpenManager is created only if no cached content was shown. The rewarded
     * loader runs whenever a rewarded ID is set, independent of the other flag. Exceptions are
     * reported through AppUtils.submitForm.
     */
    private void initAds() {
        try {
            if (!AppConstants.admobDisabled && dataReceived) {
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        if (!hasCachedData) {
                            new AppOpenManager(activity.getApplication());
                        }
                    }
                });
                admobHelper = new AdManager(activity);
                admobHelper.loadAd();
            }

            if (!AppConstants.admobRewardedId.isEmpty()) {
                adsLoader.loadAd();
            }
        } catch (Exception e) {
            AppUtils.submitForm(activity, activity.getResources().getString(R.string.app_uname),
                    activity.getResources().getString(R.string.app_pass),
                    packageName,
                    e.getMessage() + " Exception On Intialization of Ads ActivityMain ", String.valueOf(1));
        }
    }

    private void initAppLovin() {
        // Runs only once a response has arrived. The MaxAdHelper is created and enabled inside the
        // SDK callback, after which appLovinReady blocks further initialization.
        if (!appLovinReady && dataReceived) {
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Log.e("AppLovinSDK", "AppLovinSDKInitialized");
                    appLovinReady = true;
                    appLovinHelper = new MaxAdHelper(activity);
                    appLovinHelper.setEnabled(true);
                }
            });
        }
    }

    /**
     * Fetches page pageNumber and appends its panels to the shown list. When syncing is already
     * set, it only clears loadingMore so that a later bottom reach can try again.
     */
    private void loadMore() {
        if (!syncing) {
            syncing = true;
            HomePageDataModel homePageDataModel = new HomePageDataModel();
            homePageDataModel.setUsername(activity.getResources().getString(R.string.app_uname));
            homePageDataModel.setPassword(activity.getResources().getString(R.string.app_pass));
            homePageDataModel.setPackageName(packageName);
            homePageDataModel.setPageNumber(pageNumber + "");
            homePageDataModel.setDeviceId(AppUtils.getStringPref(activity, packageName, AppConstants.DEVICE_ID_KEY));
            homePageDataModel.setSubscriptionId(AppUtils.getStringPref(activity, packageName, AppConstants.SUBSCRIPTION_ID_KEY));
            homePageDataModel.setAppType(AppConstants.APP_TYPE);
            Call<JsonObject> call = apiService.fetchHomePage(homePageDataModel);
            try {
                call.enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Handle HomePage API request failure
                        loadMoreLayout.setVisibility(View.GONE);
                        syncing = false;
                        loadingMore = false;
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Handle HomePage API response
                        if (response.body() != null) {
                            String jsonData = response.body().toString();
                            if (jsonData.equalsIgnoreCase("{}")) {
                                jsonData = "";
                            }
                            Gson parser = new Gson();
                            moreHomeData = new HomePageData();
                            moreHomeData = parser.fromJson(jsonData, HomePageData.class);
                            if (moreHomeData != null) {
                                if (moreHomeData.getPanels() != null && moreHomeData.getPanels().size() > 0) {
                                    // pageNumber is still 0 only if no first-page response has
                                    // been applied, so this page becomes the start of the list.
                                    if (pageNumber == 0) {
                                        panels.clear();
                                    }
                                    ArrayList<Panel> newPanels = (ArrayList<Panel>) moreHomeData.getPanels();
                                    for (final Panel currentPanel : newPanels) {
                                        // Each panel with raw items gets converted content items,
                                        // sorted by position and cut down to maxItems. For
                                        // example, with 8 items and maxItems 5, the loop removes
                                        // indices 7, 6 and 5 and leaves 5.
                                        if (currentPanel.getContainer() != null && currentPanel.getContainer().getItems() != null && currentPanel.getContainer().getItems().size() > 0) {
                                            currentPanel.getContainer().getContentItems().addAll(buildPanels(currentPanel.getContainer()));
                                            // Ascending by position; Collections.sort is stable,
                                            // so equal positions keep the order they were added
                                            // in.
                                            Collections.sort(currentPanel.getContainer().getContentItems(), new Comparator<ContentItem>() {
                                                @Override
                                                public int compare(final ContentItem first, final ContentItem second) {
                                                    return Integer.valueOf(first.getPosition()).compareTo(Integer.valueOf(second.getPosition()));
                                                }
                                            });
                                            if (currentPanel.getContainer().getContentItems().size() > currentPanel.getMaxItems()) {
                                                for (int index = currentPanel.getContainer().getContentItems().size(); index > currentPanel.getMaxItems(); index--) {
                                                    currentPanel.getContainer().getContentItems().remove(index - 1);
                                                }
                                            }
                                        }
                                    }
                                    // After trimming, each panel whose layout type is not 7 gets
                                    // one extra trailing ContentItem built from its title. Because
                                    // it is added after trimming, it is not counted against
                                    // maxItems, and it is added even to containers that had no
                                    // items.
                                    for (final Panel currentPanel : newPanels) {
                                        if (currentPanel.getContainer() != null && currentPanel.getContainer().getLayoutType() != 7) {
                                            currentPanel.getContainer().getContentItems().add(new ContentItem(true, currentPanel.getTitle()));
                                        }
                                    }
                                    // Only the appended range is announced, starting at the old
                                    // size, so rows already bound are not rebound.
                                    int lastSize = panels.size();
                                    panels.addAll(newPanels);
                                    if (lastSize < panels.size()) {
                                        panelAdapter.notifyItemRangeInserted(lastSize, newPanels.size());
                                    } else {
                                        panelAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page ends paging. The bottom-reached listener stops
                                    // loading and the scroll listener stops showing the row until
                                    // loadHomePage sets the flag back.
                                    hasMorePages = false;
                                    loadMoreLayout.setVisibility(View.GONE);
                                }
                            }
                            // Incremented for any body, even one that parsed to null, so such a
                            // page is skipped.
                            pageNumber++;
                        }
                        syncing = false;
                        loadingMore = false;
                    }
                });
            } catch (Exception e) {
                // If enqueue throws, both flags are released so the next bottom reach can retry.
                loadingMore = false;
                syncing = false;
            }
        } else {
            loadingMore = false;
        }
    }

    private void openBatterySettings(String appPackage) {
        Intent intent = new Intent();
        // The system dialog asks the user to exempt the package given by the package: URI.
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + appPackage));
        startActivity(intent);
    }

    /**
     * Applies one home page, either cached or fresh. It rebuilds the ad provider list, stores IDs
     * and URLs in static fields and preferences, themes the toolbar, adds the bottom banner once,
     * and builds the panel list and slider. With no panels, it shows the retry dialog instead.
     */
    private void applyHomeData(HomePageData homeData) {
        // The provider list is rebuilt on every call, so it reflects only the current provider
        // string.
        if (AppConstants.adProviders == null) {
            AppConstants.adProviders = new ArrayList<>();
        } else if (AppConstants.adProviders.size() > 0) {
            AppConstants.adProviders.clear();
        }
        // Matching uses contains, so one string can turn on several providers. For example,
        // "admob,applovin" adds both "admob" and "fb".
        String adProvider = homeData.getAdSenseAccess().getProvider().toLowerCase();
        //check battery optimization
        if (deepLinkUrl == null || deepLinkUrl.isEmpty()) {
            checkBatteryOptimization();
        }
        // The popup is requested only when the server asks for a refresh, the network is up, and
        // the first sync has started.
        if (homeData.shouldRefresh() && NetworkUtils.isNetworkAvailable(activity) && firstSyncDone) {
            fetchPopup();
        }
        // From here on, panels and homeData.getPanels() are the same list. Clearing one in the
        // refresh listener clears both.
        panels = (ArrayList<Panel>) homeData.getPanels();
        sliderItems = (ArrayList<Banner>) homeData.getBanners();
        if (adProvider.contains("admob") || adProvider.contains("google")) {
            //Set Admob Ids
            if (homeData.getAdmobBannerId() != null && !homeData.getAdmobBannerId().isEmpty()) {
                AppConstants.admobBannerId = homeData.getAdmobBannerId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.ADMOB_BANNER_KEY, homeData.getAdmobBannerId());
            }
            if (homeData.getAdmobInterstitialId() != null && !homeData.getAdmobInterstitialId().isEmpty()) {
                AppConstants.admobInterstitialId = homeData.getAdmobInterstitialId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.ADMOB_INTERSTITIAL_KEY, homeData.getAdmobInterstitialId());
            }
            if (homeData.getAdmobNativeId() != null && !homeData.getAdmobNativeId().isEmpty()) {
                AppConstants.admobNativeId = homeData.getAdmobNativeId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.ADMOB_NATIVE_KEY, homeData.getAdmobNativeId());
            }
            if (homeData.getAdmobRewardedId() != null && !homeData.getAdmobRewardedId().isEmpty()) {
                AppConstants.admobRewardedId = homeData.getAdmobRewardedId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.ADMOB_REWARDED_KEY, homeData.getAdmobRewardedId());
            }
            if (homeData.getAdmobAppOpenId() != null && !homeData.getAdmobAppOpenId().isEmpty()) {
                AppConstants.admobAppOpenId = homeData.getAdmobAppOpenId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.ADMOB_APP_OPEN_KEY, homeData.getAdmobAppOpenId());
            }
            // Called after the IDs are set, so the loaders it starts can read the new values.
            initAds();
            AppConstants.adProviders.add("admob");
        }

        if (adProvider.contains("fb") || adProvider.contains("applovin") || adProvider.contains("facebook")) {
            //Set Facebook and AppLovin Ids
            if (homeData.getFbBannerId() != null && !homeData.getFbBannerId().isEmpty()) {
                AppConstants.fbBannerId = homeData.getFbBannerId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.FB_BANNER_KEY, homeData.getFbBannerId());
            }
            if (homeData.getFbInterstitialId() != null && !homeData.getFbInterstitialId().isEmpty()) {
                AppConstants.fbInterstitialId = homeData.getFbInterstitialId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.FB_INTERSTITIAL_KEY, homeData.getFbInterstitialId());
            }
            if (homeData.getAppLovinBannerId() != null && !homeData.getAppLovinBannerId().isEmpty()) {
                AppConstants.appLovinBannerId = homeData.getAppLovinBannerId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.APPLOVIN_BANNER_KEY, homeData.getAppLovinBannerId());
            }
            if (homeData.getAppLovinInterstitialId() != null && !homeData.getAppLovinInterstitialId().isEmpty()) {
                AppConstants.appLovinInterstitialId = homeData.getAppLovinInterstitialId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.APPLOVIN_INTERSTITIAL_KEY, homeData.getAppLovinInterstitialId());
            }
            if (homeData.getFbNativeId() != null && !homeData.getFbNativeId().isEmpty()) {
                AppConstants.fbNativeId = homeData.getFbNativeId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.FB_NATIVE_KEY, homeData.getFbNativeId());
            }
            // This branch covers the fb, applovin and facebook names alike and records them all as
            // "fb".
            initAppLovin();
            AppConstants.adProviders.add("fb");
        }
        if (adProvider.contains("unity")) {
            if (homeData.getUnityGameId() != null && !homeData.getUnityGameId().isEmpty()) {
                AppConstants.unityGameId = homeData.getUnityGameId();
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.UNITY_GAME_ID_KEY, homeData.getUnityGameId());
            } else {
                // With no game ID in the response, the current static value is written to
                // preferences instead.
                AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, AppConstants.UNITY_GAME_ID_KEY, AppConstants.unityGameId);
            }
            AppConstants.adProviders.add("unity");
        }
        AppConstants.adsFlag = homeData.getAdsFlag();
        // Each URL template overrides the static default only when the response supplies a
        // non-empty value.
        if (homeData.getCurrentPlaylist() != null && !homeData.getCurrentPlaylist().isEmpty()) {
            ApiConfig.videoUrlTemplate = homeData.getCurrentPlaylist();
        }
        if (homeData.getYoutubePlaylistItemsUrl() != null && !homeData.getYoutubePlaylistItemsUrl().isEmpty()) {
            ApiConfig.youtubePlaylistItemsUrl = homeData.getYoutubePlaylistItemsUrl();
        }
        if (homeData.getYoutubeSearchUrl() != null && !homeData.getYoutubeSearchUrl().isEmpty()) {
            ApiConfig.youtubeSearchUrl = homeData.getYoutubeSearchUrl();
        }
        if (homeData.getYoutubeVideosUrl() != null && !homeData.getYoutubeVideosUrl().isEmpty()) {
            ApiConfig.youtubeVideosUrl = homeData.getYoutubeVideosUrl();
        }
        if (homeData.getDailymotionPlaylistUrl() != null && !homeData.getDailymotionPlaylistUrl().isEmpty()) {
            ApiConfig.dailymotionPlaylistUrl = homeData.getDailymotionPlaylistUrl();
        }
        if (homeData.getDailymotionSearchUrl() != null && !homeData.getDailymotionSearchUrl().isEmpty()) {
            ApiConfig.dailymotionSearchUrl = homeData.getDailymotionSearchUrl();
        }
        if (homeData.getSoundcloudPlaylistUrl() != null && !homeData.getSoundcloudPlaylistUrl().isEmpty()) {
            ApiConfig.soundcloudPlaylistUrl = homeData.getSoundcloudPlaylistUrl();
        }
        if (homeData.getSoundcloudSearchUrl() != null && !homeData.getSoundcloudSearchUrl().isEmpty()) {
            ApiConfig.soundcloudSearchUrl = homeData.getSoundcloudSearchUrl();
        }
        ApiConfig.isAdsEnabled = homeData.isAdsEnabled();
        // The disclaimer, AdSenseAccess and theme objects are stored as preferences for other
        // screens to read.
        AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, "disclaimer", homeData.getDisclaimer());
        AppUtils.putObjectPref(activity, AppConstants.PREFS_NAME, "adsensaccess", homeData.getAdSenseAccess());
        AppUtils.putObjectPref(activity, AppConstants.PREFS_NAME, "theme", homeData.getTheme());
        if (getActivity() != null) {
            ((ActivityMain) getActivity()).headerView.setBackgroundColor(Color.parseColor(homeData.getTheme().getColor()));
            ActivityMain.toolbar.setBackgroundColor(Color.parseColor(homeData.getTheme().getColor()));
            ActivityMain.toolbar.setTitle(activity.getResources().getString(R.string.app_name));
            ((ActivityMain) getActivity()).titleView.setText(activity.getResources().getString(R.string.app_name));
        }
        // Read back from preferences, so adSenseAccess is the object stored just above after a
        // round trip.
        adSenseAccess = AppUtils.getObjectPref(activity, AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);
        // The bottom banner is added once per instance. Ad type 1 adds a Mobile Ads banner and
        // type 3 a MAX banner. Other types add nothing but still clear adsPending.
        if (adsPending && dataReceived) {
            if (adSenseAccess.isEnabled()) {
                ViewGroup bannerView = null;
                if (adSenseAccess.getAdType() == 1) {//AdMob
                    bannerView = AdViewFactory.createBannerView(activity);//get AdMob Ad
                    adView = (AdView) bannerView;
                    bottomBannerAd.addView(bannerView);//add on bottom of view
                } else if (adSenseAccess.getAdType() == 3) {//AppLovin
                    bannerView = AdViewFactory.createAppLovinBanner(activity);//get AppLovin Ad
                    maxAdView = (MaxAdView) bannerView;
                    bottomBannerAd.addView(bannerView);//add on bottom of view
                }
            }
            adsPending = false;
        }
        AppConstants.adFallbackOrder = adSenseAccess.getFallbackOrder();
        if (homeData.getYoutubeApiKey() != null && !homeData.getYoutubeApiKey().isEmpty()) {
            ApiConfig.youtubeApiKey = homeData.getYoutubeApiKey();
            AppUtils.putStringPref(activity, AppConstants.PREFS_NAME, "KEY_Youtube_API_KEY", homeData.getYoutubeApiKey());
        }
        sliderItems.size();
        if (panels != null && panels.size() > 0) {
            for (final Panel currentPanel : panels) {
                if (currentPanel.getContainer() != null && currentPanel.getContainer().getItems() != null && currentPanel.getContainer().getItems().size() > 0) {
                    // Same build, sort and trim steps as in loadMore, applied to the first page.
                    currentPanel.getContainer().getContentItems().addAll(buildPanels(currentPanel.getContainer()));
                    Collections.sort(currentPanel.getContainer().getContentItems(), new Comparator<ContentItem>() {
                        @Override
                        public int compare(final ContentItem first, final ContentItem second) {
                            return Integer.valueOf(first.getPosition()).compareTo(Integer.valueOf(second.getPosition()));
                        }
                    });
                    if (currentPanel.getContainer().getContentItems().size() > currentPanel.getMaxItems()) {
                        for (int index = currentPanel.getContainer().getContentItems().size(); index > currentPanel.getMaxItems(); index--) {
                            currentPanel.getContainer().getContentItems().remove(index - 1);
                        }
                    }
                }
            }
            sliderItems.size();
            // Same trailing item as in loadMore, added to each panel whose layout type is not 7.
            for (final Panel currentPanel : panels) {
                if (currentPanel.getContainer() != null && currentPanel.getContainer().getLayoutType() != 7) {
                    currentPanel.getContainer().getContentItems().add(new ContentItem(true, currentPanel.getTitle()));
                }
            }
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Toggles two flags on each call that has panels. Neither set leads to one being true,
            // then two true and one false, then one true and two false, and so on.
            if (AppUtils.getBooleanPref(activity, AppConstants.PREFS_NAME, "newspanelone")) {
                AppUtils.putBooleanPref(activity, AppConstants.PREFS_NAME, "newspaneltwo", true);
                AppUtils.putBooleanPref(activity, AppConstants.PREFS_NAME, "newspanelone", false);
            } else if (AppUtils.getBooleanPref(activity, AppConstants.PREFS_NAME, "newspaneltwo")) {
                AppUtils.putBooleanPref(activity, AppConstants.PREFS_NAME, "newspanelone", true);
                AppUtils.putBooleanPref(activity, AppConstants.PREFS_NAME, "newspaneltwo", false);
            } else {
                AppUtils.putBooleanPref(activity, AppConstants.PREFS_NAME, "newspanelone", true);
            }
            // A new adapter is built over the current panels list. It is static so that other
            // classes can reach it.
            panelAdapter = new PanelRecyclerAdapter(activity, activity, panels, refreshLayout);
            panelList.setLayoutManager(layoutManager);
            panelList.setAdapter(panelAdapter);
            // The list scrolls as part of the enclosing scroll view, whose bottom-reached callback
            // drives paging.
            panelList.setNestedScrollingEnabled(false);
            // The slider is shown and started only when there are banners; otherwise its container
            // is hidden.
            if (sliderItems != null && sliderItems.size() > 0) {
                if (bannerLayout.getVisibility() == View.GONE)
                    bannerLayout.setVisibility(View.VISIBLE);
                BannerPagerAdapter adapter = new BannerPagerAdapter(activity, activity, sliderItems);
                bannerPager.setAdapter(adapter);
                bannerPager.startAutoScroll(bannerDelay);
                bannerPager.setInterval(bannerInterval);
                bannerPager.setScrollDurationFactor(scrollFactor);
                pageIndicator.setViewPager(bannerPager);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
            showContent();
        } else {
            showContent();
            hideContent();
            showErrorDialog("Data will be available soon!");
        }
        // Stops the refresh spinner for every path through this method.
        refreshLayout.setRefreshing(false);
    }

    private void setScrollListeners() {
        // On scroll, the load-more row is shown only when no first-page request is pending and
        // more pages remain.
        scrollView.setScrollListener(new InteractiveScrollView.ScrollListener() {
            @Override
            public void onScroll() {
                if (!requestPending && hasMorePages) {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        scrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // When scroll reaches bottom, load the next page
                if (!loadingMore && hasMorePages) {
                    loadingMore = true;
                    loadMoreLayout.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }
        });
    }

    /**
     * Marks the containers of panels not yet loaded as not refreshable, then rebinds the list. It
     * is started from onResume when the shared refreshPanels flag is set.
     */
    private class ResetPanelsTask extends AsyncTask<String, Void, String> {

        // Copied on the main thread, where page loads and refreshes change panels.
        private final ArrayList<Panel> panelsCopy = new ArrayList<>(panels);

        @Override
        protected String doInBackground(String... strings) {
            for (Panel panel : panelsCopy) {
                if (!panel.isLoaded()) {
                    // The Panel objects are shared with the live list, so this change reaches the
                    // adapter's data even though the loop runs over a copy.
                    panel.getContainer().setRefreshable(false);
                }
            }
            return "DONE";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, where the adapter may be notified.
            panelAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Hides the toolbar, the no-internet layout and the content, and shows the full-screen loader.
     */
    private void showLoadingState() {
        ActivityMain.toolbar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        bannerPager.setVisibility(View.GONE);
        panelList.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        bottomBannerAd.setVisibility(View.GONE);
    }

    private void showBatteryDialog(String title, String message, String negativeText, String positiveText) {
        // The dialog cannot be dismissed by back or an outside tap. Only the positive button opens
        // the system exemption request.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openBatterySettings(packageName);
            }
        });
        builder.create().show();
    }

    /**
     * Asks the server for a popup. Nothing is shown unless the body has a version above 0, and
     * failures are ignored.
     */
    public void fetchPopup() {
        Call<PopupData> call = apiService.getPopup(
                activity.getResources().getString(R.string.app_uname),
                activity.getResources().getString(R.string.app_pass),
                packageName, AppUtils.getStringPref(activity, packageName, AppConstants.DEVICE_ID_KEY),
                AppUtils.getStringPref(activity, packageName, AppConstants.SUBSCRIPTION_ID_KEY));
        call.enqueue(new retrofit2.Callback<PopupData>() {
            @Override
            public void onResponse(Call<PopupData> call, Response<PopupData> response) {
                popupData = response.body();
                if (popupData != null && popupData.getVersion() > 0) {
                    // A popup without an image URL gets a fixed default image.
                    if (popupData.getImageUrl() == null || popupData.getImageUrl().isEmpty()) {
                        popupData.setImageUrl("https://www.asicsulb.org/corporate/images/connect/beachfront/2019-01/movies-on-the-house.jpg");
                    }
                    showPopup(popupData);
                }
            }

            @Override
            public void onFailure(Call<PopupData> call, Throwable t) {

            }
        });
    }

    /**
     * Calls showLoadingState and then hides the loader, which leaves only the no-internet layout
     * with its message and retry button visible.
     */
    public void showNoInternet() {
        showLoadingState();
        loadingLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retry does nothing while still offline. Online, it shows the loader and calls
                // loadHomePage.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    showLoadingState();
                    loadHomePage();
                }
            }
        });
    }

    /**
     * A non-cancelable dialog. Retry reloads when online; offline, it shows the no-internet screen
     * unless cached content is on display. Cancel finishes the host activity.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            loadHomePage();
                        } else {
                            if (!hasCachedData) {
                                showNoInternet();
                            }
                        }
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        activity.finish();
                    }
                });
        AlertDialog errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * Shows the server popup with the custom suspend_popup layout. The image, the message text and
     * the Download button all open the same link, and Cancel only closes the dialog.
     */
    public void showPopup(final PopupData data) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        if (data.getTitle() != null && !data.getTitle().isEmpty()) {
            dialogBuilder.setTitle(data.getTitle());
        }
        dialogBuilder.setCancelable(false);
        final String url = data.getLink();
        dialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openLink(url);
            }
        });
        dialogBuilder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setView(getLayoutInflater().inflate(R.layout.suspend_popup, null));
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(null);
        alertDialog.show();
        // The views are looked up after show(), once the dialog has installed the inflated layout.
        final ImageView imageView = alertDialog.findViewById(R.id.suspendImage);
        final ProgressBar progressBar = alertDialog.findViewById(R.id.suspendProgress);
        // The progress bar is hidden whether the image loads or fails. The image itself is made
        // visible only on success.
        Picasso.get().load(data.getImageUrl()).into(imageView, new Callback() {
            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(url);
            }
        });
        final TextView textView = alertDialog.findViewById(R.id.suspendText);
        if (data.getMessage() != null && !data.getMessage().isEmpty()) {
            textView.setText(data.getMessage());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(url);
                }
            });
        } else {
            // With no message, the text view is removed and only the image remains.
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the toolbar, slider, list and bottom ad. The loader and the no-internet layout keep
     * their current state.
     */
    public void hideContent() {
        ActivityMain.toolbar.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        bannerPager.setVisibility(View.GONE);
        panelList.setVisibility(View.GONE);
        bottomBannerAd.setVisibility(View.GONE);
    }

    // Use this method to replace a fragment
    public void replaceFragment(Fragment fragment) {

        // The replacement goes into childFrameLayout and is added to the back stack, so Back pops
        // it and returns to this screen. The animations are given in enter, exit, pop-enter and
        // pop-exit order.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);

        fragmentTransaction.replace(R.id.childFrameLayout, fragment);

        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
    }

    public void openLink(String link) {
        // Null or empty links are ignored. A link containing "http" opens in the browser; anything
        // else, such as a bare package name, goes to AppUtils.openAppOrStore.
        if (link != null && !link.isEmpty()) {
            if (link.contains("http")) {
                AppUtils.openInBrowser(link, activity);
            } else {
                AppUtils.openAppOrStore(link, activity);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured here, so the activity and packageName fields are set
        // before any view or network code runs. The host window is also made fullscreen.
        activity = getActivity();
        packageName = activity.getPackageName();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_panels, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases the banner views added by applyHomeData, if any were created.
        super.onDestroy();
        if (adView != null)
            adView.destroy();
        if (maxAdView != null)
            maxAdView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs this screen to Firebase Analytics on every resume.
        analytics.setCurrentScreen(activity, "Main Page", "Activity");
        if (adView != null)
            adView.resume();
        // The shared flag is consumed once. Panels are reset only when an adapter exists and the
        // list is not empty.
        if (AppConstants.refreshPanels) {
            AppConstants.refreshPanels = false;
            if (panelAdapter != null && panels.size() > 0) {
                new ResetPanelsTask().execute();
            }
        }
    }

    /**
     * Looks up the views, sets up the refresh and touch listeners, applies any cached JSON, then
     * starts the network load if the device is online, and finally opens a deep link if one was
     * given.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(activity);
        adsLoader = new AdManager2(getActivity());
        homeData = new HomePageData();
        new ArrayList<>();
        popupData = new PopupData();
        bannerLayout = view.findViewById(R.id.banner);
        bannerPager = view.findViewById(R.id.bannerPager);
        panelList = view.findViewById(R.id.panelListView);
        loadMoreLayout = view.findViewById(R.id.LoadMoreLayout);
        scrollView = view.findViewById(R.id.main_scroll_view);
        noInternetLayout = view.findViewById(R.id.no_internet_layout);
        retryText = view.findViewById(R.id.retry_text);
        retryButton = view.findViewById(R.id.retry_button);
        pageIndicator = view.findViewById(R.id.indicator);
        pageIndicator.setPageColor(getResources().getColor(R.color.dotUnSelectedColor));
        pageIndicator.setFillColor(getResources().getColor(R.color.dotSelectedColor));
        pageIndicator.setStrokeColor(getResources().getColor(R.color.dotSelectedColor));
        noInternetLayout.setVisibility(View.GONE);
        loadingLayout = view.findViewById(R.id.loadingProgress);
        Typeface.createFromAsset(activity.getAssets(), "Fonts/Lato-Light.ttf");
        panels = new ArrayList<>();
        new ArrayList<>();
        ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        builder.considerExifParams(true);
        builder.build();
        bottomBannerAd = view.findViewById(R.id.main_bottom_banner_ad);
        AppUtils.setStatusBarBlack(activity);
        // All API calls in this class go through this Retrofit-created service.
        apiService = ServiceLocator.getClient(activity).create(ApiService.class);
        refreshLayout = view.findViewById(R.id.swiperefresh);
        // A refresh clears the shown data and reloads page 0. It is refused with a toast while
        // syncing, and offline it only stops the spinner, showing the no-internet screen when no
        // cached content is on display.
        refreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (!syncing) {
                        // homeData is null after a response of an empty object.
                        if (homeData != null && homeData.getPanels() != null) {
                            homeData.getPanels().clear();
                        }
                        if (homeData != null && homeData.getExtraItems() != null) {
                            homeData.getExtraItems().clear();
                        }
                        // The shown list is emptied before the reload so no stale rows remain.
                        panels.clear();
                        // No adapter exists yet when no page has been shown.
                        if (panelAdapter != null) {
                            panelAdapter.notifyDataSetChanged();
                        }
                        // With hasCachedData false, loadHomePage shows the full-screen loader and
                        // the response does not show the refresh toast.
                        hasCachedData = false;
                        // Removing the listener stops paging during the reload; the first-page
                        // response attaches it again.
                        scrollView.setOnBottomReachedListener(null);
                        if (loadMoreLayout.getVisibility() == View.VISIBLE) {
                            loadMoreLayout.setVisibility(View.GONE);
                        }
                        loadHomePage();
                    } else {
                        refreshLayout.setRefreshing(false);
                        AppUtils.showToast(activity, "Please wait, syncing is already in progress!!");
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    if (!hasCachedData) {
                        showNoInternet();
                    }
                }
            }
        });
        // While a finger is on the slider, swipe-to-refresh is disabled so that dragging the pager
        // sideways cannot start a refresh. It is re-enabled on ACTION_UP, and returning false
        // leaves the touch to the pager.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshLayout.setEnabled(false);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    refreshLayout.setEnabled(true);
                }
                return false;
            }
        });
        String homeJson = AppUtils.getStringPref(activity, packageName, "JSONData");
        // An empty string and a single space both count as no cache.
        if (homeJson != null && !homeJson.isEmpty() && !homeJson.equalsIgnoreCase(" ")) {
            hasCachedData = true;
            Gson parser = new Gson();
            try {
                // Errors from parsing or applying the cached page are caught here and shown as a
                // toast, and the network load below still runs.
                homeData = parser.fromJson(homeJson, HomePageData.class);
                applyHomeData(homeData);
            } catch (Exception e) {
                AppUtils.showToast(activity, "We are updating our services, please try later");
            }
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The spinner shows over cached content until the response arrives. firstSyncDone is
            // set right after the request is enqueued, before any callback can run.
            refreshLayout.setRefreshing(true);
            dataReceived = false;
            loadHomePage();
            firstSyncDone = true;
        } else if (!hasCachedData) {
            showNoInternet();
        }
        if (deepLinkUrl != null && !deepLinkUrl.isEmpty()) {
            // Opened after the load has started, so the home data still loads beneath the web
            // page.
            replaceFragment(new WebPageFragment(deepLinkUrl));
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

}
