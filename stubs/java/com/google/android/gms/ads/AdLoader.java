// Stand-in for Google Mobile Ads SDK AdLoader (native ads): a load reports one stand-in NativeAd
// at once (posted on the main looper).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The library fetches an ad over the network and can report failure to an AdListener; here every
 * load succeeds with a fixed ad, and the AdRequest is ignored.
 */
public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdLoadedListener = builder.nativeAdLoadedListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAdLoadedListener.onNativeAdLoaded(new NativeAd() {
                    @Override
                    public String getHeadline() {
                        return "Test ad";
                    }

                    @Override
                    public String getBody() {
                        return "A stand-in native ad for " + adUnitId;
                    }

                    @Override
                    public String getCallToAction() {
                        return "Open";
                    }
                });
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
