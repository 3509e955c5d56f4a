/*
 * Robolectric tests that drive the three wallpaper screens end to end: the category listing, the
 * wallpaper's group listing and the full-screen pager. Each test builds an activity from an Intent
 * shaped like the ones the app passes, either a Gson category string or a parsed Wallpaper. It
 * then idles the main looper until the RecyclerView or pager has laid out, and taps, swipes or
 * presses back. Finally it checks the next started Intent or what is on screen. Connectivity is
 * switched through the ConnectivityManager shadow, and image loads are checked through the image
 * loader's disk cache.
 */
package com.pelvorix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvorix.sports.allactivities.ActivityMain;
import com.pelvorix.sports.allactivities.DetailWallpaperScreenActivity;
import com.pelvorix.sports.allactivities.ImageDetailListingActivity;
import com.pelvorix.sports.allactivities.ImageListingActivity;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Wallpaper;
import com.pelvorix.sports.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.constants.AppConstants;

/** Issue 6: image categories, wallpaper groups and the full-screen wallpaper pager. */
@RunWith(RobolectricTestRunner.class)
public class ImagesJobsTest {

    // The category as the home screen's adapters pass it (Gson JSON under "CatgeroryObject").
    private static final String CATEGORY = "{\"id\":%d,\"type\":1,\"name\":\"Stadium Photos\"}";
    /**
     * Two groups of three and two images, five in all. The tests lean on these counts: the group
     * list has 2 rows, only the first row shows a third slot, and the pager gets 5 pages.
     */
    private static final String STADIUMS = "{\"title\":\"Stadiums\",\"image\":\"w1.jpg\",\"sourceName\":\"stadiums\",\"categoryId\":101,"
            + "\"imageGroups\":[{\"images\":[\"w1.jpg\",\"w2.jpg\",\"w3.jpg\"]},{\"images\":[\"w4.jpg\",\"w5.jpg\"]}],"
            + "\"allImages\":[\"w1.jpg\",\"w2.jpg\",\"w3.jpg\",\"w4.jpg\",\"w5.jpg\"]}";

