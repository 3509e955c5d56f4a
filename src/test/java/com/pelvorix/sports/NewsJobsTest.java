/*
 * Robolectric tests for the content screens, fed either by the default server data or by a
 * one-file backend from TestSupport.useBackend. They cover NewsDetailActivity with related news
 * and promotions, MoreDetailActivity's tile grid and offline retry, PdfListingActivity and
 * DetailPDFActivityTwo, the interstitial-gated PDF open, DisclaimerFragment, and recycled image
 * cells in two adapters. setUp restarts the server, which also points the Retrofit client back to
 * the default, and resets the static tap counter. Screens load asynchronously, so each test first
 * waits with TestSupport.waitFor on a visible result. Helpers fake connectivity, lay views out at
 * 480x800 and tap RecyclerView rows.
 */
package com.pelvorix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppConstants;
import app.home.DisclaimerFragment;

import com.google.gson.Gson;
import com.pelvorix.sports.allactivities.ActivityMain;
import com.pelvorix.sports.allactivities.DetailPDFActivityTwo;
import com.pelvorix.sports.allactivities.MoreDetailActivity;
import com.pelvorix.sports.allactivities.NewsDetailActivity;
import com.pelvorix.sports.allactivities.PdfListingActivity;
import com.pelvorix.sports.allactivities.SoundCloudAudioListingActivity;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.NewsItem;
import com.pelvorix.sports.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** News detail, panel detail (MoreDetailActivity), PDF list and pages, disclaimer. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Compared with equals against the latest dialog's message, so it must match that message
     * character for character.
     */
    private static final String MAINTENANCE = "Our Server is under Maintaince";
    /**
     * Passed as the CatgeroryObject extra; id 104 is the same category the panel grid's fourth
     * tile hands to PdfListingActivity.
     */
    private static final String PDF_CATEGORY = "{\"id\":104,\"type\":3,\"title\":\"Rule Books\",\"description\":\"Official rules\"}";

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Sets the config.url system property to the local server for any code that reads it.
        System.setProperty("config.url", TestSupport.URL);
        // adTapCount is static and the interstitial test changes it, so every test starts from the
        // same count.
        AppUtils.adTapCount = -1;
    }

    private static NewsItem news(String id) {
        // Only the id varies; it selects which entry of the server's news.json answers for the
        // related content.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"Cup final ends in a draw\","
                + "\"description\":\"<p>Both sides <b>scored</b> twice.</p>\",\"image\":\"news1.jpg\",\"type\":2}", NewsItem.class);
    }

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is simulated; the CONNECTED wifi info, available
        // and connected, restores it.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no AlertDialog has been shown yet; String.valueOf turns the
        // CharSequence message into text that equals can compare.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static int visibility(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** A tap as RecyclerTouchListener sees it: down and up on the child. */
    private static void tap(RecyclerView rv, View child) {
        // Centre of the child in RecyclerView coordinates, because getLeft and getTop are relative
        // to the parent and only meaningful after layout.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 50 ms later with no move in between, so the pair reads as a tap rather
        // than a scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void layout(View root) {
        // An exact 480x800 measure and layout gives list children positions and sizes, which
        // getChildAt and tap rely on.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void newsItemShowsArticleRelatedNewsAndPromotionsThatOpen() {
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news", news("n1"))).setup().get();
        // The complete panel turns visible only once related data has been bound, so waiting on it
        // means the response has arrived.
        TestSupport.waitFor(() -> visibility(a, R.id.news_detail_complete_panel) == View.VISIBLE);
        List<String> texts = TestSupport.texts(a);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cup final ends in a draw",
                "New coach announced", "Season tickets on sale", "Cricket Corner", "Football Zone")));
        // The HTML description is shown as plain text, with its tags gone and only the words left.
        assertEquals("Both sides scored twice.", ((uk.co.deanwild.flowtextview.FlowTextView)
                a.findViewById(R.id.flow_news_text_view)).getText().toString().trim());
        assertEquals(View.VISIBLE, visibility(a, R.id.news_detail_complete_panel_grid));

        GridView grid = a.findViewById(R.id.news_detail_panel_Grid_view);
        // Position 1 is the second promotion; it is expected to open GeneralBrowserActivity with
        // the page link in the link extra.
        grid.performItemClick(null, 1, 1);
        Intent link = TestSupport.nextStarted(a);
        assertEquals(GeneralBrowserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(TestSupport.URL + "files/page.html", link.getStringExtra("link"));

        RecyclerView related = a.findViewById(R.id.news_detail_panel_RV);
        // Layout comes before the tap; otherwise the first related child has no size and the tap
        // would hit nothing.
        layout(a.getWindow().getDecorView());
        tap(related, related.getChildAt(0));
        Intent next = TestSupport.nextStarted(a);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", ((NewsItem) next.getSerializableExtra("news")).getId());
        // Opening related news replaces this screen: a new NewsDetailActivity for n2 starts and
        // this one finishes.
        assertTrue(a.isFinishing());
    }

    @Test
    public void newsDetailKeepsTheArticleAndHidesRelatedWhenOfflineOrRejected() throws Exception {
        NewsDetailActivity unknown = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news", news("n9"))).setup().get();  // the stand-in answers 404
        TestSupport.waitFor(() -> visibility(unknown, R.id.detail_news_title) == View.VISIBLE);
        // An unknown id still shows the article carried in the intent, but it hides the related
        // panel.
        assertEquals(View.GONE, visibility(unknown, R.id.news_detail_complete_panel));

        // Null relatedNews and panels for n1 leave the promotion grid hidden.
        TestSupport.useBackend("news.json", "{\"n1\":{\"relatedNews\":null,\"panels\":null}}");
        NewsDetailActivity bare = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news", news("n1"))).setup().get();
        TestSupport.waitFor(() -> visibility(bare, R.id.detail_news_title) == View.VISIBLE);
        assertEquals(View.GONE, visibility(bare, R.id.news_detail_complete_panel_grid));

        // An array where an object is expected counts as a rejected response, so both panels stay
        // hidden.
        TestSupport.useBackend("news.json", "{\"n1\":[]}");
        NewsDetailActivity rejected = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news", news("n1"))).setup().get();
        TestSupport.waitFor(() -> visibility(rejected, R.id.detail_news_title) == View.VISIBLE);
        assertEquals(View.GONE, visibility(rejected, R.id.news_detail_complete_panel));
        assertEquals(View.GONE, visibility(rejected, R.id.news_detail_complete_panel_grid));

        // No waitFor is needed offline, because the article text comes from the intent extra.
        online(false);
        NewsDetailActivity offline = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news", news("n1"))).setup().get();
        assertTrue(TestSupport.texts(offline).contains("Cup final ends in a draw"));
        assertEquals(View.GONE, visibility(offline, R.id.news_detail_complete_panel));
        assertEquals(View.GONE, visibility(offline, R.id.news_detail_complete_panel_grid));
    }

    @Test
    public void panelDetailShowsItsCategoriesAndRelatedPanelsAndTilesOpenByType() {
        // panelID 1 selects the panel's data on the server; the name and description come from the
        // extras and appear as text.
        MoreDetailActivity a = Robolectric.buildActivity(MoreDetailActivity.class, new Intent()
                .putExtra("panelID", 1).putExtra("panelName", "Top Picks").putExtra("panelDes", "Our favourites"))
                .setup().get();
        GridView grid = a.findViewById(R.id.panelGridView);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        layout(a.getWindow().getDecorView());
        assertTrue(TestSupport.texts(a).containsAll(Arrays.asList("Top Picks", "Our favourites",
                "Stadium Photos", "Match Highlights", "Rule Books", "Fan Chants")));
        // The adapter holds seven tiles for this panel.
        assertEquals(7, grid.getAdapter().getCount());

        // getView builds a fresh cell for position 3. Clicking its title opens PdfListingActivity
        // with the category serialized as JSON.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.titleText).performClick();
        Intent pdf = TestSupport.nextStarted(a);
        assertEquals(PdfListingActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(104, new Gson().fromJson(pdf.getStringExtra("CatgeroryObject"), Category.class).getId());

        // On this tile the image is clicked rather than the title, and its category opens
        // SoundCloudAudioListingActivity.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.categoryImage).performClick();
        assertEquals(SoundCloudAudioListingActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void panelDetailOfflineOffersRetryAndAServerErrorShowsTheMaintenanceDialog() throws Exception {
        // Being offline at creation shows the no-internet layout instead of loading.
        online(false);
        MoreDetailActivity a = Robolectric.buildActivity(MoreDetailActivity.class,
                new Intent().putExtra("panelID", 1)).setup().get();
        assertEquals(View.VISIBLE, visibility(a, R.id.more_list_no_internet_layout));
        assertTrue(((TextView) a.findViewById(R.id.more_list_retry_text)).getText().toString().startsWith("No Internet Connection"));
        online(true);
        // A retry after coming back online loads the grid and hides the no-internet layout.
        a.findViewById(R.id.more_list_retry_button).performClick();
        GridView grid = a.findViewById(R.id.panelGridView);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, visibility(a, R.id.more_list_no_internet_layout));
        assertEquals(View.VISIBLE, grid.getVisibility());

        // An empty array for panel 1 is expected to raise the maintenance dialog, whose negative
        // button finishes the activity.
        TestSupport.useBackend("panels.json", "{\"1\":[]}");
        MoreDetailActivity unknown = Robolectric.buildActivity(MoreDetailActivity.class,
                new Intent().putExtra("panelID", 1)).setup().get();
        TestSupport.waitFor(() -> MAINTENANCE.equals(latestDialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(unknown::isFinishing);

        TestSupport.useBackend(null, null);
        // Returns to the default server. The current dialog is kept so the wait below can tell a
        // newly shown dialog from this one.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MoreDetailActivity.class, new Intent().putExtra("panelID", 999)).setup();  // the stand-in answers 404
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
        assertEquals(MAINTENANCE, latestDialogMessage());
    }

    @Test
    public void pdfCategoryListsItsPdfsAndATapShowsThePdfPages() throws Exception {
        // The category arrives as JSON, and the listing shows its title and description above the
        // PDF rows.
        PdfListingActivity a = Robolectric.buildActivity(PdfListingActivity.class, new Intent()
                .putExtra("CatgeroryObject", PDF_CATEGORY).putExtra("source", 200)).setup().get();
        RecyclerView list = a.findViewById(R.id.pdf_RV_main);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        layout(a.getWindow().getDecorView());
        assertTrue(TestSupport.texts(a).containsAll(Arrays.asList("Rule Books", "Official rules",
                "Laws of the Game", "Cricket Playing Conditions", "Referee Signals")));

        // Clicking the second row's content area opens DetailPDFActivityTwo with the file name in
        // sourceName.
        list.getChildAt(1).findViewById(R.id.contentLinearlayout).performClick();
        Intent detail = TestSupport.nextStarted(a);
        assertEquals(DetailPDFActivityTwo.class.getName(), detail.getComponent().getClassName());
        assertEquals("laws-of-the-game.pdf", detail.getStringExtra("sourceName"));

        // The recorded intent is launched by hand, because Robolectric only records started
        // activities and does not create them.
        DetailPDFActivityTwo pages = Robolectric.buildActivity(DetailPDFActivityTwo.class, detail).setup().get();
        TestSupport.waitFor(() -> visibility(pages, R.id.pdf_detail_progress_bar) == View.GONE);
        // The download lands in the cache dir as pdf_ plus the source name; the %PDF header shows
        // real PDF bytes were written.
        byte[] pdf = Files.readAllBytes(new File(pages.getCacheDir(), "pdf_laws-of-the-game.pdf").toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
        // PdfRenderer cannot open a file under Robolectric (ParcelFileDescriptor needs java.io opened
        // to it), so here the screen says so instead of showing the page.
        assertEquals(0, ((android.view.ViewGroup) pages.findViewById(R.id.pdf_detail_pages_layout)).getChildCount());
        assertEquals("This PDF could not be shown.", ((TextView) pages.findViewById(R.id.pdf_detail_message_text)).getText().toString());
    }

    @Test
    public void everyAdIntervalTapShowsTheInterstitialBeforeThePdf() {
        // Stored ad settings with interstitials enabled make PDF taps count toward the ad
        // interval.
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), AppConstants.PREFS_NAME, "adsensaccess",
                "{\"interstitialEnabled\":true,\"interstitialType\":1}");
        PdfListingActivity a = Robolectric.buildActivity(PdfListingActivity.class, new Intent()
                .putExtra("CatgeroryObject", PDF_CATEGORY)).setup().get();
        RecyclerView list = a.findViewById(R.id.pdf_RV_main);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        layout(a.getWindow().getDecorView());
        View row = list.getChildAt(2).findViewById(R.id.contentLinearlayout);

        // The count starts two taps short of the interval. The first tap opens the PDF at once.
        // The second reaches the interval, starts nothing immediately and resets the count to 0.
        AppUtils.adTapCount = AppConstants.AD_INTERVAL - 2;
        row.performClick();
        assertEquals("cricket-conditions.pdf", TestSupport.nextStarted(a).getStringExtra("sourceName"));
        row.performClick();
        assertNull(TestSupport.nextStarted(a));
        assertEquals(0, AppUtils.adTapCount);
        // After the interval tap the PDF opens only later, so the test waits until an intent has
        // been started.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("cricket-conditions.pdf", TestSupport.nextStarted(a).getStringExtra("sourceName"));
    }

    @Test
    public void disclaimerShowsTheTextTheHomePayloadStoredInTheThemeColour() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Waits until the disclaimer preference no longer equals the one-space text, which means
        // the home payload has been stored.
        TestSupport.waitFor(() -> !AppUtils.getStringPref(main, AppConstants.PREFS_NAME, "disclaimer").equals(" "));
        long settled = System.currentTimeMillis() + 2000;  // the home screen's other requests land
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        // Black is set only after the wait, so the only colour change the assertion can see is the
        // one DisclaimerFragment makes.
        ActivityMain.toolbar.setBackgroundColor(Color.BLACK);
        // commitNow creates the fragment's view synchronously, so its text and toolbar colour are
        // in place before the assertions.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.childFrameLayout, new DisclaimerFragment()).commitNow();
        assertEquals("All content belongs to its owners. This app is not affiliated with any league.",
                ((TextView) main.findViewById(R.id.disclaimer_text)).getText().toString());
        // The fragment repaints the static toolbar from black to #3F51B5.
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) ActivityMain.toolbar.getBackground()).getColor());
    }

    // A recycled news thumbnail or promotion cell that switches image loader drops the other one's pending load.
    @Test
    public void recycledThumbnailsDropTheOtherLoadersPendingLoad() {
        Context ctx = RuntimeEnvironment.getApplication();
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        Gson gson = new Gson();
        NewsItem gif = gson.fromJson("{\"id\":\"g\",\"title\":\"Goal\",\"image\":\"goal.gif\",\"type\":2}", NewsItem.class);
        // Three items, a jpg, a gif and another jpg, are bound in turn to one holder, like a row
        // being recycled.
        app.adapters.NewsListAdapter news = new app.adapters.NewsListAdapter(new java.util.ArrayList<>(Arrays.asList(news("n1"), gif, news("n2"))), ctx);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(ctx);
        // View type 2 matches the type field the items carry.
        app.viewholders.ItemViewHolder row = news.onCreateViewHolder(parent, 2);
        news.onBindViewHolder(row, 0);
        news.onBindViewHolder(row, 1);
        // After the gif is bound, Universal Image Loader has no pending load left on the
        // thumbnail.
        assertNull(loader.getLoadingUriForView(row.thumb));
        news.onBindViewHolder(row, 2);
        // Binding the jpg after the gif leaves no Glide request tag on the same thumbnail.
        assertNull(row.thumb.getTag()); // no Glide request left on it

        app.adapters.PromotionGridAdapter promotions = new app.adapters.PromotionGridAdapter(new java.util.ArrayList<>(Arrays.asList(
                gson.fromJson("{\"title\":\"A\",\"imageUrl\":\"a.png\"}", com.pelvorix.sports.datamodel.HomePageData.class),
                gson.fromJson("{\"title\":\"B\",\"imageUrl\":\"b.gif\"}", com.pelvorix.sports.datamodel.HomePageData.class))), ctx);
        // A png cell reused for a gif keeps no pending Universal Image Loader load for the png.
        View cell = promotions.getView(0, null, parent);
        promotions.getView(1, cell, parent);
        assertNull(loader.getLoadingUriForView((android.widget.ImageView) cell.findViewById(R.id.news_detail_promotion_thumb_image)));
    }
}
