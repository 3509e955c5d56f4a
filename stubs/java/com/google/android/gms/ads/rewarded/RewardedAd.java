// Stand-in for Google Mobile Ads SDK RewardedAd: a load reports a loaded ad at once (posted on the
// main looper). The app only loads rewarded ads.
package com.google.android.gms.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public abstract class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        final RewardedAd ad = new RewardedAd() {
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }
}
