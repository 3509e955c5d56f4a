/*
 * Drives SplashActivity and GeneralBrowserActivity under Robolectric against local HTTP servers.
 * It checks that the fetched config decides what the WebView loads, which banner fills the bottom
 * slot, and when the no-data text or the retry layout shows. Every test reads the config address
 * from the config.url system property. setUp points it at TestSupport.URL after starting the
 * shared server, and config moves it to a fresh StubServer on its own port. Page starts and load
 * errors go straight into the WebView's client, back and menu presses go into the activity, and
 * started intents are read back to see where the app went.
 */
package com.pelvorix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.pelvorix.sports.utillities.AdmobInterstitialManager;
import com.pelvorix.sports.utillities.AppLovinInterstitialManager;
import com.pelvorix.sports.utilities.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/** The browser version's screens: splash, config fetch, page starts, back and menu. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    @Before
    public void setUp() {
        // The server must be running and the property set before any activity is built, because
        // the tests below change config.url just before building an activity and expect that
        // activity to use it.
        TestSupport.startServer();
        System.setProperty("config.url", TestSupport.URL);
    }

    @After
    public void tearDown() {
        // System properties outlive each test in the same JVM, and several tests point config.url
        // at other servers or at a failing address, so it is set back here for whichever test runs
        // next.
        System.setProperty("config.url", TestSupport.URL);
    }

    private static GeneralBrowserActivity browser(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up work has begun by the time the instance is returned.
        return Robolectric.buildActivity(GeneralBrowserActivity.class, intent).setup().get();
    }

    private static WebView webView(GeneralBrowserActivity activity) {
        return activity.findViewById(R.id.browser_webView_link);
    }

    @Test
    public void splashOpensBrowserAfterThreeSecondsAndFinishes() {
        // The splash window must carry FLAG_FULLSCREEN and must not have started anything right
        // after setup; the browser intent is only looked for once the splash has finished itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(TestSupport.nextStarted(splash));
        TestSupport.waitFor(splash::isFinishing);
        assertEquals(GeneralBrowserActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void activeAppLoadsItsLinkWithAdMobBanner() {
        // With the default config from TestSupport.URL the app is active, so the WebView loads
        // files/page.html, one AdMob view lands in the banner slot and the no-data text stays
        // gone.
        GeneralBrowserActivity activity = browser(new Intent());
        WebView web = webView(activity);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(TestSupport.URL + "files/page.html", shadowOf(web).getLastLoadedUrl());
        ViewGroup banner = activity.findViewById(R.id.main_bottom_banner_ad);
        TestSupport.waitFor(() -> banner.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.noDataText).getVisibility());
    }

    @Test
    public void openInBrowserLoadsTheLinkItIsHanded() {
        GeneralBrowserActivity from = browser(new Intent());
        // The link is handed over without a scheme, so the started browser activity must add one
        // itself for the loaded address to equal TestSupport.URL plus files/news.html.
        AppUtils.openInBrowser("localhost:8089/files/news.html", from);
        GeneralBrowserActivity activity = browser(TestSupport.nextStarted(from));
        WebView web = webView(activity);
        TestSupport.waitFor(() -> TestSupport.URL.concat("files/news.html").equals(shadowOf(web).getLastLoadedUrl()));
    }

    /**
     * Serves the given JSON as config/com.pelvorix.sports.json from a new temp directory on a
     * StubServer at the given port, and points config.url there. Nothing here stops that server,
     * so each caller uses a port of its own (8088, 8087, 8086).
     */
    private static void config(int port, String json) throws Exception {
        Path data = Files.createTempDirectory("config");
        Files.createDirectories(data.resolve("config"));
        Files.writeString(data.resolve("config/com.pelvorix.sports.json"), json);
        StubServer.start(port, data);
        System.setProperty("config.url", "http://localhost:" + port + "/");
    }

    @Test
    public void appLovinOnlyAppGetsTheMaxBanner() throws Exception {
        // AdMob is off and AppLovin is on, so the single child of the banner slot must be a
        // MaxAdView.
        config(8088, "{\"Active\":true,\"IsAdmobActive\":false,\"IsApplovinActive\":true,\"ApplovinBannerID\":\"b1\",\"ApplovinIntersitialID\":\"i1\",\"WebAppLink\":\"" + TestSupport.URL + "files/page.html\"}");
        GeneralBrowserActivity activity = browser(new Intent());
        ViewGroup banner = activity.findViewById(R.id.main_bottom_banner_ad);
        TestSupport.waitFor(() -> banner.getChildCount() == 1);
        assertTrue(banner.getChildAt(0) instanceof com.applovin.mediation.ads.MaxAdView);

        // A queued page still opens when the ready ad fails to display.
        AppLovinInterstitialManager.setNextPageIntent(new Intent(activity, SplashActivity.class));
        // This ad is never loaded here, so showAd is expected to reach the listener's
        // display-failure path, where the manager must start the intent queued by
        // setNextPageIntent.
        MaxInterstitialAd failing = new MaxInterstitialAd("i1", activity);
        failing.setListener(new AppLovinInterstitialManager(activity));
        failing.showAd();
        // peekNextStartedActivity leaves the intent in place, so nextStarted can still read it on
        // the next line.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void appLovinWithoutInterstitialIdStillGetsItsBanner() throws Exception {
        // Clears the static interstitialAd field of AppLovinInterstitialManager by reflection, so
        // no interstitial left by an earlier test in this JVM is present. This config names no
        // ApplovinIntersitialID, and the banner must still be added.
        java.lang.reflect.Field shared = AppLovinInterstitialManager.class.getDeclaredField("interstitialAd");
        shared.setAccessible(true);
        shared.set(null, null);
        config(8086, "{\"Active\":true,\"IsApplovinActive\":true,\"ApplovinBannerID\":\"b1\",\"WebAppLink\":\"" + TestSupport.URL + "files/page.html\"}");
        ViewGroup banner = browser(new Intent()).findViewById(R.id.main_bottom_banner_ad);
        TestSupport.waitFor(() -> banner.getChildCount() == 1);
    }

    @Test
    public void inactiveAppShowsOnlyNoDataText() throws Exception {
        // An inactive config must leave the WebView with no load and the banner slot empty, and
        // show only the no-data text.
        config(8087, "{\"PackageName\":\"com.pelvorix.sports\",\"Active\":false}");
        GeneralBrowserActivity activity = browser(new Intent());
        TestSupport.waitFor(() -> activity.findViewById(R.id.noDataText).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.main_bottom_banner_ad)).getChildCount());
    }

    @Test
    public void failedRequestShowsErrorAndRetriesOnlyOnline() throws Exception {
        // The config request to this address is expected to fail, which must show the retry layout
        // with the error_msg string.
        System.setProperty("config.url", "http://localhost:1/");
        GeneralBrowserActivity activity = browser(new Intent());
        View noInternet = activity.findViewById(R.id.vl_no_internet_layout);
        TestSupport.waitFor(() -> noInternet.getVisibility() == View.VISIBLE);
        TextView retryText = activity.findViewById(R.id.vl_retry_text);
        assertEquals(activity.getString(R.string.error_msg), retryText.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so the retry click must do nothing and the layout
        // stays visible.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.vl_retry_button).performClick();
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        // Back online with the working config address, the layout is checked straight after the
        // click without any wait, so a retry must hide it at once rather than after the response.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        System.setProperty("config.url", TestSupport.URL);
        activity.findViewById(R.id.vl_retry_button).performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void errorStatusShowsRetry() {
        // The files/ path answers config requests with an error status instead of refusing the
        // connection, and an unsuccessful HTTP status must also bring up the retry layout.
        System.setProperty("config.url", TestSupport.URL + "files/");
        View noInternet = browser(new Intent()).findViewById(R.id.vl_no_internet_layout);
        TestSupport.waitFor(() -> noInternet.getVisibility() == View.VISIBLE);
    }

    /**
     * Builds a minimal WebResourceRequest for a script under files/. Only isForMainFrame varies,
     * because that flag decides whether an error hides the page.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(TestSupport.URL + "files/a.js"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void pageErrorsHideOnlyForMainFrameAndRetryKeepsOneBanner() {
        GeneralBrowserActivity activity = browser(new Intent());
        WebView web = webView(activity);
        ViewGroup banner = activity.findViewById(R.id.main_bottom_banner_ad);
        TestSupport.waitFor(() -> banner.getChildCount() == 1);
        // The error code and description stay fixed, so only the request's main-frame flag differs
        // between the two calls below.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        // An error for a sub-resource must leave the WebView visible.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), error);
        assertEquals(View.VISIBLE, web.getVisibility());
        web.loadUrl("about:blank");
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);

        // A main-frame error hides the WebView. Retry must then reload the configured link and
        // keep the slot at one banner rather than adding another.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), error);
        assertEquals(View.GONE, web.getVisibility());
        activity.findViewById(R.id.vl_retry_button).performClick();
        TestSupport.waitFor(() -> TestSupport.URL.concat("files/page.html").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void destroyWhileRequestPendingCancelsItAndDestroysWebView() throws Exception {
        // Only create() runs, so the activity is destroyed before resume, while its config request
        // is still pending.
        ActivityController<GeneralBrowserActivity> controller = Robolectric.buildActivity(GeneralBrowserActivity.class, new Intent()).create();
        WebView web = webView(controller.get());
        controller.destroy();
        // The real sleep gives the request time to finish, and the idle runs any callback it
        // posted. The WebView must be destroyed and must never have loaded a URL.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageStartsToggleActionBarAndCountAdsButNotOnBack() {
        GeneralBrowserActivity activity = browser(new Intent());
        WebView web = webView(activity);
        // Waiting for the client to exist lets onPageStarted be called on it directly below.
        TestSupport.waitFor(() -> shadowOf(web).getWebViewClient() != null);
        String other = TestSupport.URL + "files/other.html?actionBar=false";
        // actionBar=false in the started page's query must hide the action bar, and a forward page
        // start must change AdmobInterstitialManager.adsCounter.
        web.loadUrl(other);
        int before = AdmobInterstitialManager.adsCounter;
        shadowOf(web).getWebViewClient().onPageStarted(web, other, null);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(AdmobInterstitialManager.adsCounter != before);

        web.loadUrl(TestSupport.URL + "files/page.html?actionBar=true");
        // With comingBack set, as onBackPressed does after goBack, a page start must leave the ad
        // counter alone and clear the flag. The bar shows again even though the URL passed to
        // onPageStarted says actionBar=false, so the loaded page.html?actionBar=true or the back
        // case must be what turns it on.
        activity.comingBack = true;
        int counted = AdmobInterstitialManager.adsCounter;
        shadowOf(web).getWebViewClient().onPageStarted(web, other, null);
        TestSupport.waitFor(() -> activity.getSupportActionBar().isShowing());
        assertEquals(counted, AdmobInterstitialManager.adsCounter);
        assertFalse(activity.comingBack);
    }

    @Test
    public void backGoesThroughHistoryThenRatingDialogUntilRated() {
        GeneralBrowserActivity activity = browser(new Intent());
        WebView web = webView(activity);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // With history available, back must call goBack once in the WebView and set comingBack, so
        // the next page start counts as a return.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertTrue(activity.comingBack);
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed(); // dismisses the loading dialog
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The next back, with no history and no dialog open, must offer the rate_our_app dialog,
        // and its neutral button finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_our_app), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.waitFor(activity::isFinishing);

        // A new activity keeps the earlier choice. After reset clears Robolectric's dialog record,
        // two backs (the first one closing the loading dialog) must create no dialog at all.
        GeneralBrowserActivity again = browser(new Intent());
        TestSupport.waitFor(() -> shadowOf(webView(again)).getLastLoadedUrl() != null);
        ShadowAlertDialog.reset();
        again.onBackPressed();
        again.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuRatesInStoreAndSharesStoreLink() {
        GeneralBrowserActivity activity = browser(new Intent());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rateButton));
        assertEquals("market://details?id=com.pelvorix.sports", TestSupport.nextStarted(activity).getDataString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.shareButton));
        Intent share = TestSupport.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_name) + " - http://play.google.com/store/apps/details?id=com.pelvorix.sports",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
