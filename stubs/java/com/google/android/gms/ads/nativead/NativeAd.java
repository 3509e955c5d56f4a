// Stand-in for Google Mobile Ads SDK NativeAd: the text assets of a native ad (AdLoader hands out
// a stand-in one) and the listener that receives it.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
