package com.pelvorix.sports.utilities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.constants.AppConstants;

/**
 * Keeps one AppLovin MAX interstitial for every screen, once enabled. A caller shows it and hands
 * over the intent or fragment that opens when the ad is hidden; after that the next ad is loaded.
 */
public class MaxAdHelper implements MaxAdListener {

    private static final String TAG = "MaxAdHelper";

    private static MaxInterstitialAd interstitialAd;
    private static boolean enabled = false;

    private static Activity mActivity;
    private static Intent pendingIntent;
    private static Fragment pendingFragment;

    public MaxAdHelper(Activity activity) {
        mActivity = activity;
        interstitialAd = new MaxInterstitialAd(AppConstants.appLovinInterstitialId, activity);
        interstitialAd.setListener(this);
    }

    /**
     * Once enabled, the ad loads and getInterstitialAd hands it out.
     */
    public void setEnabled(boolean enabled) {
        MaxAdHelper.enabled = enabled;
        if (enabled) {
            interstitialAd.loadAd();
        }
    }

    /**
     * The interstitial while enabled, ready or not; otherwise null.
     */
    public static MaxInterstitialAd getInterstitialAd() {
        if (!enabled) {
            return null;
        }
        return interstitialAd;
    }

    /**
     * The intent to start when the shown ad is hidden.
     */
    public static void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    /**
     * The fragment to open in childFrameLayout when the shown ad is hidden.
     */
    public static void showMaxAdAndOpenFragment(Fragment fragment) {
        pendingFragment = fragment;
    }

    /**
     * Opens the pending fragment now, without an ad.
     */
    public static void showPendingMaxAd(Activity activity) {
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

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.i(TAG, "onAdLoaded");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i(TAG, error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        interstitialAd.loadAd();
        openPending(mActivity);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        interstitialAd.loadAd();
        openPending(mActivity);
    }
}
