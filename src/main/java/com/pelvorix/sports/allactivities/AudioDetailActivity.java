/*
 * Sets up playback from the intent's song list and keeps the screen in step with it. onCreate
 * fills the shared SystemUtils.songQueue, flags the chosen song as playing, sets AppState.isLoaded
 * and asks AudioNotifier to play. A DataSetObserver calls onAudioSelectionChanged on every
 * notifyDataSetChanged, so the title and play icon follow the list. Those calls come from the play
 * button and from the SongService broadcast, which is received only between onCreate and
 * onDestroy.
 */
package com.pelvorix.sports.allactivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.AudioListAdapter;
import app.constants.AppConstants;

import com.pelvorix.sports.R;
import com.pelvorix.sports.backgroundservices.SongService;
import com.pelvorix.sports.datamodel.AudioItem;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.utilities.AppState;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.AudioNotifier;
import com.pelvorix.sports.utilities.SystemUtils;

import java.util.ArrayList;

/**
 * The player screen. The songs of "songsList" (after its two leading places for the header and
 * "play all") become the queue of SongService, AppState.playingIndex the song chosen by "position"
 * ("tag" 3, play all: the first song), and the queue is listed with AudioListAdapter.
 */
public class AudioDetailActivity extends AppCompatActivity {

    /**
     * The same list object as SystemUtils.songQueue, so a playing flag changed here is seen by
     * every other user of the queue.
     */
    private ArrayList<AudioItem> songs;
    private AudioListAdapter adapter;
    private TextView titleView;
    private ImageView playButton;

    /** SongService went on to another song or stopped. */
    private final BroadcastReceiver songChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only refreshes the rows; the observer registered in onCreate then refreshes the
            // title and icon as well.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_detail_activity);
        AppUtils.setStatusBarBlack(AudioDetailActivity.this);
        ThemeConfig theme = AppUtils.getObjectPref(getApplicationContext(),
                AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(theme.getColor())));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list must hold at least one song after the two placeholders, and position must point
        // at one of them, or the get call below throws.
        ArrayList<AudioItem> songsList = getIntent().getParcelableArrayListExtra("songsList");
        int position = getIntent().getIntExtra("position", 2);
        int tag = getIntent().getIntExtra("tag", 1);
        SystemUtils.songQueue.clear();
        // Starts at 2 so the two placeholders stay out of the queue, and clears every queued
        // song's flag so only the chosen one is marked below.
        for (int i = 2; i < songsList.size(); i++) {
            songsList.get(i).setPlaying(false);
            SystemUtils.songQueue.add(songsList.get(i));
        }
        // Turns a list position into a queue index by dropping the two placeholders. Position 5
        // gives index 3, and tag 3 gives index 0 whatever the position.
        AppState.playingIndex = tag == 3 ? 0 : position - 2;
        AppState.isLoaded = true;
        songs = SystemUtils.songQueue;
        songs.get(AppState.playingIndex).setPlaying(true);

        titleView = findViewById(R.id.audio_detail_title);
        playButton = findViewById(R.id.audio_detail_play);
        ListView listView = findViewById(R.id.audio_detail_list);
        adapter = new AudioListAdapter(songs, this, this);
        // Every change of the list (a tapped row, the next song) also updates the header.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                onAudioSelectionChanged();
            }
        });
        listView.setAdapter(adapter);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current song's playing flag and has AudioNotifier pause or resume to
                // match. It then refreshes the list, which also switches the icon through the
                // observer.
                AudioItem song = songs.get(AppState.playingIndex);
                if (song.isPlaying()) {
                    song.setPlaying(false);
                    AudioNotifier.pause(AudioDetailActivity.this);
                } else {
                    song.setPlaying(true);
                    AudioNotifier.resume(AudioDetailActivity.this);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Registered after the adapter exists, since the receiver uses it; onDestroy unregisters
        // it.
        registerReceiver(songChangedReceiver, new IntentFilter(SongService.ACTION_SONG_CHANGED));
        AudioNotifier.play(this);
        // Called directly once so the header shows the chosen song before any list change happens.
        onAudioSelectionChanged();
    }

    /** Shows the song at AppState.playingIndex and whether it plays. */
    public void onAudioSelectionChanged() {
        // An index past the end of the queue leaves the last title and icon on screen.
        if (AppState.playingIndex < songs.size()) {
            AudioItem song = songs.get(AppState.playingIndex);
            titleView.setText(song.getTitle());
            playButton.setImageResource(song.isPlaying() ? R.mipmap.ic_pause : R.mipmap.ic_play);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(songChangedReceiver);
        super.onDestroy();
    }
}
