/*
 * Runs the app's video screens under Robolectric against the HTTP server that
 * TestSupport.startServer starts, with ApiConfig's static URL templates pointed at
 * TestSupport.URL. Each test opens an activity through start, or a fragment inside ActivityMain
 * through openInMain or ActivityNavigator, and uses TestSupport.waitFor to wait for the
 * asynchronous loads. It then acts through small helpers (tap, nearEnd, press, setOnline) and
 * checks the next started intent, the latest dialog or a private field. The ApiConfig fields,
 * AppUtils.adTapCount and ServiceLocator's retrofit field are static and shared with the code
 * under test. So setUp rewrites the ApiConfig values and the counter, and a test that breaks a
 * value to cause a failure sets it back before the step that must succeed.
 */
package com.pelvorix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelvorix.sports.allactivities.ActivityMain;
import com.pelvorix.sports.allactivities.DailyMotionMainActiviy;
import com.pelvorix.sports.allactivities.DailyMotionPlayerPage;
import com.pelvorix.sports.allactivities.SongPlayer;
import com.pelvorix.sports.allactivities.VideoDetailScreenActivity;
import com.pelvorix.sports.allactivities.VideoListingActivity;
import com.pelvorix.sports.allactivities.YouTubeFullPagePlayerActivity;
import com.pelvorix.sports.allactivities.YouTubePlayerWebviewActivity;
import com.pelvorix.sports.backgroundservices.SongService;
import com.pelvorix.sports.datamodel.VideoItem;
import com.pelvorix.sports.utilities.ActivityNavigator;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.ServiceLocator;
import com.google.android.youtube.player.StandInYouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import app.constants.AppConstants;
import app.home.HomePageFragment;
import app.home.VideoListFragment;
import app.home.VideoListingFragment;

