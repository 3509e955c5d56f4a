/*
 * Wraps a single AppLovin MaxInterstitialAd kept in a static field, which the first constructor
 * builds when a non-empty ID is set in appPackageData. That constructor's instance is registered
 * as its listener. createAd starts a load on request. getAd returns the ad only on every N-th call
 * and only if it is ready. When the ad is hidden or fails to display, onAdHidden loads the next ad
 * and starts the queued intent on mActivity. A failed load is retried after delayTime seconds, up
 * to retryLimit times.
 */
package com.pelvorix.sports.utillities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.pelvorix.sports.GeneralBrowserActivity;

public class AppLovinInterstitialManager implements MaxAdListener {

    private static MaxInterstitialAd interstitialAd;

    // Applovin Interstitial Ad ID
    private String adUnitId;

    ///////////////////////////////////////////////////////////////////////////
    //////////// Public Fields
    ///////////////////////////////////////////////////////////////////////////

    // Number of times we want to retry loading ad on failure
    public int retryLimit = 2;

    // ON Ad Loading Failed, Retry ad after delay(in Seconds)
    public int delayTime = 60;


    ///////////////////////////////////////////////////////////////////////////
    //////////// Private Fields
    ///////////////////////////////////////////////////////////////////////////

    // Retry attempts count
    private int retryAttempt = 0;

    /**
     * Starts at -1 so that the first getAd call raises it to 0.
     */
    public static int adsCounter = -1;


    public static Activity mActivity;
    private static Intent nextPageIntent;
    private static Fragment nextPageFragment;



    public static void setNextPageIntent(Intent nextPageIntent){

        AppLovinInterstitialManager.nextPageIntent = nextPageIntent;
    }

    public static void setNextPageFragment(Fragment nextPageFragment){

        AppLovinInterstitialManager.nextPageFragment = nextPageFragment;
    }

    public static void setActivityContext(Activity activity){

        AppLovinInterstitialManager.mActivity = activity;
    }


    public AppLovinInterstitialManager(Activity activity){


        mActivity = activity;
        adUnitId = GeneralBrowserActivity.appPackageData.getApplovinInterstitialID();

        // Only the first instance given a usable ID creates the shared ad and becomes its
        // listener. Later instances reuse that ad, so callbacks and the retry count stay on the
        // first instance.
        if(interstitialAd==null&&(adUnitId!=null&&!adUnitId.isEmpty())) {

            interstitialAd = new MaxInterstitialAd(adUnitId, mActivity);
            interstitialAd.setListener(this);
        }
    }

    /**
     * Loads only when the caller asks, the shared ad exists (it has an ID) and no ad is ready yet.
     */
    public void createAd(boolean loadIfNotReady){

        if(interstitialAd!=null&&!interstitialAd.isReady()&&loadIfNotReady)
            interstitialAd.loadAd();
    }



    /**
     * Follows the same count rule as the AdMob manager, but also requires isReady. With a
     * threshold of 2, the first two calls return null and the third resets the count, returning
     * the ad if it has finished loading.
     */
    public static MaxInterstitialAd getAd(){

        adsCounter++;

        if(adsCounter>=GeneralBrowserActivity.appPackageData.getAdsCounter()){

            adsCounter=0;

            if(interstitialAd!=null&&interstitialAd.isReady()) {
                return interstitialAd;
            }
        }

        return null;

    }










    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        // Reset in onAdLoaded. With retryLimit 2, the first two failures each schedule a reload
        // and the third gives up.
        retryAttempt++;
        long retryDelay = (delayTime * 1000);


        if(retryAttempt<=retryLimit){

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    AppLovinInterstitialManager.interstitialAd.loadAd();
                }

            }, retryDelay);
        }

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.e("onAdDisplayFailed","onAdDisplayFailed");
        // Goes on as after a shown ad: a new ad loads and the queued intent starts.
        onAdHidden(ad);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.e("onAdDisplayed","onAdDisplayed");
    }

    @Override
    public void onAdClicked(MaxAd ad) {

        Log.e("onAdClicked","onAdClicked");
    }

    @Override
    public void onAdHidden(MaxAd ad) {

        Log.e("onAdHidden","onAdHidden");

        // Reloads right after the ad closes, so the shared ad can be ready for the next getAd
        // turn.
        interstitialAd.loadAd();

        // The intent is cleared after it starts, so it opens only once.
        if(nextPageIntent!=null) {
            mActivity.startActivity(nextPageIntent);
            AppLovinInterstitialManager.nextPageIntent = null;
        }

    }
}
