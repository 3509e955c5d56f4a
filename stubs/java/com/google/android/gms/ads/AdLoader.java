// Stand-in for Google Mobile Ads SDK AdLoader (native ads): a load reports one stand-in NativeAd
// at once (posted on the main looper).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdLoadedListener = builder.nativeAdLoadedListener;
        this.adListener = builder.adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    public void loadAds(AdRequest adRequest, final int maxNumberOfAds) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                for (int i = 0; i < maxNumberOfAds; i++) {
                    if (nativeAdLoadedListener != null) {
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

                            @Override
                            public String getAdvertiser() {
                                return "Advertiser";
                            }

                            @Override
                            public void destroy() {
                            }
                        });
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