/** The video jobs: YouTube and Dailymotion lists (activities and fragments), their players. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Category JSON for a YouTube playlist. Tests swap its playlist id with String.replace to
     * point the same category at a playlist the server answers with an error.
     */
    private static final String YT_LONG = "{\"id\":120,\"type\":2,\"title\":\"Full Time\",\"description\":\"Every match\","
            + "\"externalSource\":true,\"playlist\":true,\"playlistId\":\"PLfulltime\"}";
    /**
     * Dailymotion counterpart of YT_LONG. Its playlist id is replaced the same way to produce the
     * server-error case.
     */
    private static final String DM_LONG = "{\"id\":130,\"type\":2,\"title\":\"DM Goals\",\"playlist\":true,\"playlistId\":\"x7dmlong\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The device's original active NetworkInfo, captured on the first setOnline call so that going
     * back online restores the same object.
     */
    private NetworkInfo network;

    @Before
    public void setUp() {
        // Every URL template below is built on TestSupport.URL, so the server must be running
        // before any screen loads.
        TestSupport.startServer();
        // The home payload's values, as HomePageFragment stores them.
        ApiConfig.youtubeApiKey = "yt-key-alpha";
        // The {VideoID}, {playlistId}, {Key}, {maxResults}, {query} and {page} placeholders are
        // left for the app to fill. For example, vid002 through this template becomes
        // TestSupport.URL + "youtube/embed/vid002", as the first test asserts.
        ApiConfig.videoUrlTemplate = TestSupport.URL + "youtube/embed/{VideoID}";
        ApiConfig.youtubePlaylistItemsUrl = TestSupport.URL + "youtube/v3/playlistItems?part=snippet&playlistId={playlistId}&key={Key}&maxResults={maxResults}";
        ApiConfig.youtubeSearchUrl = TestSupport.URL + "youtube/v3/search?part=snippet&q={query}&type=video&key={Key}&maxResults={maxResults}";
        ApiConfig.dailymotionPlaylistUrl = TestSupport.URL + "dailymotion/playlist/{playlistId}/videos?fields=id,thumbnail_url,title&page={page}&limit={maxResults}";
        ApiConfig.dailymotionSearchUrl = TestSupport.URL + "dailymotion/videos?fields=id,thumbnail_url,title&search={query}&page={page}&limit={maxResults}";
        ApiConfig.isAdsEnabled = true;
        // adTapCount is static, so it is reset here or a count reached in one test would carry
        // into the next and change when interstitials appear.
        AppUtils.adTapCount = -1;
        // commit() writes synchronously, so the theme and ad settings are in place before any
        // activity reads the preferences. The key names are used as the app reads them.
        app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("theme", "{\"color\":\"#3F51B5\"}")
                .putString("adsensaccess", "{\"enabled\":true,\"adType\":1,\"interstitialType\":1}").commit();
    }

    /**
     * Passes the category JSON under the "CatgeroryObject" extra and the source code (100 or 200
     * in these tests) under "source". setup() drives the activity to resumed, so loading has
     * already begun when it returns.
     */
    private <T extends Activity> T start(Class<T> type, String category, int source) {
        Intent intent = new Intent(app, type).putExtra("CatgeroryObject", category).putExtra("source", source);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list once it shows at least that many videos (a Dailymotion list may fetch its second page at once). */
    private static ListView loaded(View root, int rows) {
        ListView list = root.findViewById(R.id.videosLV);
        // The check is strictly greater than, so loaded(root, 50) waits for at least 51 rows and
        // loaded(root, 60) for at least 61.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows);
        return list;
    }

    private static void tap(ListView list, int position) {
        // No row view is passed and the id equals the position. Across the tests, position n opens
        // the video numbered n (tap 3 gives vid003), so position 0 is not a video.
        list.performItemClick(null, position, position);
        // Runs the work the click posted to the main looper, such as starting the player activity,
        // so the started intent can be read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void nearEnd(ListView list, AbsListView.OnScrollListener listener) {
        int total = list.getAdapter().getCount();
        // Reports the last six rows as visible, so firstVisible plus visibleCount equals
        // totalItemCount. With 51 rows that is onScroll(list, 45, 6, 51), which the tests use to
        // trigger the next page.
        listener.onScroll(list, total - 6, 6, total);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null)
            network = cm.getActiveNetworkInfo();
        // A null active network is what the tests use as offline. Online restores the NetworkInfo
        // captured in the field.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private static AlertDialog dialogSaying(String text) {
        // Waits until the newest dialog is an AlertDialog that is showing and whose view text
        // contains the phrase, because error dialogs appear only after an asynchronous request
        // fails.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        // which is a DialogInterface button constant. The looper idle lets the button's listener
        // finish posted work, such as a retry or finishing the activity.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity activity, Class<?> type, String extra) {
        // Asserts that the next intent started from activity targets the given class, then returns
        // one of its string extras.
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next.getStringExtra(extra);
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField only looks at the runtime class itself, not its superclasses, so
            // the named field must be declared there.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Turns the checked reflection exception into a test failure.
            throw new AssertionError(e);
        }
    }

    private MediaPlayer playingSong() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        // Makes the ActivityManager list SongService as running and gives SongPlayer a MediaPlayer
        // in the STARTED state. Tests then assert that tapping a video leaves that player not
        // playing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        MediaPlayer player = new MediaPlayer();
        shadowOf(player).setState(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED);
        SongPlayer.setMediaPlayer(player);
        return player;
    }

    /** ActivityMain with the home screen loaded (it stores the YouTube key), then the fragment opened as the category adapters do. */
    private Fragment openInMain(Fragment fragment, String key) {
        // setUp already set "yt-key-alpha", so the key is cleared first. Otherwise the wait below
        // would pass before the home screen had stored its own key.
        ApiConfig.youtubeApiKey = "";
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TestSupport.waitFor(() -> ApiConfig.youtubeApiKey.equals("yt-key-alpha"));
        // Only after the home load is the key overridden, so a test can begin from a refused key
        // such as "yt-key-spent".
        ApiConfig.youtubeApiKey = key;
        new ActivityNavigator(main).navigate(null, fragment);
        // Idling lets the fragment transaction commit, so the fragment is in childFrameLayout
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout));
        return fragment;
    }

    @Test
    public void youTubePlaylistListsPagesAndOpensThePlayerOrTheWebPage() {
        VideoListingActivity activity = start(VideoListingActivity.class, YT_LONG, 200);
        // The decor view text must include the category's title and description as well as a
        // video's title and description.
        ListView list = loaded(activity.getWindow().getDecorView(), 50);
        assertTrue(TestSupport.texts(activity).containsAll(java.util.Arrays.asList(
                "Full Time", "Every match", "Final highlights: best goals of the cup", "Every goal of the cup final.")));
        // The activity itself is passed as the scroll listener. The second page must raise the row
        // count above 60.
        nearEnd(list, activity);
        loaded(activity.getWindow().getDecorView(), 60);

        MediaPlayer song = playingSong();
        tap(list, 3);
        assertEquals("vid003", started(activity, YouTubeFullPagePlayerActivity.class, "videoId"));
        // The tap must stop the song that playingSong started.
        assertFalse(song.isPlaying());
        // With ads disabled, the same kind of tap opens the web view player instead, with the URL
        // built from videoUrlTemplate.
        ApiConfig.isAdsEnabled = false;
        tap(list, 2);
        assertEquals(TestSupport.URL + "youtube/embed/vid002", started(activity, YouTubePlayerWebviewActivity.class, "url"));
    }

    @Test
    public void aSingleResultOpensItsPlayerAtOnceAndClosesTheList() {
        // A search category with no playlist. The test relies on the server returning one video
        // for "penalty", which makes the list finish itself and open that video's player.
        VideoListingActivity youTube = start(VideoListingActivity.class, "{\"type\":2,\"title\":\"Shoot-outs\",\"searchQuery\":\"penalty\"}", 200);
        TestSupport.waitFor(youTube::isFinishing);
        assertEquals("vid006", started(youTube, YouTubeFullPagePlayerActivity.class, "videoId"));

        DailyMotionMainActiviy dailymotion = start(DailyMotionMainActiviy.class, "{\"type\":2,\"title\":\"Tours\",\"searchQuery\":\"stadium\"}", 200);
        TestSupport.waitFor(dailymotion::isFinishing);
        assertEquals("x8a008", started(dailymotion, DailyMotionPlayerPage.class, "videoId"));
    }

    @Test
    public void aRefusedYouTubeKeyIsReplacedFromTheBackendAndRetryLoads() {
        // The server refuses this key, which leads to the error dialog and to a key refresh from
        // the backend.
        ApiConfig.youtubeApiKey = "yt-key-spent";
        VideoListingActivity activity = start(VideoListingActivity.class, YT_LONG, 200);
        AlertDialog dialog = dialogSaying("Error occured, Please Try Again!");
        // The refresh runs in the background, so the wait covers the time between the dialog and
        // the new key arriving. The next assertion only requires the new key to carry the
        // "yt-key-" prefix.
        TestSupport.waitFor(() -> !ApiConfig.youtubeApiKey.equals("yt-key-spent"));
        assertTrue(ApiConfig.youtubeApiKey.startsWith("yt-key-"));
        // Retry must now succeed with the refreshed key and fill the list.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        loaded(activity.getWindow().getDecorView(), 50);
    }

    @Test
    public void aFailedNextPageLeavesPagingOn() {
        VideoListingActivity activity = start(VideoListingActivity.class, YT_LONG, 200);
        ListView list = loaded(activity.getWindow().getDecorView(), 50);
        // Breaks only the next-page request, after the first page has loaded.
        ApiConfig.youtubeApiKey = "yt-key-spent";
        nearEnd(list, activity);
        // The loader going back to GONE marks the end of the failed page request.
        TestSupport.waitFor(() -> activity.findViewById(R.id.video_loader).getVisibility() == View.GONE);
        ApiConfig.youtubeApiKey = "yt-key-alpha";
        // A second scroll near the end must still fetch, so the earlier failure must not have
        // turned paging off.
        nearEnd(list, activity);
        loaded(activity.getWindow().getDecorView(), 60);
    }

    @Test
    public void aFailedKeyRefreshKeepsTheKeyAndATimeoutOffersRetry() throws Exception {
        // A Retrofit whose base URL points at a path the server does not serve, so the key-refresh
        // call fails.
        retrofit2.Retrofit gone = new retrofit2.Retrofit.Builder().baseUrl(TestSupport.URL + "gone/")
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create()).build();
        Field client = ServiceLocator.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        // The retrofit field is static, so it is set with a null owner.
        client.set(null, gone);
        ApiConfig.youtubeApiKey = "yt-key-spent";
        start(VideoListingActivity.class, YT_LONG, 200);
        dialogSaying("Error occured, Please Try Again!");
        // Waits until this client's OkHttp dispatcher has no running calls, so the failed refresh
        // has finished before the key is checked.
        TestSupport.waitFor(() -> ((okhttp3.OkHttpClient) gone.callFactory()).dispatcher().runningCallsCount() == 0);
        assertEquals("yt-key-spent", ApiConfig.youtubeApiKey);

        // Port 0 binds a free port. The socket never accepts and never answers, so the playlist
        // request gets no reply and the screen shows the maintenance dialog. Try-with-resources
        // closes the port afterwards.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            ApiConfig.youtubePlaylistItemsUrl = "http://localhost:" + silent.getLocalPort() + "/?list={playlistId}&key={Key}&n={maxResults}";
            start(VideoListingActivity.class, YT_LONG, 200);
            dialogSaying("our system is under maintenance");
        }
    }

    @Test
    public void aSingleResultWithAnAdDueClosesTheListAfterTheAd() {
        // Loads an interstitial on a plain activity first, so an ad is ready when the list opens.
        new AdManager(Robolectric.buildActivity(Activity.class).get()).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // A counter at AD_INTERVAL makes an ad due on the single result that opens automatically.
        AppUtils.adTapCount = AppConstants.AD_INTERVAL;
        DailyMotionMainActiviy dailymotion = start(DailyMotionMainActiviy.class, "{\"type\":2,\"title\":\"Tours\",\"searchQuery\":\"stadium\"}", 200);
        // The ProgressDialog being replaced marks the end of the search load. The list must not
        // finish before the ad delay has passed.
        TestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertFalse(dailymotion.isFinishing());
        // Advances the main looper clock by AD_DELAY milliseconds. The list then finishes and no
        // dialog is left showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.AD_DELAY));
        assertTrue(dailymotion.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void youTubeListingOfflineRetriesAndAServerErrorShowsMaintenanceThenCancelCloses() {
        setOnline(false);
        VideoListingActivity activity = start(VideoListingActivity.class, YT_LONG, 200);
        View offline = activity.findViewById(R.id.vl_no_internet_layout);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // Retry while still offline must keep the offline layout shown.
        activity.findViewById(R.id.vl_retry_button).performClick();
        assertEquals(View.VISIBLE, offline.getVisibility());
        setOnline(true);
        activity.findViewById(R.id.vl_retry_button).performClick();
        loaded(activity.getWindow().getDecorView(), 50);

        VideoListingActivity missing = start(VideoListingActivity.class, YT_LONG.replace("PLfulltime", "PLgone"), 200);
        // The negative button on the maintenance dialog closes the listing activity.
        press(dialogSaying("our system is under maintenance"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(missing.isFinishing());
    }

    @Test
    public void backAndHomeFromASource100ListOpenTheMainScreen() {
        // Source 100 makes back open ActivityMain and finish the list. With source 200, as in
        // plain below, back starts no activity.
        VideoListingActivity back = start(VideoListingActivity.class, YT_LONG, 100);
        back.onBackPressed();
        assertEquals(ActivityMain.class.getName(), TestSupport.nextStarted(back).getComponent().getClassName());
        assertTrue(back.isFinishing());

        DailyMotionMainActiviy home = start(DailyMotionMainActiviy.class, DM_LONG, 100);
        // The toolbar home item acts like back for a source 100 list.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(ActivityMain.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());

        VideoListingActivity plain = start(VideoListingActivity.class, YT_LONG, 200);
        plain.onBackPressed();
        assertNull(TestSupport.nextStarted(plain));
    }

    @Test
    public void dailymotionPlaylistAndSearchListPageAndOpenThePlayer() {
        DailyMotionMainActiviy activity = start(DailyMotionMainActiviy.class, DM_LONG, 200);
        ListView list = loaded(activity.getWindow().getDecorView(), 50);
        assertTrue(TestSupport.texts(activity).containsAll(java.util.Arrays.asList("DM Goals", "Football: top 10 goals of the week")));
        nearEnd(list, activity);
        loaded(activity.getWindow().getDecorView(), 60);
        MediaPlayer song = playingSong();
        tap(list, 2);
        assertEquals("x8a002", started(activity, DailyMotionPlayerPage.class, "videoId"));
        assertFalse(song.isPlaying());

        DailyMotionMainActiviy search = start(DailyMotionMainActiviy.class, "{\"type\":2,\"title\":\"Cricket\",\"searchQuery\":\"cricket\"}", 200);
        // A search list is only required to show more than two rows.
        loaded(search.getWindow().getDecorView(), 2);
        assertTrue(TestSupport.texts(search).contains("Cricket: fastest fifty"));
    }

    @Test
    public void everyAdIntervalTapShowsAnInterstitialBeforeThePlayer() {
        VideoListingActivity youTube = start(VideoListingActivity.class, YT_LONG, 200);
        ListView list = loaded(youTube.getWindow().getDecorView(), 50);
        new AdManager(youTube).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // One tap before the interval. The click brings the counter back to 0 at once, before the
        // looper runs, and the YouTube player still starts after the idle.
        AppUtils.adTapCount = AppConstants.AD_INTERVAL - 1;
        list.performItemClick(null, 1, 1);
        assertEquals(0, AppUtils.adTapCount);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vid001", started(youTube, YouTubeFullPagePlayerActivity.class, "videoId"));

        DailyMotionMainActiviy dailymotion = start(DailyMotionMainActiviy.class, DM_LONG, 200);
        list = loaded(dailymotion.getWindow().getDecorView(), 50);
        shadowOf(Looper.getMainLooper()).idle();
        // The Dailymotion list starts the player only after AD_DELAY, so nothing has started right
        // after the tap and the looper idle.
        AppUtils.adTapCount = AppConstants.AD_INTERVAL - 1;
        tap(list, 1);
        assertNull(TestSupport.nextStarted(dailymotion));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.AD_DELAY));
        assertEquals("x8a001", started(dailymotion, DailyMotionPlayerPage.class, "videoId"));
    }

    @Test
    public void dailymotionListingOfflineRetriesAndAServerErrorOffersRetryAndCancel() {
        setOnline(false);
        DailyMotionMainActiviy activity = start(DailyMotionMainActiviy.class, DM_LONG, 200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vl_no_internet_layout).getVisibility());
        setOnline(true);
        activity.findViewById(R.id.vl_retry_button).performClick();
        loaded(activity.getWindow().getDecorView(), 50);

        // An unknown playlist id makes the server answer with an error.
        DailyMotionMainActiviy missing = start(DailyMotionMainActiviy.class, DM_LONG.replace("x7dmlong", "x7gone"), 200);
        AlertDialog first = dialogSaying("Please Try Again");
        // Retry fails again, so the wait needs a new dialog, different from the first. The
        // negative button on that second dialog closes the activity.
        press(first, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != first);
        press(dialogSaying("Please Try Again"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(missing.isFinishing());
    }

    @Test
    public void theDailymotionPlayerLoadsTheVideosEmbedPage() {
        // The player page builds the Dailymotion embed URL from the videoId extra alone, as the
        // assertion below shows.
        Intent intent = new Intent(app, DailyMotionPlayerPage.class).putExtra("videoId", "x8a004");
        DailyMotionPlayerPage page = Robolectric.buildActivity(DailyMotionPlayerPage.class, intent).setup().get();
        WebView player = page.findViewById(R.id.daily_motion_video_player);
        assertEquals(TestSupport.URL + "dailymotion/embed/video/x8a004", shadowOf(player).getLastLoadedUrl());
    }

    private VideoDetailScreenActivity detail(String videoId) {
        VideoItem video = new VideoItem();
        video.setVideoId(videoId);
        // The detail screen takes a whole VideoItem under the "videoId" key, not a string.
        Intent intent = new Intent(app, VideoDetailScreenActivity.class).putExtra("videoId", video);
        return Robolectric.buildActivity(VideoDetailScreenActivity.class, intent).setup().get();
    }

    @Test
    public void theDetailScreenPlaysLeavesFullscreenOnBackAndSharesAndReviews() {
        VideoDetailScreenActivity activity = detail("vid004");
        // The player arrives asynchronously, so the test waits for the private youTubePlayer field
        // to be set before reading the video id.
        TestSupport.waitFor(() -> field(activity, "youTubePlayer") != null);
        StandInYouTubePlayer player = (StandInYouTubePlayer) field(activity, "youTubePlayer");
        assertEquals("vid004", player.getVideoId());

        activity.findViewById(R.id.video_detail_share_btn).performClick();
        // Share opens a chooser. The share text is checked on the intent wrapped in its
        // EXTRA_INTENT.
        Intent share = TestSupport.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pelvorix Sports  https://play.google.com/store/apps/details?id=com.pelvorix.sports",
                share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.video_detail_review_btn).performClick();
        assertEquals("market://details?id=com.pelvorix.sports", TestSupport.nextStarted(activity).getDataString());

        player.setFullscreen(true);
        // The first back press only leaves fullscreen and keeps the activity. The second one
        // finishes it.
        activity.onBackPressed();
        assertFalse(player.isFullscreen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDetailScreenOfflineShowsRetryThatStartsThePlayerOnceOnline() {
        setOnline(false);
        VideoDetailScreenActivity activity = detail("vid002");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vds_no_internet_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_vds_layout).getVisibility());
        // Retry while offline must not create a player. It stays null until retry is pressed
        // online.
        activity.findViewById(R.id.vds_retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(field(activity, "youTubePlayer"));
        setOnline(true);
        activity.findViewById(R.id.vds_retry_button).performClick();
        TestSupport.waitFor(() -> field(activity, "youTubePlayer") != null);
        assertEquals("vid002", ((StandInYouTubePlayer) field(activity, "youTubePlayer")).getVideoId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_vds_layout).getVisibility());
    }

    @Test
    public void theFullPagePlayerPlaysItsVideoAndTheWebPlayerShowsItsPage() {
        Intent intent = new Intent(app, YouTubeFullPagePlayerActivity.class).putExtra("videoId", "vid005");
        YouTubeFullPagePlayerActivity full = Robolectric.buildActivity(YouTubeFullPagePlayerActivity.class, intent).setup().get();
        YouTubePlayerView view = full.findViewById(R.id.youtube_full_page_player_view);
        // Reads the view's private "player" field and waits until it holds vid005. The next line
        // then checks that the video is playing.
        TestSupport.waitFor(() -> "vid005".equals(((StandInYouTubePlayer) field(view, "player")).getVideoId()));
        assertTrue(((StandInYouTubePlayer) field(view, "player")).isPlaying());

        String url = TestSupport.URL + "youtube/embed/vid007";
        YouTubePlayerWebviewActivity web = Robolectric.buildActivity(YouTubePlayerWebviewActivity.class,
                new Intent(app, YouTubePlayerWebviewActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.youtube_player_webview)).getLastLoadedUrl());
    }

    @Test
    public void youTubeFragmentInTheMainScreenListsPagesAndOpensThePlayer() {
        // Opens the YouTube list fragment inside ActivityMain with a working key.
        VideoListFragment fragment = (VideoListFragment) openInMain(new VideoListFragment(YT_LONG, 200), "yt-key-alpha");
        ListView list = loaded(fragment.getView(), 50);
        nearEnd(list, fragment);
        loaded(fragment.getView(), 60);
        tap(list, 4);
        assertEquals("vid004", started(fragment.getActivity(), YouTubeFullPagePlayerActivity.class, "videoId"));

        // A category listing its videos by id, through the home payload's videos template.
        VideoListFragment byIds = new VideoListFragment("{\"id\":110,\"type\":2,\"title\":\"Cricket Picks\","
                + "\"externalSource\":true,\"searchIds\":\"vid003,vid005\"}", 200);
        new ActivityNavigator(fragment.getActivity()).navigate(null, byIds);
        shadowOf(Looper.getMainLooper()).idle();
        ListView picks = loaded(byIds.getView(), 2);
        assertEquals(3, picks.getAdapter().getCount());
        tap(picks, 2);
        assertEquals("vid005", started(byIds.getActivity(), YouTubeFullPagePlayerActivity.class, "videoId"));
    }

    @Test
    public void youTubeFragmentRefreshesARefusedKeyAndItsErrorStatesRetryAndCancel() {
        VideoListFragment fragment = (VideoListFragment) openInMain(new VideoListFragment(YT_LONG, 200), "yt-key-spent");
        // Same key refresh as in the activity test, this time inside the fragment.
        AlertDialog dialog = dialogSaying("Error occured, Please Try Again!");
        TestSupport.waitFor(() -> !ApiConfig.youtubeApiKey.equals("yt-key-spent"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        loaded(fragment.getView(), 50);

        Fragment missing = new VideoListFragment(YT_LONG.replace("PLfulltime", "PLgone"), 200);
        ActivityMain main = (ActivityMain) fragment.getActivity();
        new ActivityNavigator(main).navigate(null, missing);
        // Cancelling the maintenance dialog removes the failed fragment, so the earlier list is on
        // top again.
        press(dialogSaying("our system is under maintenance"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout));

        // Going offline before navigating makes the new fragment show its offline layout at once.
        // Retry after going online loads the list.
        setOnline(false);
        VideoListFragment offline = new VideoListFragment(YT_LONG, 200);
        new ActivityNavigator(main).navigate(null, offline);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.vl_no_internet_layout).getVisibility());
        setOnline(true);
        offline.getView().findViewById(R.id.vl_retry_button).performClick();
        loaded(offline.getView(), 50);
    }

    @Test
    public void dailymotionFragmentInTheMainScreenListsPagesOpensThePlayerAndItsErrorRetriesAndCancels() {
        VideoListingFragment fragment = (VideoListingFragment) openInMain(new VideoListingFragment(DM_LONG, 200), "yt-key-alpha");
        ListView list = loaded(fragment.getView(), 50);
        nearEnd(list, fragment);
        loaded(fragment.getView(), 60);
        tap(list, 3);
        assertEquals("x8a003", started(fragment.getActivity(), DailyMotionPlayerPage.class, "videoId"));

        ActivityMain main = (ActivityMain) fragment.getActivity();
        // A fragment for an unknown Dailymotion playlist. As in the activity test, retry shows a
        // second error, and cancelling it leaves the earlier fragment on top.
        new ActivityNavigator(main).navigate(null, new VideoListingFragment(DM_LONG.replace("x7dmlong", "x7gone"), 200));
        AlertDialog first = dialogSaying("Please Try Again");
        press(first, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != first);
        press(dialogSaying("Please Try Again"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.childFrameLayout));
    }

    @Test
    public void youTubeFragmentShowsATimeoutRetriesAFailedPageAndKeepsItsKeyWhenTheBackendHasNone() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Waits for the home payload, so later key and URL changes are not overwritten by it.
        TestSupport.waitFor(() -> HomePageFragment.dataReceived);
        // Saved so the working playlist template can be restored after the timeout case.
        String playlist = ApiConfig.youtubePlaylistItemsUrl;
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            // Same silent-port setup as in the activity test: the request never gets a reply and
            // the fragment shows maintenance.
            ApiConfig.youtubePlaylistItemsUrl = "http://localhost:" + silent.getLocalPort() + "/{playlistId}{Key}{maxResults}";
            new ActivityNavigator(main).navigate(null, new VideoListFragment(YT_LONG, 200));
            press(dialogSaying("our system is under maintenance"), DialogInterface.BUTTON_NEGATIVE);
        }
        ApiConfig.youtubePlaylistItemsUrl = playlist;
        VideoListFragment fragment = new VideoListFragment(YT_LONG, 200);
        new ActivityNavigator(main).navigate(null, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = loaded(fragment.getView(), 50);
        ApiConfig.youtubeApiKey = "yt-key-spent";
        nearEnd(list, fragment);
        TestSupport.waitFor(() -> fragment.getView().findViewById(R.id.video_loader).getVisibility() == View.GONE);
        ApiConfig.youtubeApiKey = "yt-key-alpha";
        nearEnd(list, fragment);
        loaded(fragment.getView(), 60);

        // A refused key while the backend has no key to give (404, no body) keeps the old key.
        Field client = com.pelvorix.sports.utilities.ServiceLocator.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        // The static retrofit field now points at the "none/" base for the rest of this test.
        client.set(null, new retrofit2.Retrofit.Builder().baseUrl(TestSupport.URL + "none/")
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create()).build());
        ApiConfig.youtubeApiKey = "yt-key-spent";
        new ActivityNavigator(main).navigate(null, new VideoListFragment(YT_LONG, 200));
        dialogSaying("Error occured, Please Try Again!");
        // Gives the key refresh half a second of real time to come back, then runs whatever it
        // posted, before checking that the key is unchanged.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yt-key-spent", ApiConfig.youtubeApiKey);
    }

    @Test
    public void videoListsSurviveRecreationAndTheDailymotionListStopsItsQueueWithItsView() {
        org.robolectric.android.controller.ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        // Counts Volley dispatcher threads before the Dailymotion list opens. Opening it must
        // raise the count, and popping it with back must bring the count back, so its request
        // queue stops when its view goes.
        long before = dispatchers();
        new ActivityNavigator(main.get()).navigate(null, new VideoListingFragment(DM_LONG, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dispatchers() > before);
        main.get().onBackPressed();
        TestSupport.waitFor(() -> dispatchers() == before);

        new ActivityNavigator(main.get()).navigate(null, new VideoListFragment(YT_LONG, 200));
        new ActivityNavigator(main.get()).navigate(null, new VideoListingFragment(DM_LONG, 200));
        new ActivityNavigator(main.get()).navigate(null, new app.home.CategoryMoreFragment("1", "Browse", "", null, null));
        new ActivityNavigator(main.get()).navigate(null, new app.home.WebPageFragment(TestSupport.URL + "files/page.html"));
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds ActivityMain. The four fragments pushed above must still be in the
        // back stack afterwards.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, main.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    private static long dispatchers() {
        // Counts every live Volley NetworkDispatcher thread in the JVM. Each running request queue
        // owns such threads, which makes the count a measure of the queues.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }
}
