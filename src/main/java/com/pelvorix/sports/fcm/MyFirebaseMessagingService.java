/*
 * Receives Firebase Cloud Messaging events and acts on two of them. When a new token arrives, it
 * builds a Retrofit client and posts the token, along with a value from GameListsModel, to a
 * registration endpoint. When a data message arrives, onMessageReceived copies the payload into
 * instance fields, downloads the optional banner on the calling thread, and calls
 * CreateFinalNotification. That method builds a RemoteViews layout, takes the tap action from
 * getPendingIntent, creates the channel and posts the notification. The fields are the shared
 * state between these steps and persist between messages, so each data message overwrites them
 * before its notification is built.
 */
package com.pelvorix.sports.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.pelvorix.sports.allactivities.ActivityMain;
import com.pelvorix.sports.R;
import com.pelvorix.sports.utillities.GameListsModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static final int fromNotification = 100;
    AppInterface appServiceInterface;

    /**
     * Filled from the payload keys title, message, bannerType, bannerURL and redirectionLink on
     * each data message; a key absent from the payload sets its field to null.
     */
    private String NewBannerImage = null, ShortDesc = null, Title = null, BannerSize = null, RedirectLink = null;
    /**
     * The same id goes to the builder and to the channel created on Oreo and later, so changing it
     * creates a separate channel rather than renaming the existing one.
     */
    private String CHANNEL_ID = "SubscriptionAlerts";
    private String CHANNEL_Name = "Daily Alerts";
    Bitmap SmallImageLogoBitmap = null, BannerImageBitmap = null, NewBannerImageBitmap = null;

    /**
     * Writes one int into the named private preferences file; commit writes synchronously on the
     * calling thread, and its success result is ignored.
     */
    public static void addIntSharedPrefrences(Context context, String prefsName, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public void onNewToken(String refToken) {
        super.onNewToken(refToken);
        // The client is built here, so appServiceInterface is set only once a token arrives and
        // must exist before sendRegistrationToServer runs.
        appServiceInterface = new Retrofit.Builder()
                .baseUrl(GameListsModel.MainExtra.toString() + GameListsModel.NotiChild.toString())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AppInterface.class);
        sendRegistrationToServer(refToken);
    }

    private void sendRegistrationToServer(String token) {
        // Sends the token as RegistrationID and the GameListsModel.MainToken value as packagename;
        // enqueue runs the request asynchronously and returns at once.
        Call<JsonObject> call = appServiceInterface.UserRegistration(token, GameListsModel.MainToken.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> request, Response<JsonObject> response) {
                // A reply matters only when its body carries an error key, whose text is logged;
                // any other body is ignored.
                if (response.body() != null && response.body().has("error"))
                    Log.d(TAG, response.body().get("error").getAsString());
            }

            // Network or conversion failures are dropped with no retry, so the token stays
            // unregistered until the next onNewToken.
            @Override
            public void onFailure(Call<JsonObject> request, Throwable error) {
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Only data payloads are handled; a message with no data keys posts nothing from here.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Title = remoteMessage.getData().get("title");
            ShortDesc = remoteMessage.getData().get("message");
            BannerSize = remoteMessage.getData().get("bannerType");
            NewBannerImage = remoteMessage.getData().get("bannerURL");
            RedirectLink = remoteMessage.getData().get("redirectionLink");

            // The download blocks until the image arrives or fails; a failure leaves the bitmap
            // null, and the notification then shows title and text.
            if (NewBannerImage != null && !NewBannerImage.isEmpty()) {
                NewBannerImageBitmap = getBitmapFromURL(NewBannerImage);
            }

            //*****************Create Notification****************************//

            CreateFinalNotification();
        }

    }

    /**
     * Any exception while building or posting the notification is printed and swallowed, so one
     * bad payload does not end the service.
     */
    private void CreateFinalNotification() {
        try {
            NewBannerImageNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private PendingIntent getPendingIntent() {
        // Keeps the low 28 bits of the clock, which gives a non-negative request code that differs
        // between messages and keeps each PendingIntent distinct; for example, low bits of
        // 0x1234567 give 19088743.
        int randomPIRequestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        Intent notificationIntent;

        // With no link, tapping opens ActivityMain; CLEAR_TOP removes activities above an existing
        // ActivityMain instance.
        if (RedirectLink == null || RedirectLink.isEmpty()) {
            notificationIntent = new Intent(this, ActivityMain.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // Any link containing http opens as a web URI; any other value is treated as a package
            // name.
            if (RedirectLink.contains("http")) {
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(RedirectLink));
            } else {
                // An installed package is launched directly; otherwise the store page for that
                // package is opened.
                boolean appInstalled = appInstalledOrNot(RedirectLink, getApplicationContext());
                if (!appInstalled) {
                    try {
                        notificationIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + RedirectLink));

                    } catch (ActivityNotFoundException anfe) {
                        notificationIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + RedirectLink));
                    }
                } else {
                    notificationIntent = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(RedirectLink);
                }
            }
        }
        // FLAG_ONE_SHOT lets the intent be sent only once.
        return PendingIntent.getActivity(this, randomPIRequestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    private void NewBannerImageNotification() {

        // Uses the time-derived id from createID.
        int notificationId = createID();

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = getPendingIntent();

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Below Jelly Bean nothing inside this block runs, so no notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews view = null;
            // Each size string picks the layout of that banner height. Any other value, such as
            // "-1", or none gets the simple layout.
            switch (String.valueOf(BannerSize)) {
                case "50dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_050);
                    break;
                case "100dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_100);
                    break;
                case "200dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_200);
                    break;
                case "300dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_300);
                    break;
                case "400dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_400);
                    break;
                case "500dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_500);
                    break;
                case "600dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_600);
                    break;
                case "700dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_700);
                    break;
                case "800dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_800);
                    break;
                default:
                    view = new RemoteViews(getPackageName(), R.layout.custom_simple_push_notification);
                    break;
            }


            if (NewBannerImageBitmap != null) {
                view.setImageViewBitmap(R.id.image, NewBannerImageBitmap);

                // Banner layouts of 100dp and above get the image only; the 50dp and simple
                // layouts also get title and text.
                if ("50dp".equalsIgnoreCase(BannerSize) || view.getLayoutId() == R.layout.custom_simple_push_notification) {
                    view.setTextViewText(R.id.title, Title);
                    view.setTextViewText(R.id.text, ShortDesc);
                }
            } else {
                // Without a bitmap, every layout gets its title and text set.
                view.setTextViewText(R.id.title, Title);
                view.setTextViewText(R.id.text, ShortDesc);
            }


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

            notificationBuilder.setSmallIcon(R.mipmap.app_icon);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setSound(sound);
            // Devices before Oreo decide on heads-up display by this priority.
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Black light, 500 ms on and 500 ms off.
            notificationBuilder.setLights(0xff000000, 500, 500);
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationBuilder.setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setStyle(new NotificationCompat.InboxStyle());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //If Oreo then create channel
                int importance = NotificationManager.IMPORTANCE_HIGH;

                // Creating a channel whose id already exists adds no second channel, so doing this
                // on every message keeps a single one.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_Name, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder.setContent(view);


            //Push Windows View Notificaiton
            notificationBuilder.setCustomHeadsUpContentView(view);

            //Android Expand/Collapse Notification
            if ("50dp".equalsIgnoreCase(BannerSize)) {
                // Only 50dp uses a separate expanded layout with title, text and optional image;
                // every other size shows the same view collapsed and expanded.
                RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.custom_simple_push_notification_expand);
                bigView.setTextViewText(R.id.title, Title);
                bigView.setTextViewText(R.id.text, ShortDesc);

                if (NewBannerImageBitmap != null) {
                    bigView.setImageViewBitmap(R.id.image, NewBannerImageBitmap);
                }
                notificationBuilder.setCustomBigContentView(bigView);
            } else {
                notificationBuilder.setCustomBigContentView(view);
            }


            // Clearing the bitmap stops a later message without bannerURL from showing this
            // banner, since the field is set only when a URL is present.
            if (NewBannerImageBitmap != null) {
                NewBannerImageBitmap = null;
            }
            // Posting with an id that is already shown replaces that notification.
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }


    public int createID() {
        Date now = new Date();
        // Formats day of month, hours, minutes and seconds as digits; the 7th at 14:05:09 gives
        // 07140509, which parses to 7140509, and the largest, 31235959, fits in an int. Messages
        // in the same second share an id.
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
    }

    /**
     * Returns null on any IOException, and decodeStream also yields null when the bytes are not an
     * image; the request runs on the caller's thread.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        } finally {
            // Also closes the input stream.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * True when the package manager finds the package, false on NameNotFoundException.
     */
    private boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Retrofit joins NotificationRegister to the base URL set in onNewToken and sends both fields
     * form-encoded.
     */
    public interface AppInterface {
        @FormUrlEncoded
        @POST("NotificationRegister")
        Call<JsonObject> UserRegistration(@Field("RegistrationID") String token, @Field("packagename") String packagename);
    }

}
