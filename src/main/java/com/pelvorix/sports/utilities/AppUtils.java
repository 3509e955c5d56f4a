/*
 * Static helpers shared across screens: checking and launching packages or their store listing,
 * reading and writing SharedPreferences in a named private file, sending the contact form through
 * the Retrofit ApiService, common dialogs and toasts, browser launches, and formatting of playback
 * times. openAppOrStore builds on isPackageInstalled and launchApp, and showRateDialog builds on
 * openPlayStore and putBooleanPref. Preference getters return a fixed fallback when the key is
 * absent: false, -1, null or a single space. Methods that start activities or show UI need a
 * Context or Activity able to do so.
 */
package com.pelvorix.sports.utilities;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.api.ApiService;
import app.constants.AppConstants;
import com.google.gson.Gson;

import com.pelvorix.sports.R;
import com.pelvorix.sports.GeneralBrowserActivity;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

 public class AppUtils {
	/**
	 * Holds the dialog from the most recent createLoadingDialog call, and each call replaces it.
	 */
	public static AlertDialog loadingDialog;
	public static int adTapCount=-1;

	/**
	 * The two overloads have identical bodies, and Java picks this more specific one for an
	 * Activity argument. Presence is inferred from getPackageInfo returning at all, since
	 * NameNotFoundException is the only signal of absence.
	 */
	public static boolean isPackageInstalled(String packageName,Activity ctx) {
    	PackageManager pm=ctx.getPackageManager();
    	
    	try
    	{
    	    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    	    return true;
    	}
    	catch(PackageManager.NameNotFoundException e)
    	{
    	    return false;
    	}
    }
    public static boolean isPackageInstalled(String packageName,Context ctx) {
    	PackageManager pm=ctx.getPackageManager();
    	
    	try
    	{
    	    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    	    return true;
    	}
    	catch(PackageManager.NameNotFoundException e)
    	{
    	    return false;
    	}
    }
    
    /**
     * Opens the app if it is installed, and otherwise its store listing. The market scheme is
     * tried first, and when no app handles it (ActivityNotFoundException) the web listing address
     * is opened instead.
     */
    public static void openAppOrStore(String pname,Activity ctx){
    	if(isPackageInstalled(pname,ctx)){
    		launchApp(pname,ctx);
    	}else{
    		try {
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+pname));
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
               ctx.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + pname)));
            }
    		
    	}
    }
    public static void launchApp(String pname,Activity ctx){
    		Intent intent=ctx.getPackageManager().getLaunchIntentForPackage(pname);
    		ctx.startActivity(intent);
    	
    	
    }
    /**
     * Same store fallback as openAppOrStore, but for this app's own package.
     */
    public static void openPlayStore(final Activity ctx){
    	String packageName=ctx.getPackageName();
    	try {
    	    ctx.startActivity(
    	            new Intent(Intent.ACTION_VIEW,
    	                    Uri.parse("market://details?id=" + packageName)));
    	} catch (ActivityNotFoundException anfe) {
    	    ctx.startActivity(new Intent(
    	            Intent.ACTION_VIEW,
    	            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
    	}
    	
    }
    public static void putBooleanPref(Context ctx,String pref,String key,boolean value){
    	SharedPreferences pf=ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor=pf.edit();
    	editor.putBoolean(key, value);
    	// commit writes synchronously, so the value is stored when the method returns.
    	// putObjectPref uses apply instead, which returns before the write finishes.
    	editor.commit();
    	return;
    }
    public static void putIntPref(Context ctx,String pref,String key,int value){
    	SharedPreferences pf=ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor=pf.edit();
    	editor.putInt(key, value);
    	editor.commit();
    	return;
    }
    public static void putStringPref(Context ctx,String pref,String key,String value){
    	SharedPreferences pf=ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor=pf.edit();
    	editor.putString(key, value);
    	editor.commit();
    	return;
    }
    /**
     * A stored false and an absent key both give false, so callers cannot tell them apart.
     */
    public static boolean getBooleanPref(Context ctx,String pref,String key){
    	SharedPreferences pf=ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
    	if(pf.contains(key)){
    		return pf.getBoolean(key, false);
    	}else{
    		
    		return false;
    	}
    	
    }


    public static int getIntPref(Context ctx,String pref,String key){
     SharedPreferences pf=ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
     if(pf.contains(key)){
        return pf.getInt(key, 0);
     }
     // An absent key yields -1, which separates "never stored" from a stored 0 unless -1 itself
     // was stored.
     return -1;
    }

    /**
     * Reads the JSON string written by putObjectPref and rebuilds it with Gson. cls must match the
     * type that was stored, and an absent key gives null.
     */
    public static <GenericClass> GenericClass getObjectPref(Context ctx, String pref, String key, Class<GenericClass> cls){
    	SharedPreferences pf=ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
    	if(pf.contains(key)){
    		Gson g=new Gson();
    		String s= pf.getString(key,"");
    		return g.fromJson(s, cls);

    	
    	}else{
    		
    		return null;
    	}
    
    }


    public static String getStringPref(Context ctx,String pref,String key){
    	SharedPreferences pf=ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
    	if(pf.contains(key)){
    		// An absent key gives a single space rather than null, and a stored value comes back
    		// unchanged.
    		return pf.getString(key, " ");
    	}else{
    		
    		return " ";
    	}
    	
    }

    /**
     * Serializes the value to a JSON string with Gson so that getObjectPref can rebuild it. apply
     * queues the write and returns at once.
     */
    public static void putObjectPref(Context ctx, String pref, String key, Object value){
    	SharedPreferences pf=ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor=pf.edit();
    	Gson g=new Gson();
    	editor.putString(key, g.toJson(value));
    	editor.apply();
    }

    public static void submitForm(Context ctx,String fname,String femail,String fsubject,String fmessage,String fmobile){
    	if(NetworkUtils.isNetworkAvailable(ctx)){
                 // Nothing is sent while offline. Device and subscription id come from the prefs file named
                 // after the package and are " " if never stored. Mobile is passed third, before
                 // subject and message.
                 ServiceLocator.getClient(ctx).create(ApiService.class)
                .submitContactForm(fname,femail,fmobile,fsubject,fmessage, AppUtils.getStringPref(ctx,ctx.getPackageName(),AppConstants.DEVICE_ID_KEY), AppUtils.getStringPref(ctx,ctx.getPackageName(),AppConstants.SUBSCRIPTION_ID_KEY))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> apiCall, Throwable throwable) {
                      // Failures are only logged, using the throwable's cause, which can be null.
                      // The caller learns nothing of the outcome.
                      Log.d("exception",String.valueOf(throwable.getCause()));
                    }
                    @Override
                    public void onResponse(Call<String> apiCall, Response<String> apiResponse) {
                       // Only a non-null body is logged. Retrofit leaves the body null for
                       // unsuccessful HTTP responses.
                       if(apiResponse.body()!=null){
                         Log.d("exception",apiResponse.body());
                       }
                    }
                });
    	}
      }
    
    public static  void setStatusBarBlack(Activity ctx){
    	 // setStatusBarColor exists only from Lollipop on, so older devices keep their default
    	 // bar.
    	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    	        Window window=ctx.getWindow();
    	        window.setStatusBarColor(Color.BLACK);
    	    }
    }

    /**
     * Every button finishes the activity. Only "given" stores true under "rating" in PREFS_NAME,
     * which getBooleanPref can read later.
     */
    public static void showRateDialog(final Activity ctx){
        AlertDialog.Builder dialog=new AlertDialog.Builder(ctx);
        dialog.setTitle(ctx.getString(R.string.rate_our_app));
        dialog.setMessage(ctx.getString(R.string.rate_message));
        dialog.setPositiveButton(ctx.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openPlayStore(ctx);
				ctx.finish();
			}

		});
        dialog.setNeutralButton(ctx.getString(R.string.given), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.putBooleanPref(ctx, AppConstants.PREFS_NAME, "rating",true);
				 AppUtils.showToast(ctx,"Thanks for your precious feedback!");
				ctx.finish();
			}
		});
        dialog.setNegativeButton(ctx.getString(R.string.exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
				ctx.finish();
			}

		});


        dialog.create().show();
    }
    /**
     * The shared text is the packageName argument as given, offered through a system chooser.
     */
    public static void shareApp(String packageName,Activity ctx){
    	Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,packageName);
        ctx.startActivity(Intent.createChooser(intent,"Share this App"));
    }

    public static void showToast(Context ctx, String message){
       Toast.makeText(ctx,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Behaves exactly like showToast, a LENGTH_LONG toast.
     */
    public static void showToastMessage(Context ctx, String message){
       Toast.makeText(ctx,message,Toast.LENGTH_LONG).show();
    }


    /**
     * Builds a non-cancelable SpotsDialog with the ads delay message. It is only created here, so
     * the caller shows and dismisses it.
     */
    public static AlertDialog createLoadingDialog(Context ctx){
    	loadingDialog =new SpotsDialog.Builder()
    	.setContext(ctx)
    	.setMessage(R.string.ads_delay_message)
    	.setCancelable(false)
    	.build();

    	return loadingDialog;
    }

    /**
     * Reads the query parameter named exactly "VideoID". Uri.getQueryParameter returns null when
     * the link has no such parameter.
     */
    public static String getYoutubeVideoId(String youtubeLink){
        Uri videoUri = Uri.parse( youtubeLink );
        return videoUri.getQueryParameter("VideoID");
    }

    public static void openInBrowser(String url,Activity ctx){
    	if(!url.contains("http")){
    		url="http://"+url;
    	}
    	Intent intent=new Intent(ctx,GeneralBrowserActivity.class);
    	// GeneralBrowserActivity receives the address under the extra "link".
    	intent.putExtra("link", url);
    	ctx.startActivity(intent);
    }
    // percentage computed on whole seconds
    public static int calculatePercent(long played,long duration){
    	// Both values are truncated to whole seconds before dividing. Played 30500 and duration
    	// 61999 give 30/61, about 0.4918, which yields 49.
    	return (int)((double)(int)(played/1000)/(int)(duration/1000)*100);
    }
    /**
     * Hours, minutes and seconds are split off in turn. For example, 3725000 ms gives hr 1, min 2,
     * sec 5, so "1:2:05", and 65000 gives "1:05".
     */
    public static String formatDuration(long duration) {

    	final long hr = MILLISECONDS.toHours(duration);
    	final long min = MILLISECONDS.toMinutes(duration - HOURS.toMillis(hr));
    	final long sec = MILLISECONDS.toSeconds(duration - HOURS.toMillis(hr) - MINUTES.toMillis(min));

    	// The hour part appears only when it is non-zero, minutes are never padded, and seconds
    	// are padded to two digits.
    	return (hr > 0 ? (hr + ":") : "")
    	       + min +
    	       ":" + (sec < 10 ? ("0" + sec) : sec);

    }
    
    public static SpannableString createNoInternetMessage(final Context context){
    	SpannableString wordToSpan =new SpannableString("No Internet Connection. Make Sure that Wi-Fi or Cellular mobile data is turned on, then try again");
    	ClickableSpan wifiSpan = new ClickableSpan(){
    	    @Override
    	    public void onClick(View widget)
    	    {
    	       
    	        try {
					Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
			        // NEW_TASK is required because the context may not be an Activity, and
			        // starting an activity from a non-Activity context needs it.
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        context.startActivity(intent);
				 } catch (Exception e) {
					 
					 // Any failure to open settings is shown as a toast with the exception
					 // message.
					 AppUtils.showToast(context, ""+e.getMessage());
				}
    	    }
    	
    	    @Override
    	    public void updateDrawState(TextPaint ds) {
    	    	super.updateDrawState(ds);
    	        // Adds an underline on top of the default link styling.
    	        ds.setUnderlineText(true);
    	     
    	    }
    	};
    	ClickableSpan networkSpan = new ClickableSpan()
    	{
    	    @Override
    	    public void onClick(View widget)
    	    {
    	       
    	        try{
    	        Intent networkStateIntent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
    	        networkStateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	        context.startActivity(networkStateIntent);
    	      }
    	   
    	      catch (Exception e) {
                  AppUtils.showToast(context, ""+e.getMessage());
    	      }
    	    }
    	
    	    @Override
    	    public void updateDrawState(TextPaint ds) {
    	    	super.updateDrawState(ds);
    	        ds.setUnderlineText(true);
    	       
    	    }
    	};
    	// The offsets index the literal text: 39 to 44 covers "Wi-Fi" and 48 to 68 covers
    	// "Cellular mobile data". Any edit to the message text shifts them.
    	wordToSpan.setSpan(wifiSpan, 39, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	wordToSpan.setSpan(networkSpan,48, 68 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	return wordToSpan;
    }


}
