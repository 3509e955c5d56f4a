/*
 * Runs as a started service that plays the shared song queue, with AppState.playingIndex as a
 * cursor that other code can also read and move. A start command pauses, resumes or loads the song
 * at the cursor. Loading is asynchronous: onPrepared starts a song only if its playing flag is
 * still set, and onCompletion moves the cursor on until the queue ends. When the queue ends, the
 * service broadcasts a change and stops itself. The MediaPlayer is given to SongPlayer in onCreate
 * and withdrawn in onDestroy before it is released.
 */
package com.pelvorix.sports.backgroundservices;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.pelvorix.sports.allactivities.SongPlayer;
import com.pelvorix.sports.datamodel.AudioItem;
import com.pelvorix.sports.utilities.AppState;
import com.pelvorix.sports.utilities.AudioNotifier;
import com.pelvorix.sports.utilities.SystemUtils;

import java.io.IOException;

/**
 * Plays the queue in SystemUtils.songQueue from AppState.playingIndex and goes on to the next song
 * when one ends. AudioNotifier sends the play, pause and resume actions.
 */
public class SongService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    public static final String ACTION_PLAY = "com.pelvorix.sports.action.PLAY";
    public static final String ACTION_PAUSE = "com.pelvorix.sports.action.PAUSE";
    public static final String ACTION_RESUME = "com.pelvorix.sports.action.RESUME";
    /** Sent when the song at AppState.playingIndex changes or playback stops. */
    public static final String ACTION_SONG_CHANGED = "com.pelvorix.sports.action.SONG_CHANGED";

    /**
     * One player serves the whole life of the service and is reused for every song through reset.
     */
    private MediaPlayer player;
    /** True once a song was handed to the player, so resume has something to start. */
    private boolean loaded;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        SongPlayer.setMediaPlayer(player);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any action other than pause or resume falls through to playSong, as
        // does ACTION_RESUME when nothing has been loaded yet.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PAUSE.equals(action)) {
            if (player.isPlaying()) {
                player.pause();
            }
            AudioNotifier.showPausedNotification(this);
        } else if (ACTION_RESUME.equals(action) && loaded) {
            player.start();
            AudioNotifier.cancelNotification(this);
        } else {
            playSong();
        }
        return START_NOT_STICKY;
    }

    /** Plays the song at AppState.playingIndex of the queue. */
    private void playSong() {
        // An out-of-range cursor, including any cursor on an empty queue, stops the service
        // without touching the player.
        if (AppState.playingIndex < 0 || AppState.playingIndex >= SystemUtils.songQueue.size()) {
            stopSelf();
            return;
        }
        AudioItem song = SystemUtils.songQueue.get(AppState.playingIndex);
        // The flag is set before preparing because onPrepared starts only a song whose flag is
        // still true when preparation finishes.
        song.setPlaying(true);
        AudioNotifier.cancelNotification(this);
        // reset puts the player back into the idle state, so setDataSource is allowed even while
        // another song is playing or preparing.
        player.reset();
        try {
            player.setDataSource(song.getUrl());
            loaded = true;
            AppState.isLoading = true;
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            song.setPlaying(false);
            loaded = false;
            AppState.isLoading = false;
        }
        sendBroadcast(new Intent(ACTION_SONG_CHANGED).setPackage(getPackageName()));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AppState.isLoading = false;
        // A song paused while it was still loading stays paused.
        if (AppState.playingIndex < SystemUtils.songQueue.size()
                && SystemUtils.songQueue.get(AppState.playingIndex).isPlaying()) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The index is checked again because the shared queue can change while a song plays. For
        // example, with three songs and index 2 the finished song clears its flag, 2 + 1 is not
        // below 3, and the service broadcasts and stops.
        if (AppState.playingIndex < SystemUtils.songQueue.size()) {
            SystemUtils.songQueue.get(AppState.playingIndex).setPlaying(false);
        }
        if (AppState.playingIndex + 1 < SystemUtils.songQueue.size()) {
            AppState.playingIndex++;
            playSong();
        } else {
            sendBroadcast(new Intent(ACTION_SONG_CHANGED).setPackage(getPackageName()));
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        SongPlayer.setMediaPlayer(null);
        player.release();
        AudioNotifier.cancelNotification(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
