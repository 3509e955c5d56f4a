/*
 * Sends play, pause and resume commands to SongService as explicit service intents whose action
 * names the command, and posts or removes one notification that shows the song at
 * AppState.playingIndex in SystemUtils.songQueue is paused. The fixed notification id makes each
 * new paused notification replace the last one, and cancelNotification removes it.
 */
package com.pelvorix.sports.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvorix.sports.R;
import com.pelvorix.sports.backgroundservices.SongService;

/**
 * Drives SongService: play the song at AppState.playingIndex, pause and resume it, and the notification
 * that tells the song is paused.
 */
public class AudioNotifier {

    private static final String CHANNEL_ID = "audio";
    /**
     * One fixed id, so showPausedNotification replaces any earlier notification of its own and
     * cancelNotification can find it.
     */
    private static final int NOTIFICATION_ID = 1001;

    public static void play(Context context) {
        send(context, SongService.ACTION_PLAY);
    }

    public static void pause(Context context) {
        send(context, SongService.ACTION_PAUSE);
    }

    public static void resume(Context context) {
        send(context, SongService.ACTION_RESUME);
    }

    /**
     * The intent names SongService directly; the action tells the service which command to run,
     * and startService delivers it to the running service or starts it first.
     */
    private static void send(Context context, String action) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /** Shows that the current song of the queue is paused. */
    public static void showPausedNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating a channel with an id that
        // already exists does not add a second one. Older versions build without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String title = context.getString(R.string.app_name);
        // Falls back to the app name when the index is outside the queue, for example playingIndex
        // -1 or an empty queue, so get never runs out of range.
        if (AppState.playingIndex >= 0 && AppState.playingIndex < SystemUtils.songQueue.size()) {
            title = SystemUtils.songQueue.get(AppState.playingIndex).getTitle();
        }
        builder.setSmallIcon(R.mipmap.ic_pause)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.song_paused))
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
