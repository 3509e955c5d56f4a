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
     * The intent to start when the shown ad is hidden; it waits with AdManager's pending item.
     */
    public static void setPendingIntent(Intent intent) {
        AdManager.setPendingIntent(intent);
    }

    /**
     * The fragment to open in childFrameLayout when the shown ad is hidden.
     */
    public static void showMaxAdAndOpenFragment(Fragment fragment) {
        AdManager.showAdAndOpenFragment(fragment);
    }

    /**
     * Opens the pending fragment now, without an ad.
     */
    public static void showPendingMaxAd(Activity activity) {
        AdManager.showPendingAd(activity);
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
        AdManager.showPendingAd(mActivity);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        interstitialAd.loadAd();
        AdManager.showPendingAd(mActivity);
    }
}
