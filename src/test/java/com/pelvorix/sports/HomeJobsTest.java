/*
 * Exercises the start and home flow of ActivityMain under Robolectric. It covers the splash's
 * country preference and delayed start, and the panel list loaded from the content backend and
 * cached in preferences. It also covers paging, pull to refresh, ad and battery prompts, routing
 * of taps by category type, search, and push notifications. Static state is shared between tests:
 * setUp clears HomePageFragment.panelAdapter and AppUtils.adTapCount, and tearDown stops any extra
 * server and nulls the Retrofit instance in ServiceLocator. Helpers find visible text, send
 * RecyclerView touches, idle the main looper and swap in server bodies.
 */
package com.pelvorix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvorix.sports.allactivities.ActivityMain;
import com.pelvorix.sports.allactivities.AudioListingActivity;
import com.pelvorix.sports.allactivities.DetailWallpaperScreenActivity;
import com.pelvorix.sports.allactivities.ImageListingActivity;
import com.pelvorix.sports.allactivities.NewsDetailActivity;
import com.pelvorix.sports.allactivities.PdfListingActivity;
import com.pelvorix.sports.allactivities.SearchCategoriesActivity;
import com.pelvorix.sports.allactivities.SoundCloudAudioListingActivity;
import com.pelvorix.sports.allactivities.SplashActivity;
import com.pelvorix.sports.allactivities.YouTubeFullPagePlayerActivity;
import com.pelvorix.sports.fcm.MyFirebaseMessagingService;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.InteractiveScrollView;
import com.pelvorix.sports.utilities.ServiceLocator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters.CategoryAdapter;
import app.adapters.PanelRecyclerAdapter;
import app.constants.AppConstants;
import app.constants.CategoryType;
import app.holders.PanelViewHolder;
import app.holders.TabViewHolder;
import app.home.HomePageFragment;
import app.home.VideoListFragment;
import app.home.VideoListingFragment;
import stubserver.StubServer;

