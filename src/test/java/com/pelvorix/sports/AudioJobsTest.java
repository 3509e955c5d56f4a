/*
 * Robolectric tests of the audio screens: the SoundCloud playlist and search listings, the
 * own-audio listing, the AudioDetailActivity player and SongService. setUp starts the local test
 * server from TestSupport and points the SoundCloud URL templates in ApiConfig at it. Helpers
 * start a screen with a category JSON and a source extra, wait for its list to bind, click rows,
 * and switch the network off and on. Other helpers pass every service intent the app started to
 * one SongService controller, so playback can be checked on the shadow MediaPlayer. Static state
 * shared between tests, such as the ad tap count, the playing index and the song queue, is reset
 * before each test.
 */
package com.pelvorix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvorix.sports.allactivities.ActivityMain;
import com.pelvorix.sports.allactivities.AudioDetailActivity;
import com.pelvorix.sports.allactivities.AudioListingActivity;
import com.pelvorix.sports.allactivities.SongPlayer;
import com.pelvorix.sports.allactivities.SoundCloudAudioListingActivity;
import com.pelvorix.sports.backgroundservices.SongService;
import com.pelvorix.sports.datamodel.AudioItem;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppState;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.constants.AppConstants;

/** The audio jobs: SoundCloud and own audio lists, the player screen and SongService. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    /**
     * A playlist category passed as the CatgeroryObject extra; some tests swap its playlistId 1001
     * for one the server does not know.
     */
    private static final String CHANTS = "{\"id\":105,\"type\":4,\"name\":\"Fan Chants\",\"description\":\"Songs of the stands\","
            + "\"externalSource\":true,\"playlist\":true,\"playlistId\":\"1001\",\"maxResults\":20}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Grows with each delivered command, so every startCommand gets its own start id.
     */
    private int startId;
    /**
     * The first active network seen, kept so setOnline(true) can restore it after going offline.
     */
    private NetworkInfo network;

    @Before
    public void setUp() {
        // Started first, because the templates below and all requests use TestSupport.URL.
        TestSupport.startServer();
        // The home payload's SoundCloud templates, as HomePageFragment stores them.
        ApiConfig.soundcloudPlaylistUrl = TestSupport.URL + "soundcloud/playlists/{playlistId}?client_id={clientId}&limit={maxResults}";
        ApiConfig.soundcloudSearchUrl = TestSupport.URL + "soundcloud/tracks/?client_id={clientid}&q={keyword}&limit={maxResults}";
        // Resets the static tap count so taps from an earlier test cannot trigger an interstitial;
        // the ad test sets its own count.
        AppUtils.adTapCount = -1;
        // The playing index and the queue are static and shared by all tests, so each test starts
        // at index 0 with an empty queue.
        AppState.playingIndex = 0;
        SystemUtils.songQueue.clear();
    }

    private <T extends Activity> T start(Class<T> type, String category, int source) {
        Intent intent = new Intent(app, type).putExtra("CatgeroryObject", category).putExtra("source", source);
        // setup() runs the screen through its lifecycle until it is visible, so its request is
        // already under way when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private RecyclerView loadedList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.audioListingRecycleView);
        // Waits until an adapter is set and row 2 has a bound view holder, so the rows the tests
        // tap exist.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    private void click(RecyclerView list, int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        // Idles the main looper so work posted by the click, such as starting a screen or showing
        // a toast, is done before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only once, while the shadow still reports the device as online.
        if (network == null)
            network = cm.getActiveNetworkInfo();
        // With no active network NetworkUtils.isNetworkAvailable returns false.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** Runs every service intent the app sent on one SongService. */
    private void deliver(ServiceController<SongService> service) {
        Intent next;
        // Drains the queue of started service intents and runs each as a start command with the
        // next id; the looper is then idled so the player's posted callbacks run.
        while ((next = shadowOf(app).getNextStartedService()) != null)
            service.withIntent(next).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String url(int id) {
        // The stream URL the player is expected to load for a track id; song() registers the same
        // URL with the shadow MediaPlayer.
        return TestSupport.URL + "soundcloud/tracks/" + id + "/stream?client_id=" + ApiConfig.apiKey;
    }

    /** The player holds that track and plays it. */
    private static boolean playing(int id) {
        // Requires both that the player is playing and that its data source is this track's URL.
        return SongPlayer.getMediaPlayer().isPlaying()
                && shadowOf(SongPlayer.getMediaPlayer()).getDataSource().equals(DataSource.toDataSource(url(id)));
    }

    @Test
    public void soundCloudPlaylistListsItsTracksWithHeaderAndPlayAll() {
        SoundCloudAudioListingActivity activity = start(SoundCloudAudioListingActivity.class, CHANTS, 200);
        // Six adapter items, the header and the play-all row included with the tracks.
        assertEquals(6, loadedList(activity).getAdapter().getItemCount());
        assertTrue(TestSupport.texts(activity).containsAll(java.util.Arrays.asList(
                "Fan Chants", "Songs of the stands", "Play All", "Club anthem (stadium version)", "Victory chant")));
    }

    @Test
    public void soundCloudSearchListsTheMatchingTracks() {
        // A category with searchQuery and no playlist, so the listing uses the search template
        // instead.
        String search = "{\"id\":110,\"type\":4,\"name\":\"Chants\",\"externalSource\":true,\"searchQuery\":\"away chant\"}";
        SoundCloudAudioListingActivity activity = start(SoundCloudAudioListingActivity.class, search, 200);
        RecyclerView list = loadedList(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(TestSupport.texts(activity).contains("Away day chant"));
    }

    @Test
    public void soundCloudListingOfflineRetriesAndServerErrorShowsTheMaintenanceDialog() {
        setOnline(false);
        SoundCloudAudioListingActivity activity = start(SoundCloudAudioListingActivity.class, CHANTS, 200);
        // Offline, the screen shows its no-internet layout, and a retry while still offline loads
        // nothing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_list_no_internet_layout).getVisibility());
        activity.findViewById(R.id.audio_list_retry_button).performClick();
        assertNull(((RecyclerView) activity.findViewById(R.id.audioListingRecycleView)).getAdapter());
        setOnline(true);
        activity.findViewById(R.id.audio_list_retry_button).performClick();
        // Once back online the same retry button loads the full list.
        assertEquals(6, loadedList(activity).getAdapter().getItemCount());

        // A server that answers a playlist with a list of tracks.
        ApiConfig.soundcloudPlaylistUrl = TestSupport.URL + "soundcloud/tracks/?client_id={clientId}&q={playlistId}&limit={maxResults}";
        SoundCloudAudioListingActivity failed = start(SoundCloudAudioListingActivity.class, CHANTS, 200);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Our Server is under Maintaince"));
        // The server error shows a dialog but leaves the screen open.
        assertFalse(failed.isFinishing());

        // An unknown playlist: the stand-in answers 404, shown as the same server error.
        ApiConfig.soundcloudPlaylistUrl = TestSupport.URL + "soundcloud/playlists/{playlistId}?client_id={clientId}&limit={maxResults}";
        // Counts the dialogs shown so far, so the wait below can expect exactly two new ones.
        int shown = ShadowDialog.getShownDialogs().size();
        // playlistId 1001 becomes 9, which the server does not know.
        start(SoundCloudAudioListingActivity.class, CHANTS.replace("1001", "9"), 200);
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2);  // loading, then the error
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Our Server is under Maintaince"));
    }

    @Test
    public void backFromASource100ListingOpensTheMainScreen() {
        // Source 100 makes back start ActivityMain and finish the screen; with source 200 back
        // starts nothing.
        SoundCloudAudioListingActivity activity = start(SoundCloudAudioListingActivity.class, CHANTS, 100);
        activity.onBackPressed();
        assertEquals(ActivityMain.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SoundCloudAudioListingActivity plain = start(SoundCloudAudioListingActivity.class, CHANTS, 200);
        plain.onBackPressed();
        assertNull(TestSupport.nextStarted(plain));
    }

    @Test
    public void aListingDestroyedWhileLoadingClosesItsDialogAndDropsTheAnswer() {
        // Only create() runs, so the request is still in flight when destroy is called; the
        // loading dialog is taken right after create.
        org.robolectric.android.controller.ActivityController<SoundCloudAudioListingActivity> screen = Robolectric.buildActivity(
                SoundCloudAudioListingActivity.class, new Intent(app, SoundCloudAudioListingActivity.class).putExtra("CatgeroryObject", CHANTS)).create();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        screen.destroy();
        assertFalse(loading.isShowing());
        RecyclerView list = screen.get().findViewById(R.id.audioListingRecycleView);
        View retry = screen.get().findViewById(R.id.audio_list_no_internet_layout);
        // Either outcome of the request would set one of these; the assert below requires that the
        // list never gets an adapter.
        TestSupport.waitFor(() -> list.getAdapter() != null || retry.getVisibility() == View.VISIBLE);
        assertNull(list.getAdapter());
    }

    @Test
    public void aTrackOpensThePlayerAtItAndPlayAllAtTheFirstAfterAnInterstitialEveryInterval() {
        SoundCloudAudioListingActivity activity = start(SoundCloudAudioListingActivity.class, CHANTS, 200);
        RecyclerView list = loadedList(activity);
        // A tap on row 3's text opens the player at position 3 with tag 1 and the whole list; the
        // list's row 3 is Victory chant.
        click(list, 3, R.id.audioText);
        Intent song = TestSupport.nextStarted(activity);
        assertEquals(AudioDetailActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(3, song.getIntExtra("position", -1));
        assertEquals(1, song.getIntExtra("tag", -1));
        assertEquals("Victory chant", song.<AudioItem>getParcelableArrayListExtra("songsList").get(3).getTitle());

        // The play-all row opens the player at position 0 with tag 3.
        click(list, 1, R.id.audio_list_item_play_all);
        Intent all = TestSupport.nextStarted(activity);
        assertEquals(0, all.getIntExtra("position", -1));
        assertEquals(3, all.getIntExtra("tag", -1));

        // The AD_INTERVAL-th tap with an interstitial loaded shows it; the player opens after it.
        new AdManager(activity).loadAd();
        // Idling lets the load callback run, so an interstitial is held before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AdManager.getInterstitialAd());
        AppUtils.adTapCount = AppConstants.AD_INTERVAL - 1;
        click(list, 2, R.id.audio_List_Item_play);
        // Nothing is started at the tap itself, and the tap count restarts from 0.
        assertNull(TestSupport.nextStarted(activity));
        assertEquals(0, AppUtils.adTapCount);
        // Advancing the clock by AD_DELAY runs the delayed opening; its intent carries row 2's
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.AD_DELAY));
        assertEquals(2, TestSupport.nextStarted(activity).getIntExtra("position", -1));
    }

    @Test
    public void addToQueueStartsTheServiceOrAppendsTheSong() {
        SoundCloudAudioListingActivity activity = start(SoundCloudAudioListingActivity.class, CHANTS, 200);
        RecyclerView list = loadedList(activity);
        // The first add, with SongService not running, starts the service and puts the song at
        // queue index 0 without a toast.
        click(list, 2, R.id.audio_List_Item_addtoqueue);
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Club anthem (stadium version)", SystemUtils.songQueue.get(0).getTitle());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Reports SongService as running, so later adds append to the queue with a toast instead
        // of starting the service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        click(list, 3, R.id.audio_List_Item_addtoqueue);
        assertEquals("Song Added in List", ShadowToast.getTextOfLatestToast());
        // Adding the same row again keeps the queue at two songs and shows the already-added
        // toast.
        click(list, 3, R.id.audio_List_Item_addtoqueue);
        assertEquals("Song Already in List", ShadowToast.getTextOfLatestToast());
        assertEquals(2, SystemUtils.songQueue.size());
        assertNull(shadowOf(app).getNextStartedService());

        // Offline, an add shows the connection toast and leaves the queue unchanged.
        setOnline(false);
        click(list, 4, R.id.audio_List_Item_addtoqueue);
        assertEquals("Please Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, SystemUtils.songQueue.size());
    }

    private static AudioItem song(int id, String title) {
        // Registers the URL with the shadow MediaPlayer as media of 1000 ms with no preparation
        // delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return new AudioItem(id, title, "", true, url(id));
    }

    private AudioDetailActivity player(int position, int tag) {
        // Two blank items come first, so the three songs sit at positions 2, 3 and 4. In the test
        // below position 3, Victory chant, lands at queue index 1.
        ArrayList<AudioItem> songs = new ArrayList<>(java.util.Arrays.asList(new AudioItem(), new AudioItem(),
                song(5001, "Club anthem"), song(5002, "Victory chant"), song(5003, "Away day chant")));
        Intent intent = new Intent(app, AudioDetailActivity.class).putParcelableArrayListExtra("songsList", songs)
                .putExtra("position", position).putExtra("tag", tag);
        return Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
    }

    private static void tapRow(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.audio_detail_list);
        // Builds the row's view through the adapter directly instead of laying out the ListView,
        // then clicks that row's play button.
        list.getAdapter().getView(row, null, list).findViewById(R.id.playButton).performClick();
    }

    @Test
    public void thePlayerPlaysPausesSwitchesAndGoesOnToTheNextSong() {
        AudioDetailActivity activity = player(3, 1);
        ServiceController<SongService> service = Robolectric.buildService(SongService.class).create();
        // Delivers the play command the screen sent; the service then plays queue index 1, track
        // 5002.
        deliver(service);
        assertEquals(1, AppState.playingIndex);
        assertTrue(playing(5002));
        assertTrue(TestSupport.texts(activity).contains("Victory chant"));

        // Tapping the row of the song that is playing pauses it.
        tapRow(activity, 1);
        deliver(service);
        assertFalse(SongPlayer.getMediaPlayer().isPlaying());

        // Tapping another row switches the player to that song, index 0 with track 5001.
        tapRow(activity, 0);
        deliver(service);
        assertEquals(0, AppState.playingIndex);
        assertTrue(playing(5001));

        // A finished track moves on to the next index and moves the isPlaying flag in the queue
        // with it.
        shadowOf(SongPlayer.getMediaPlayer()).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppState.playingIndex);
        assertTrue(playing(5002));
        assertTrue(SystemUtils.songQueue.get(1).isPlaying());
        assertFalse(SystemUtils.songQueue.get(0).isPlaying());
    }

    @Test
    public void anOwnAudioCategoryListsItsSongsAndOpensThePlayer() throws Exception {
        // The own-audio tile of the home payload, as the adapters pass it on.
        JsonObject home = JsonParser.parseReader(new FileReader("stubs/data/content/home.json")).getAsJsonObject();
        JsonElement radio = null;
        // Searches the first panel's container items for the one whose source id is 106 and keeps
        // that source object as the category JSON.
        for (JsonElement item : home.getAsJsonArray("panels").get(0).getAsJsonObject().getAsJsonObject("category")
                .getAsJsonObject("container").getAsJsonArray("items"))
            if (item.getAsJsonObject().getAsJsonObject("source").get("id").getAsInt() == 106)
                radio = item.getAsJsonObject().get("source");
        AudioListingActivity activity = start(AudioListingActivity.class, radio.toString(), 200);
        RecyclerView list = loadedList(activity);
        assertTrue(TestSupport.texts(activity).contains("Match Radio"));
        // Tapping row 2's layout opens the player at position 2.
        click(list, 2, R.id.audioItemLayout);
        Intent song = TestSupport.nextStarted(activity);
        assertEquals(AudioDetailActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(2, song.getIntExtra("position", -1));
    }
}
