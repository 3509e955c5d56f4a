// Stand-in for Google Mobile Ads SDK RewardedAd: a load reports a loaded ad at once; showing it
// displays nothing and reports it shown, the reward earned, then dismissal (posted on the main
// looper). An ad shows once; showing it again reports a failure to show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    private static final RewardItem REWARD = new RewardItem() {
    };

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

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

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (again) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(
                                new AdError("The ad has already been shown."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(REWARD);
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
