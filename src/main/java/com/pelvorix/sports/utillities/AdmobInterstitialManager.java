/*
 * Loads one AdMob interstitial at a time into a static slot that every instance shares, using the
 * ID read from GeneralBrowserActivity.appPackageData. getAd hands that ad out only on every N-th
 * call. The full-screen callbacks start a fresh load when an ad is dismissed or fails to show,
 * then launch the intent queued by setNextPageIntent on the activity stored last. A failed load is
 * retried after delayTime seconds, up to retryLimit times. The activity, the queued intent, the
 * loaded ad and the counter are static, so the latest setActivityContext or constructor call
 * decides where navigation starts.
 */
package com.pelvorix.sports.utillities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelvorix.sports.GeneralBrowserActivity;

public class AdmobInterstitialManager {

    // Admob InterstitialID
    private String adUnitId;

    private static final String TAG="AdmobAds";

    /**
     * Null whenever no ad is loaded; the callbacks clear it after dismissal or a failed show, so a
     * shown ad is not handed out again.
     */
    private static InterstitialAd mInterstitialAd;

    /**
     * Started and cleared by the full-screen callbacks, so a queued page opens once, after the ad
     * closes or fails to show.
     */
    private static Intent nextPageIntent;
    private static Activity mActivity;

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
     * Starts at -1 so that the first getAd call raises it to 0 before the threshold check.
     */
    public static int adsCounter = -1;


    public AdmobInterstitialManager(Activity activity){

        mActivity = activity;
        adUnitId = GeneralBrowserActivity.appPackageData.getAdmobInterstitialID();
    }

    public static void setNextPageIntent(Intent nextPageIntent){

        AdmobInterstitialManager.nextPageIntent = nextPageIntent;
    }


    public static void setActivityContext(Activity activity){

        mActivity = activity;

    }

    public void LoadInterstitialAd(){

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                super.onAdLoaded(interstitialAd);

                mInterstitialAd =interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        super.onAdFailedToShowFullScreenContent(adError);

                        mInterstitialAd=null;
                        // Reloads at once so that a later getAd call can find a ready ad.
                        LoadInterstitialAd();

                        // Navigation waits until here so the next page opens behind no ad;
                        // clearing the intent stops a later callback from starting it again.
                        if(nextPageIntent!=null) {
                            mActivity.startActivity(nextPageIntent);
                            AdmobInterstitialManager.nextPageIntent = null;
                        }

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                        super.onAdDismissedFullScreenContent();

                        mInterstitialAd=null;

                        LoadInterstitialAd();

                        if(nextPageIntent!=null) {
                            mActivity.startActivity(nextPageIntent);
                            AdmobInterstitialManager.nextPageIntent = null;
                        }
                    }

                });

                // A success restores the full retry budget for later failures.
                retryAttempt=0;
                Log.i(TAG,"onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                Log.i(TAG,loadAdError.getMessage());
                mInterstitialAd=null;
                // The count rises before RetryAdmobRequestOnFailed checks it, so with retryLimit 2
                // the first and second failures each schedule a reload and the third does not.
                retryAttempt++;

                RetryAdmobRequestOnFailed();
            }
        });
    }



    /**
     * Waits delayTime seconds, 60 giving 60000 ms, then calls LoadInterstitialAd again, but only
     * while retryAttempt is still within retryLimit.
     */
    private void RetryAdmobRequestOnFailed(){

        // Seconds to MilliSeconds on delay
        long retryDelay = (delayTime * 1000);


        if(retryAttempt<=retryLimit){

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    LoadInterstitialAd();
                }

            }, retryDelay);

        }
    }


    /**
     * Each call counts a request, and the ad is returned only when the count reaches
     * appPackageData.getAdsCounter(). With a threshold of 3 the count goes 0, 1, 2, 3, so the 4th
     * call returns the ad and the 7th call is the next. If no ad is loaded when the turn comes,
     * the count still resets and null is returned.
     */
    public static InterstitialAd getAd(){

        adsCounter++;

        if(adsCounter>=GeneralBrowserActivity.appPackageData.getAdsCounter()){

            adsCounter=0;

            if(mInterstitialAd!=null) {
                return mInterstitialAd;
            }
        }

        return null;
    }
}
