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
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        final RewardedAd ad = new RewardedAd(adUnitId) {
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public RewardItem getRewardItem() {
        return REWARD;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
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
                                new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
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
