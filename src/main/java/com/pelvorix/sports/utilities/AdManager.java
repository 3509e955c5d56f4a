package com.pelvorix.sports.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.constants.AppConstants;

/**
 * Keeps one loaded AdMob interstitial for every screen. A caller shows it and hands over the
 * intent or fragment that opens when the ad closes; after that the next ad is loaded.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    // Static, so the ad and what opens after it are shared by all instances.
    private static InterstitialAd mInterstitialAd;
    private static Intent pendingIntent;
    private static Fragment pendingFragment;

    // The app's screen in front, which the pending intent or fragment opens from.
    private static Activity mActivity;
    private static boolean tracking = false;

    public AdManager(Activity activity) {
        mActivity = activity;
        if (!tracking) {
            tracking = true;
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Only the app's own screens; the ad's own full-screen activity is skipped.
                    if (activity instanceof FragmentActivity) {
                        mActivity = activity;
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mActivity, AppConstants.admobInterstitialId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;
                        loadAd();
                        openPending(mActivity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitialAd = null;
                        loadAd();
                        openPending(mActivity);
                    }
                });
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * The loaded interstitial, or null when none is loaded.
     */
    public static InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    /**
     * The intent to start when the shown ad closes.
     */
    public static void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    /**
     * The fragment to open in childFrameLayout when the shown ad closes.
     */
    public static void showAdAndOpenFragment(Fragment fragment) {
        pendingFragment = fragment;
    }

    /**
     * Opens the pending fragment now, without an ad.
     */
    public static void showPendingAd(Activity activity) {
        openPending(activity);
    }

    // What is pending opens once and is then cleared.
    private static void openPending(Activity activity) {
        Intent intent = pendingIntent;
        Fragment fragment = pendingFragment;
        pendingIntent = null;
        pendingFragment = null;
        new ActivityNavigator(activity).navigate(intent, fragment);
    }
}