/** The start and the home screen: splash, panels, routing by category type, the added screens, push. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The Robolectric application, used throughout for preferences, system services and string
     * lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The extra server that serve starts on port 8090. It is null unless a test started one, and
     * tearDown stops it so the port is free again.
     */
    private HttpServer other;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Both fields are static and survive between tests. With panelAdapter cleared, panels()
        // reports -1 until a new home screen builds its adapter, and a zero adTapCount keeps
        // earlier taps from bringing an interstitial forward.
        HomePageFragment.panelAdapter = null;
        AppUtils.adTapCount = 0;
    }

    @After
    public void tearDown() throws Exception {
        if (other != null)
            other.stop(0);
        // Passing null clears the Retrofit instance a test put in, so later tests do not send
        // requests to a stopped port 8090.
        client(null);
    }

    /** Points the app's one Retrofit client at another server (null: the stand-in again). */
    private static void client(String url) throws Exception {
        // Replaces the static retrofit field of ServiceLocator by reflection. The callback
        // executor posts to the main looper, so responses are handled only when the test lets that
        // looper run.
        Field field = ServiceLocator.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(null, url == null ? null : new retrofit2.Retrofit.Builder().baseUrl(url)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(Looper.getMainLooper())::post).build());
    }

    /** A server on 8090 that answers every request with the body. */
    private void serve(String body) throws Exception {
        // A backlog of 0 lets the system pick one. A test that serves twice stops the earlier
        // server first, because the port can be bound only once.
        other = HttpServer.create(new InetSocketAddress(8090), 0);
        other.createContext("/", ex -> {
            // Every path and method gets status 200 and the exact byte length, so paging requests
            // receive the same body as the first page.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        other.start();
        // The Retrofit client is pointed here at once, so the next request from any screen
        // receives this body.
        client("http://localhost:8090/");
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due in that time,
        // such as delayed posts and posted Retrofit callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int panels() {
        // -1 means no adapter has been built since setUp, which differs from an adapter with no
        // panels (0), as right after pull to refresh clears the list.
        return HomePageFragment.panelAdapter == null ? -1 : HomePageFragment.panelAdapter.getItemCount();
    }

    private ActivityMain home() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Returns only once at least eight panels are in the adapter and HomePageFragment reports
        // data received; eight is what the default first page gives in these tests.
        TestSupport.waitFor(() -> panels() >= 8 && HomePageFragment.dataReceived);
        return activity;
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose text equals the string and that isShown,
        // so views under gone or hidden parents are skipped. Returns null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void tap(Activity activity, String text) {
        // Waits until the text is visible, clicks it, then idles half a second so work posted by
        // the click, such as starting an activity or committing a fragment, has run before the
        // caller checks.
        TestSupport.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        find(activity.getWindow().getDecorView(), text).performClick();
        idle(500);
    }

    /** A tap as a RecyclerView's touch listener sees it. */
    private static void touch(View view) {
        // The view must sit inside a RecyclerView. The touch point is the view's top-left corner
        // moved in by 2 pixels, taken relative to the list: a view at window (40, 300) in a list
        // at (0, 200) is touched at (42, 102). A DOWN at 0 ms and an UP at 50 ms on one spot reach
        // the list's item-touch listeners, which performClick on the child would bypass.
        View list = view;
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView))
            list = (View) list.getParent();
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + 2, y = at[1] - origin[1] + 2;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    private static Fragment shown(ActivityMain activity) {
        // Idles first so a pending fragment transaction has committed, then returns whatever sits
        // in childFrameLayout, possibly null.
        idle(500);
        return activity.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout);
    }

    private static List<String> dialogTexts() {
        // Reads the latest dialog Robolectric recorded. Callers that may run before any dialog
        // exists check getLatestDialog for null first, because this line needs a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return TestSupport.texts(dialog.getWindow().getDecorView());
    }

    private void online(boolean on) {
        // Offline is modelled as having no active network, and online as a connected Wi-Fi
        // network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // Job 1
    @Test
    public void splashStoresCountryOnceThenOpensMainAfterThreeSeconds() throws Exception {
        // A country already stored must be kept as IN. After the preferences are cleared, a new
        // splash must store US itself.
        AppUtils.putStringPref(app, app.getPackageName(), AppConstants.countryKey, "IN");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("IN", AppUtils.getStringPref(app, app.getPackageName(), AppConstants.countryKey));
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("US", AppUtils.getStringPref(app, app.getPackageName(), AppConstants.countryKey));
        // Real sleeps bracket the delay: nothing has started at 2 seconds, while by 3.8 seconds
        // ActivityMain has started and the splash is finishing.
        Thread.sleep(2000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Thread.sleep(1800);
        assertEquals(ActivityMain.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // Job 2
    @Test
    public void homeShowsThemedPanelsAndSlidingBannersThenStartsFromItsCache() {
        ActivityMain activity = home();
        // Each of these panel titles and item texts from the default home data must be on screen.
        List<String> texts = TestSupport.texts(activity);
        for (String text : new String[]{"Top Categories", "Stadium Photos", "Latest News", "Cup final ends in a draw",
                "Video Of The Day", "Audio Albums", "Anthem", "Wallpapers", "More News", "Browse", "League Table"})
            assertTrue(text, texts.contains(text));
        // The themed toolbar background must be the colour #3F51B5.
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) ActivityMain.toolbar.getBackground()).getColor());
        ViewPager banners = activity.findViewById(R.id.bannerPager);
        // There are three banners with a visible indicator, and 3.5 seconds of idle must move the
        // pager on by exactly one page, for example from page 0 to page 1.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
        int page = banners.getCurrentItem();
        idle(3500);
        assertEquals(page + 1, banners.getCurrentItem());
        // The raw response is kept under JSONData, which the next start shows before the network
        // answers.
        assertTrue(AppUtils.getStringPref(app, app.getPackageName(), "JSONData").contains("Top Categories"));

        // The next start shows the cached panels at once and then the refreshed ones.
        HomePageFragment.panelAdapter = null;
        // Right after setup the eight cached panels are already in the adapter. Once the refresh
        // toast appears the count is still eight, so refreshed data replaces the cached panels
        // rather than adding to them.
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertEquals(8, panels());
        TestSupport.waitFor(() -> "Data has been refreshed.....".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, panels());
    }

    // Job 2: paging and pull to refresh
    @Test
    public void scrollEndLoadsNextPagesUntilAnEmptyOneAndPullToRefreshReloads() throws Exception {
        ActivityMain activity = home();
        InteractiveScrollView scroll = activity.findViewById(R.id.main_scroll_view);
        // Reaching the bottom loads the next page, which adds three panels (8 to 11). The page
        // after that is empty, so the load-more view hides, and a further bottom event must load
        // nothing and leave 11.
        scroll.getOnBottomReachedListener().onBottomReached();
        TestSupport.waitFor(() -> panels() == 11);
        View loadMore = activity.findViewById(R.id.LoadMoreLayout);
        scroll.getOnBottomReachedListener().onBottomReached();
        TestSupport.waitFor(() -> loadMore.getVisibility() == View.GONE);
        scroll.getOnBottomReachedListener().onBottomReached();
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals(11, panels());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in the private mListener field, so the test reads
        // it by reflection and calls it as a pull would. The list is cleared to 0 at once, then
        // the first page restores 8.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(0, panels());
        TestSupport.waitFor(() -> panels() == 8);
    }

    // Job 2: pull to refresh after a failed, then an empty first load
    @Test
    public void pullToRefreshAfterAFailedOrEmptyFirstLoadShowsThePanels() throws Exception {
        // Nothing listens on 8090 yet, so the first load fails and the no-internet layout shows.
        client("http://localhost:8090/");
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.no_internet_layout).getVisibility() == View.VISIBLE);
        // An empty object must bring the no-data dialog. The latest dialog is checked for null
        // first because none may exist yet.
        serve("{}");
        refresh(activity);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("Data will be available soon!"));
        // The first server is stopped before home.json, read from the working directory, is served
        // on the same port; that body must give 11 panels.
        other.stop(0);
        serve(new String(Files.readAllBytes(Paths.get("stubs/data/content/home.json")), StandardCharsets.UTF_8));
        refresh(activity);
        TestSupport.waitFor(() -> panels() == 11);
    }

    private static void refresh(Activity activity) throws Exception {
        // The same reflective call of the private mListener as in the paging test, taking the
        // SwipeRefreshLayout from the given activity.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swiperefresh))).onRefresh();
    }

    // Job 2: offline, server error, no data
    @Test
    public void offlineShowsRetryThatReloadsOnlineAndServerErrorsShowDialogs() throws Exception {
        // While offline, the retry button must not start a load, so no adapter exists and panels()
        // stays -1. Once online, the same button loads 8 panels and hides the layout.
        online(false);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View noInternet = activity.findViewById(R.id.no_internet_layout);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        activity.findViewById(R.id.retry_button).performClick();
        idle(1000);
        assertEquals(-1, panels());
        online(true);
        activity.findViewById(R.id.retry_button).performClick();
        TestSupport.waitFor(() -> panels() == 8);
        assertEquals(View.GONE, noInternet.getVisibility());

        // Preferences are cleared so no cached panels cover the server's reply. A JSON array must
        // bring the maintenance dialog, and an empty object the no-data dialog.
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        serve("[]");
        Robolectric.buildActivity(ActivityMain.class).setup();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("Our Server is under Maintaince"));
        other.stop(0);
        serve("{}");
        Robolectric.buildActivity(ActivityMain.class).setup();
        TestSupport.waitFor(() -> dialogTexts().contains("Data will be available soon!"));
    }

    // Job 3
    @Test
    public void adSettingsApplyAndTheRefreshPopupDownloadOpensItsLink() throws Exception {
        ActivityMain activity = home();
        // The banner id from the home data must be in AppConstants and saved in the ads
        // preferences, and an AdMob AdView must fill the bottom slot.
        assertEquals("ca-app-pub-3940256099942544/6300978111", AppConstants.admobBannerId);
        assertEquals(AppConstants.admobBannerId, AppUtils.getStringPref(app, AppConstants.PREFS_NAME, AppConstants.ADMOB_BANNER_KEY));
        ViewGroup bottom = activity.findViewById(R.id.main_bottom_banner_ad);
        assertTrue(bottom.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        // The refresh popup shows its title and text. Its positive button (-1) must open
        // GeneralBrowserActivity with the popup's link in the link extra.
        TestSupport.waitFor(() -> dialogTexts().contains("New videos and wallpapers every day."));
        assertTrue(dialogTexts().contains("Season 2 is here"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        idle(100);
        Intent browser = TestSupport.nextStarted(activity);
        assertEquals(GeneralBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://localhost:8089/files/page.html", browser.getStringExtra("link"));

        // A payload with ad type 3 puts the AppLovin MAX banner there instead.
        HomePageFragment.panelAdapter = null;
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        serve(new String(Files.readAllBytes(Paths.get("stubs/data/content/home.json")), StandardCharsets.UTF_8)
                .replace("\"adType\":1", "\"adType\":3"));
        ActivityMain max = home();
        assertTrue(((ViewGroup) max.findViewById(R.id.main_bottom_banner_ad)).getChildAt(0) instanceof com.applovin.mediation.ads.MaxAdView);
    }

    // Job 4
    @Test
    public void batteryReminderShowsEverySixthTimeUnlessExemptAndSubscribeAsksForExemption() {
        ActivityMain activity = home();
        // The battery reminder is picked out of all shown dialogs by its subscription_alert_text.
        androidx.appcompat.app.AlertDialog battery = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (TestSupport.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.subscription_alert_text)))
                battery = (androidx.appcompat.app.AlertDialog) dialog;
        assertNotNull(battery);
        // The countdown stands at 5 after this first apply. The positive button must ask to ignore
        // battery optimizations for this package.
        assertEquals(5, AppUtils.getIntPref(app, AppConstants.BATTERY_PREFS, "BatteryCheck"));
        battery.getButton(-1).performClick();
        idle(100);
        Intent request = TestSupport.nextStarted(activity);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:com.pelvorix.sports", request.getDataString());

        // The cached apply and the refreshed apply each count down once.
        HomePageFragment.panelAdapter = null;
        home();
        // From 5, the cached apply gives 4 and the refreshed apply gives 3.
        assertEquals(3, AppUtils.getIntPref(app, AppConstants.BATTERY_PREFS, "BatteryCheck"));
        // Once the app is exempt, neither apply counts down, so a further start keeps 3.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        HomePageFragment.panelAdapter = null;
        home();
        assertEquals(3, AppUtils.getIntPref(app, AppConstants.BATTERY_PREFS, "BatteryCheck"));
    }

    // Job 5
    @Test
    public void tilesTabsAndPanelItemsOpenByCategoryType() {
        ActivityMain activity = home();
        // Taps on visible text route each category by its type. The image category goes to
        // ImageListingActivity with the category as JSON (id 101); the others go to PDF,
        // SoundCloud and audio listings, a search with its keyword, and the store page of an app's
        // package.
        tap(activity, "Stadium Photos");
        Intent images = TestSupport.nextStarted(activity);
        assertEquals(ImageListingActivity.class.getName(), images.getComponent().getClassName());
        assertTrue(images.getStringExtra("CatgeroryObject").contains("\"id\":101"));
        tap(activity, "Rule Books");
        assertEquals(PdfListingActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        tap(activity, "Fan Chants");
        assertEquals(SoundCloudAudioListingActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        tap(activity, "Match Radio");
        assertEquals(AudioListingActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        tap(activity, "Search Cricket");
        assertEquals("cricket", TestSupport.nextStarted(activity).getStringExtra("searchKeyword"));
        tap(activity, "Score App");
        assertEquals("market://details?id=com.example.scores", TestSupport.nextStarted(activity).getDataString());
        // News items react to touches on their RecyclerView, so touch is used, and the news item
        // travels as a serializable extra.
        touch(find(activity.getWindow().getDecorView(), "Cup final ends in a draw"));
        assertNotNull(TestSupport.nextStarted(activity).getSerializableExtra("news"));
        // The video thumbnail opens the YouTube player with the video id, and a wallpaper opens
        // its detail screen.
        activity.findViewById(R.id.videoThumbnail).performClick();
        Intent player = TestSupport.nextStarted(activity);
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid001", player.getStringExtra("videoId"));
        activity.findViewById(R.id.wallpaperImageOne).performClick();
        assertEquals(DetailWallpaperScreenActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());

        // These video categories open inside the activity instead. Match Highlights puts a
        // VideoListFragment in childFrameLayout, back returns to the home, and Goals Search puts a
        // VideoListingFragment there.
        tap(activity, "Match Highlights");
        assertTrue(shown(activity) instanceof VideoListFragment);
        activity.onBackPressed();
        tap(activity, "Goals Search");
        assertTrue(shown(activity) instanceof VideoListingFragment);
    }

    // Job 5: the interstitial
    @Test
    public void everyIntervalthWallpaperOpenShowsAnInterstitialFirst() {
        ActivityMain activity = home();
        // The interstitial must be loaded before the tap, since the check below expects a
        // different one to replace it.
        TestSupport.waitFor(() -> AdManager.getInterstitialAd() != null);
        InterstitialAd ad = AdManager.getInterstitialAd();
        // One tap short of AD_INTERVAL, so this wallpaper tap reaches the interval: the delay
        // dialog shows and nothing starts during AD_DELAY.
        AppUtils.adTapCount = AppConstants.AD_INTERVAL - 1;
        activity.findViewById(R.id.wallpaperImageOne).performClick();
        assertTrue(dialogTexts().contains(app.getString(R.string.ads_delay_message)));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        idle(AppConstants.AD_DELAY + 500);
        // After the delay the counter starts again from 0.
        assertEquals(0, AppUtils.adTapCount);
        // The ad was shown and closed (AdManager let it go and loaded the next), then the wallpaper opened.
        TestSupport.waitFor(() -> AdManager.getInterstitialAd() != null && AdManager.getInterstitialAd() != ad);
        assertEquals(DetailWallpaperScreenActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    // Job 6
    @Test
    public void webMoreAndSearchScreensShowTheirContent() {
        ActivityMain activity = home();
        // League Table is a web category, and its fragment's WebView loads the configured page.
        tap(activity, "League Table");
        WebView web = shown(activity).getView().findViewById(R.id.webPageView);
        assertEquals("http://localhost:8089/files/page.html", shadowOf(web).getLastLoadedUrl());
        activity.onBackPressed();

        // The More screen lists category titles with their descriptions, including categories such
        // as Search Cricket.
        tap(activity, "More");
        TestSupport.waitFor(() -> TestSupport.texts(shown(activity).getView()).contains("Search Cricket"));
        List<String> more = TestSupport.texts(shown(activity).getView());
        assertTrue(more.containsAll(List.of("Top Categories", "All about top categories", "Stadium Photos", "Search Cricket")));

        // The keyword MATCH finds Match Highlights and Match Radio, so matching ignores case, and
        // it leaves out Stadium Photos. Opening a video result shows it in childFrameLayout and
        // hides the results layout.
        SearchCategoriesActivity search = Robolectric.buildActivity(SearchCategoriesActivity.class,
                new Intent(app, SearchCategoriesActivity.class).putExtra("searchKeyword", "MATCH")).setup().get();
        idle(500);
        List<String> found = TestSupport.texts(search);
        assertTrue(found.containsAll(List.of("Match Highlights", "Match Radio")));
        assertFalse(found.contains("Stadium Photos"));
        tap(search, "Match Highlights");
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout) instanceof VideoListFragment);
        assertEquals(View.GONE, search.findViewById(R.id.search_results_layout).getVisibility());

        // A keyword with no match leaves the grid adapter empty and shows the empty text.
        SearchCategoriesActivity none = Robolectric.buildActivity(SearchCategoriesActivity.class,
                new Intent(app, SearchCategoriesActivity.class).putExtra("searchKeyword", "football")).setup().get();
        assertEquals(0, ((android.widget.GridView) none.findViewById(R.id.search_grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.search_empty_text).getVisibility());
    }

    // Job 7
    @Test
    public void pushTokenRegistersAndMessagesNotifyWithTheirTapTarget() {
        // A new token must reach the stub server, which records it in TOKENS.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-home-1");
        TestSupport.waitFor(() -> StubServer.TOKENS.contains("token-home-1"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Kick-off");
        data.put("message", "The final starts now");
        data.put("bannerType", "-1");
        data.put("bannerURL", "http://localhost:8089/files/push.png");
        data.put("redirectionLink", "http://localhost:8089/files/page.html");
        // bannerType -1 uses the simple layout, and the tap intent carries redirectionLink as its
        // data.
        service.onMessageReceived(new RemoteMessage("sender", data));
        android.app.Notification first = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.layout.custom_simple_push_notification, first.contentView.getLayoutId());
        assertEquals("http://localhost:8089/files/page.html", shadowOf(first.contentIntent).getSavedIntent().getDataString());
        // 300dp picks the 300 layout. An empty redirectionLink makes the tap open ActivityMain,
        // while a package name opens that package's store page. cancelAll before each message
        // keeps the new notification at index 0.
        data.put("bannerType", "300dp");
        data.put("redirectionLink", "");
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage("sender", data));
        android.app.Notification second = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.layout.custom_push_notification_300, second.contentView.getLayoutId());
        assertEquals(ActivityMain.class.getName(), shadowOf(second.contentIntent).getSavedIntent().getComponent().getClassName());
        data.put("redirectionLink", "com.example.scores");
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage("sender", data));
        assertEquals("market://details?id=com.example.scores", shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getDataString());
    }

    @SuppressWarnings("unchecked")
    private static List<com.pelvorix.sports.datamodel.Panel> panelList() throws Exception {
        Field field = PanelRecyclerAdapter.class.getDeclaredField("panels");
        field.setAccessible(true);
        return (List<com.pelvorix.sports.datamodel.Panel>) field.get(HomePageFragment.panelAdapter);
    }

    /**
     * The PanelViewHolder bound at that adapter position, or null if that row is not laid out.
     */
    private static PanelViewHolder holder(Activity activity, int position) {
        return (PanelViewHolder) ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.panelListView))
                .findViewHolderForAdapterPosition(position);
    }

    // Job 5: a home holder rebound to another panel acts on that panel alone.
    @Test
    public void reboundPanelHoldersOpenOnlyTheirOwnPanelsItems() throws Exception {
        ActivityMain activity = home();
        List<com.pelvorix.sports.datamodel.Panel> panels = panelList();
        // A video category once tapped in the audio panel leaves no fragment for the wallpapers.
        panels.get(3).getCategory().getContent().setType(CategoryType.VIDEO);
        // Touching an item in the audio panel, now typed as video, must not stop the wallpaper
        // panel's tap from opening its detail screen.
        touch(find(activity.getWindow().getDecorView(), "Anthem"));
        activity.findViewById(R.id.wallpaperImageOne).performClick();
        assertEquals(DetailWallpaperScreenActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());

        // The news panel is deep-copied through Gson, so reversing its items leaves the original
        // object untouched. The copy is then swapped in and bound to the existing holder.
        PanelViewHolder news = holder(activity, 1);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.pelvorix.sports.datamodel.Panel reversed = gson.fromJson(gson.toJson(panels.get(1)), com.pelvorix.sports.datamodel.Panel.class);
        java.util.Collections.reverse(reversed.getCategory().getContent().getNews());
        panels.set(1, reversed);
        HomePageFragment.panelAdapter.onBindViewHolder(news, 1);
        idle(500);
        touch(news.recyclerView.getChildAt(0));
        // The first row of the rebound holder must open n3, which was last before the reverse, and
        // only that one activity may start.
        assertEquals("n3", ((com.pelvorix.sports.datamodel.NewsItem) TestSupport.nextStarted(activity).getSerializableExtra("news")).getId());
        assertNull(TestSupport.nextStarted(activity));

        PanelViewHolder walls = holder(activity, 4);
        // subList(2, 5).clear() drops the images at indices 2, 3 and 4 of the first album item.
        // After the rebind, the second wallpaper slot stays shown and the third is hidden.
        panels.get(4).getCategory().getContent().getAlbums().get(0).getImageItems().get(0).getImages().subList(2, 5).clear();
        HomePageFragment.panelAdapter.onBindViewHolder(walls, 4);
        assertTrue(walls.wallpaperImageTwo.isShown());
        assertFalse(walls.wallpaperImageThree.isShown());
    }

    // Jobs 5 and 6: a recycled tab or grid tile shows and opens only its new item.
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void recycledTabsAndTilesKeepNothingOfTheirEarlierItem() throws Exception {
        ActivityMain activity = home();
        // The tabs of panel 7 get an empty ContentItem at the front, and the holder that showed
        // the old first tab is bound to it. Its title must be blank, and a click must start
        // nothing.
        androidx.recyclerview.widget.RecyclerView tabs = holder(activity, 7).recyclerView;
        TabViewHolder tab = (TabViewHolder) tabs.findViewHolderForAdapterPosition(0);
        panelList().get(7).getCategory().getItems().add(0, new com.pelvorix.sports.datamodel.ContentItem());
        ((androidx.recyclerview.widget.RecyclerView.Adapter) tabs.getAdapter()).onBindViewHolder(tab, 0);
        assertEquals("", tab.title.getText().toString());
        tab.title.performClick();
        assertNull(TestSupport.nextStarted(activity));

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Two categories: one with a name and type 7, one with a title and type 1. The tile made
        // for the first is handed back as convertView for the second, which must show its title
        // view.
        java.util.ArrayList<com.pelvorix.sports.datamodel.Category> tiles = new java.util.ArrayList<>(List.of(
                gson.fromJson("{\"id\":109,\"type\":7,\"name\":\"Score App\",\"image\":\"a.png\"}", com.pelvorix.sports.datamodel.Category.class),
                gson.fromJson("{\"id\":101,\"type\":1,\"title\":\"Stadium Photos\",\"image\":\"s.png\"}", com.pelvorix.sports.datamodel.Category.class)));
        CategoryAdapter grid = new CategoryAdapter(tiles, activity, activity, false);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        View tile = grid.getView(0, null, parent);
        grid.getView(1, tile, parent);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.titleText).getVisibility());
    }

    @Test
    public void pushWithoutBannerTypeNotifiesAndFailedTokenReplyIsHarmless() throws Exception {
        // A message with only a title has no bannerType, yet it must still post a notification
        // with the simple layout.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Kick-off");
        service.onMessageReceived(new RemoteMessage("sender", data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.layout.custom_simple_push_notification, shadowOf(manager).getAllNotifications().get(0).contentView.getLayoutId());

        // The token request gets an error reply. The test passes as long as handling it on the
        // main looper throws nothing, and finally restores config.url for later tests.
        System.setProperty("config.url", TestSupport.URL + "files/"); // answers 405
        try {
            service.onNewToken("token-home-2");
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setProperty("config.url", TestSupport.URL);
        }
    }
}
