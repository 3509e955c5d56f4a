// Stand-in for Google Mobile Ads SDK AppOpenAd: a load reports a loaded ad at once; showing it
// displays nothing and reports it shown, then dismissed (posted on the main looper). An ad shows
// once; showing it again reports a failure to show.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        final AppOpenAd ad = new AppOpenAd() {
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

    public void show(Activity activity) {
        final boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback == null) {
                    return;
                }
                if (again) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError("The ad has already been shown."));
                    return;
                }
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
