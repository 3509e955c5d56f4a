/*
 * Counts the app's started screens through the lifecycle callbacks and remembers the latest one
 * started or resumed. When the count goes from zero to one, showAdIfAvailable shows the loaded
 * app-open ad on that screen, or starts a load if none is ready. After the ad is dismissed or
 * fails to show, it is dropped and a new one is fetched, so at most one ad is held at a time.
 * Loading starts in the constructor, with whatever id AppConstants.admobAppOpenId holds at that
 * moment.
 */
package com.pelvorix.sports.Application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.constants.AppConstants;

/**
 * Loads an AdMob app-open ad and shows it each time the app comes back to the foreground, that is
 * when one of its screens starts while none was started. It registers itself with the
 * application when created.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";

    private final Application myApplication;
    /**
     * Null until a load succeeds and again after each show; fetchAd skips loading while an ad is
     * held.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * True while the ad is on screen, so a second start cannot show it twice.
     */
    private boolean isShowingAd = false;
    /**
     * The screen the ad is shown on; cleared when that screen is destroyed.
     */
    private Activity currentActivity;

    // It is created from a screen in front, so one screen counts as started.
    private int startedActivities = 1;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.load(myApplication, AppConstants.admobAppOpenId, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only logged; the next return to the foreground tries
                        // again through showAdIfAvailable.
                        Log.i(LOG_TAG, loadAdError.getMessage());
                    }
                });
    }

    private void showAdIfAvailable() {
        // Busy or nothing loaded: only start a load, so an ad can be ready for the next return.
        if (isShowingAd || appOpenAd == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the used ad lets fetchAd load a fresh one.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // Back from the background: no screen of the app was started before this one.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pairs with onActivityStarted, e.g. the only screen stops (1 to 0), then starts again: 0
        // is seen, the count becomes 1 and the ad is shown.
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