    /**
     * Runs before each test. The server must be up before any activity fetches. The shared ad
     * counter restarts at -1 so the interstitial test counts from a known value. The disk cache is
     * cleared so a cache hit in assertLoaded proves this test's own fetch.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        AppUtils.adTapCount = -1;
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * The category goes in as the JSON string under "CatgeroryObject" with its id filled in. The
     * source extra decides where back and Up lead: 100 goes to ActivityMain, and 200 just
     * finishes. setup() drives the activity through create, start and resume.
     */
    private static ImageListingActivity listing(int categoryId, int source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageListingActivity.class)
                .putExtra("CatgeroryObject", String.format(CATEGORY, categoryId)).putExtra("source", source);
        return Robolectric.buildActivity(ImageListingActivity.class, intent).setup().get();
    }

    /**
     * Passes the Wallpaper parsed from STADIUMS as a parcelable extra, the way the category
     * listing hands it on.
     */
    private static ImageDetailListingActivity groups() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailListingActivity.class)
                .putExtra("wallpaper", new Gson().fromJson(STADIUMS, Wallpaper.class));
        return Robolectric.buildActivity(ImageDetailListingActivity.class, intent).setup().get();
    }

    /** Lets frames and posted work run. */
    private static void settle() {
        // Advances the paused main looper by 300 ms, so posted callbacks and delayed tasks due in
        // that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Waits until the list shows its rows. */
    private static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Each poll idles the looper first, so layout and network callbacks can land between
        // checks. The list must be both visible and hold exactly count children.
        TestSupport.waitFor(() -> {
            settle();
            return list.isShown() && list.getChildCount() == count;
        });
        return list;
    }

    /** A finger tap on the row, as RecyclerTouchListener sees it. */
    private static void tapRow(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // The tap point is the row's centre in the list's coordinates. DOWN and UP are sent at the
        // same point, so the gesture reads as a tap and not a drag.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modelled as having no active network at all. Online is a connected WIFI
        // network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The view shows a loaded image, fetched from main_url + the wallpaper path. */
    private static void assertLoaded(ImageView image, String path) {
        TestSupport.waitFor(() -> image.getDrawable() != null);
        // The disk cache is keyed by the full URL, so an entry for, e.g., URL +
        // "files/wallpapers/stadiums/w2.jpg" shows that this exact file was fetched.
        assertNotNull(ImageLoader.getInstance().getDiskCache().get(TestSupport.URL + "files/wallpapers/" + path));
    }

    // Job 1: the category's wallpapers come from the backend and a tap opens the tapped one's groups.
    @Test
    public void categoryListsItsWallpapersAndOpensTheTappedOne() {
        // From the assertions, the backend's category 101 holds two wallpapers, "Stadiums" and
        // "Fans".
        ImageListingActivity activity = listing(101, 200);
        RecyclerView list = rows(activity, R.id.image_RV_main, 2);
        assertTrue(TestSupport.texts(activity).containsAll(Arrays.asList("Stadiums", "Fans")));

        // Row 1 is "Fans", and the started Intent must carry that wallpaper under "wallpaper".
        tapRow(list, 1);
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(ImageDetailListingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Fans", next.<Wallpaper>getParcelableExtra("wallpaper").getTitle());
    }

    // Job 1: a category holding a single wallpaper opens it at once and closes the list.
    @Test
    public void singleWallpaperOpensDirectly() {
        ImageListingActivity activity = listing(404, 200);
        // The listing finishes itself before the next Intent can be read, so the test waits for
        // isFinishing first.
        TestSupport.waitFor(activity::isFinishing);
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(ImageDetailListingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.<Wallpaper>getParcelableExtra("wallpaper").getAllImages().size());
    }

    // Job 1: back and Up lead to ActivityMain only for source 100.
    @Test
    public void source100BackAndUpOpenActivityMain() {
        ImageListingActivity activity = listing(101, 100);
        activity.onBackPressed();
        assertEquals(ActivityMain.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the previous one is already finishing.
        activity = listing(101, 100);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(ActivityMain.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = listing(101, 200);
        activity.onBackPressed();
        // With source 200, back finishes the listing but starts nothing.
        assertNull(TestSupport.nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    // Job 1 (offline) and job 2 (offline): retry panels stay until a retry finds a connection.
    @Test
    public void offlineShowsRetryPanelsUntilOnline() {
        setOnline(false);
        ImageListingActivity activity = listing(101, 200);
        View panel = activity.findViewById(R.id.imag_list_no_internet_layout);
        View retry = activity.findViewById(R.id.img_list_retry_button);
        assertTrue(panel.isShown());
        assertFalse(activity.findViewById(R.id.image_RV_main).isShown());
        // A retry while still offline leaves the panel in place.
        retry.performClick();
        settle();
        assertTrue(panel.isShown());
        setOnline(true);
        retry.performClick();
        rows(activity, R.id.image_RV_main, 2);
        assertFalse(panel.isShown());

        // The same offline, retry and online sequence is repeated for the group screen.
        setOnline(false);
        ImageDetailListingActivity detail = groups();
        View detailPanel = detail.findViewById(R.id.imag_detail_list_no_internet_layout);
        assertTrue(detailPanel.isShown());
        setOnline(true);
        detail.findViewById(R.id.img_detail_list_retry_button).performClick();
        rows(detail, R.id.detailImageRecyclerView, 2);
        assertFalse(detailPanel.isShown());
    }

    // Job 1: a server that answers an error shows the maintenance dialog; Retry asks again, Cancel closes.
    @Test
    public void serverErrorShowsMaintenanceDialog() throws Exception {
        // The wallpaper file becomes a map keyed by category id, whose "999" entry holds only a
        // message and no wallpapers.
        TestSupport.useBackend("wallpapers.json", "{\"999\":{\"message\":\"under maintenance\"}}");
        ImageListingActivity activity = listing(999, 200);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Our Server is under Maintaince", shadowOf(dialog).getMessage().toString());
        assertTrue(activity.findViewById(R.id.imag_list_no_internet_layout).isShown());

        // The positive button repeats the request. That request fails again and opens a new
        // dialog, so the wait is for a different instance than dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // The negative button on the second dialog closes the listing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());

        // An error status (the stand-in answers 400 when its wallpaper file is no category map).
        TestSupport.useBackend("wallpapers.json", "[]");
        // The newest dialog is recorded before the next listing starts, so the wait below only
        // passes on a dialog raised by that listing.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // This time the wallpaper file holds a JSON array instead of a category map.
        listing(101, 200);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
        assertEquals("Our Server is under Maintaince", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // Job 2: the wallpaper's groups show their images; a tap opens the pager at that image.
    @Test
    public void groupsShowTheirImagesAndOpenTheTappedOne() {
        ImageDetailListingActivity activity = groups();
        RecyclerView list = rows(activity, R.id.detailImageRecyclerView, 2);
        // The first row holds three images, so its third slot shows and its fourth is hidden. The
        // second row holds two, so its third slot is hidden.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertTrue(first.findViewById(R.id.thirdImage).isShown());
        assertFalse(first.findViewById(R.id.forthImage).isShown());
        assertFalse(second.findViewById(R.id.thirdImage).isShown());
        ImageView image = first.findViewById(R.id.secondImage);
        // The first row's second slot is w2.jpg, fetched under the wallpaper's sourceName folder
        // "stadiums".
        assertLoaded(image, "stadiums/w2.jpg");

        image.performClick();
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(DetailWallpaperScreenActivity.class.getName(), next.getComponent().getClassName());
        // The pager receives the tapped name, all five names, the folder and the category id.
        assertEquals("w2.jpg", next.getStringExtra("imagename"));
        assertEquals(5, next.getStringArrayListExtra("allimages").size());
        assertEquals("stadiums", next.getStringExtra("sourcename"));
        assertEquals(101, next.getIntExtra("wallpaperCategoryId", 0));
    }

    // Job 2: with interstitials on, every AD_INTERVAL-th open shows the ad first, then opens the image.
    @Test
    public void interstitialEveryIntervalThenTheImageOpens() {
        // Interstitials are switched on in the preferences under "adsensaccess" before the
        // activity is built, so it can read them during setup.
        AdSenseAccess ads = new Gson().fromJson("{\"interstitialEnabled\":true,\"interstitialType\":1}", AdSenseAccess.class);
        AppUtils.putObjectPref(RuntimeEnvironment.getApplication(), AppConstants.PREFS_NAME, "adsensaccess", ads);
        ImageDetailListingActivity activity = groups();
        View image = rows(activity, R.id.detailImageRecyclerView, 2).getChildAt(0).findViewById(R.id.firstImage);
        // Counting from -1, each of the first AD_INTERVAL taps opens the image right away.
        for (int open = 0; open < AppConstants.AD_INTERVAL; open++) { // the counter starts at -1
            image.performClick();
            assertNotNull(TestSupport.nextStarted(activity));
        }
        // The next tap shows the ad instead. It leaves adTapCount at 0 and starts nothing yet.
        image.performClick();
        assertEquals(0, AppUtils.adTapCount);
        assertNull(TestSupport.nextStarted(activity));
        // Idling lets the ad step finish and the deferred open run.
        settle();
        assertEquals(DetailWallpaperScreenActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    // Job 3: the tapped image shows full screen, and a swipe shows the folder's next image.
    @Test
    public void pagerOpensAtTheTappedImageAndSwipes() {
        // w3.jpg is at index 2 of allimages, which is where the pager must start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWallpaperScreenActivity.class)
                .putExtra("imagename", "w3.jpg").putExtra("sourcename", "stadiums").putExtra("wallpaperCategoryId", 101)
                .putStringArrayListExtra("allimages", new ArrayList<>(Arrays.asList("w1.jpg", "w2.jpg", "w3.jpg", "w4.jpg", "w5.jpg")));
        DetailWallpaperScreenActivity activity = Robolectric.buildActivity(DetailWallpaperScreenActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.wallpaperViewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertShows(pager, "stadiums/w3.jpg");

        // The swipe runs right to left, from 90% to 10% of the width in eight steps of 10% over
        // 100 ms. That moves to the next page, index 3, which is w4.jpg.
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        settle();
        assertEquals(3, pager.getCurrentItem());
        assertShows(pager, "stadiums/w4.jpg");
    }

    /** The page in view (after the pager's scroll has run its frames) has loaded that folder's file. */
    private static void assertShows(ViewPager pager, String path) {
        // Sixty draws into an offscreen bitmap, each followed by 16 ms of looper time, cover about
        // 960 ms of frames. This lets the pager's scroll animation settle and the page's image
        // load.
        Canvas canvas = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            pager.getRootView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View page = null;
        // The page whose left edge equals the pager's scroll offset is the one fully in view.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                page = pager.getChildAt(i);
        assertLoaded(page.findViewById(R.id.detailImageView), path);
        // Once the image has loaded, the page's progress bar must be hidden.
        assertFalse(page.findViewById(R.id.progressBar).isShown());
    }

    // Job 2: a holder rebound to a smaller group hides the slots it lacks, so none is left to tap.
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reboundGroupHidesTheSlotsItLacks() {
        // The holder that was bound to the three-image group at position 0 is rebound below to
        // position 1, which has two images.
        RecyclerView list = rows(groups(), R.id.detailImageRecyclerView, 2);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(0));
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(holder, 1);
        // The two-image group still shows its second slot, but the third slot left over from the
        // earlier binding must now be hidden.
        assertTrue(holder.itemView.findViewById(R.id.secondImage).isShown());
        assertFalse(holder.itemView.findViewById(R.id.thirdImage).isShown());
    }
}
