/*
 * Static helpers for the app. They cover a rating dialog that can open the store listing or record
 * that a rating was given, and typed wrappers that read and write SharedPreferences. There is also
 * a share chooser, a long toast, and a "no internet" message whose phrases open Wi-Fi or mobile
 * network settings when tapped. The dialog stores its flag through the same preference helpers,
 * under the file and key in Global.
 */
package com.pelvorix.sports.utillities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelvorix.sports.R;

public class Utillities {


    /**
     * Each of the three buttons finishes the activity after its own action, so the dialog ends the
     * screen whatever the choice. Only the neutral button stores true under Global's rating key.
     */
    public static void showRatingDialog(final Activity activity){

        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.rate_our_app));
        builder.setMessage(activity.getString(R.string.rate_message));

        builder.setPositiveButton(activity.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                openAppInStore(activity);
                activity.finish();
            }
        });
        builder.setNeutralButton(activity.getString(R.string.given), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                addBooleanSharedPrefrences(activity, Global.PREFS_FILE, Global.KEY_SharedPrefernces_Rate_Given, true);
                makeToast(activity,"Thanks for your precious feedback!");
                activity.finish();
            }
        });

        builder.setNegativeButton(activity.getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });

        AlertDialog dialog=builder.create();
        dialog.show();


    }


    /**
     * Tries the market: scheme first. If no app handles it, startActivity throws
     * ActivityNotFoundException, and the same package ID is opened through the web store page
     * instead.
     */
    public static void openAppInStore(Activity activity) {

        String appPackageName = activity.getPackageName();

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    public static void addIntSharedPrefrences(Context context, String PREFS_FILE, String KEY, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = settings.edit();
        spe.putInt(KEY, value);
        // commit writes synchronously on the calling thread before returning. The same holds for
        // the two writers below.
        spe.commit();
    }

    public static void addBooleanSharedPrefrences(Context context, String PREFS_FILE, String KEY, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = settings.edit();
        spe.putBoolean(KEY, value);
        spe.commit();
    }


    public static void addStringSharedPrefrences(Context context, String PREFS_FILE, String KEY, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = settings.edit();
        spe.putString(KEY, value);
        spe.commit();
    }


    /**
     * Returns false both when the key is absent and when false was stored.
     */
    public static boolean getBooleanSharedPrefernce(Context context, String PREFS_FILE, String KEY) {
        boolean result = false;
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        if (settings.contains(KEY)) {
            result = settings.getBoolean(KEY, false);
        }
        return result;
    }

    /**
     * Returns -1 when the key is absent, so a missing value differs from a stored 0 but not from a
     * stored -1.
     */
    public static int getIntSharedPrefernce(Context context, String PREFS_FILE, String KEY) {
        int result = -1;
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        if (settings.contains(KEY)) {
            result = settings.getInt(KEY, 0);
        }
        return result;
    }


    /**
     * Returns a single space, not null or an empty string, when the key is absent.
     */
    public static String getStringSharedPrefernce(Context context, String PREFS_FILE, String KEY) {
        String result = " ";
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        if (settings.contains(KEY)) {
            result = settings.getString(KEY, " ");
        }
        return result;
    }


    /**
     * The header goes into EXTRA_SUBJECT and the body into EXTRA_TEXT. The chooser titled "Share
     * using" lets the user pick the target app.
     */
    public static void ShareApp(String header, String messagebody,Context context) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, messagebody);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, header);
        context.startActivity(Intent.createChooser(sendIntent, "Share using"));

    }

    public static void makeToast(Context context,String msg){

        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
    }


    /**
     * Marks the phrases "Wi-Fi" and "Cellular mobile data" as tappable links to the matching
     * settings screens. The spans are found with indexOf plus fixed lengths of 5 and 20, which
     * equal those phrases' lengths. An edit to the message that changes or removes either phrase
     * must update these numbers, or setSpan gets a wrong or negative range.
     */
    public static SpannableString getSpannableString(final Context context){

        String message = "No Internet Connection. Make Sure that Wi-Fi or Cellular mobile data is turned on, then try again";

        SpannableString spanString = new SpannableString(message);
        ClickableSpan wifiSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                try {

                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                    // context that is not an activity, and the given context may be any Context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } catch (Exception e) {
                    // Concatenating with "" yields a String even when getMessage returns null.
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Underlines the phrase so that it reads as a link.
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan mobileDataSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                try {

                    Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } catch (Exception e) {
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        int wifiStartIndex = message.indexOf("Wi-Fi");
        int wifiEndIndex = wifiStartIndex + 5;

        int mobileDataStartIndex = message.indexOf("Cellular mobile data");
        int mobileDataEndIndex = mobileDataStartIndex + 20;

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span. The
        // TextView showing the string needs a movement method such as LinkMovementMethod for the
        // taps to reach these spans.
        spanString.setSpan(wifiSpan, wifiStartIndex, wifiEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(mobileDataSpan, mobileDataStartIndex, mobileDataEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

}
