package com.pelvorix.sports.utilities;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.constants.AppConstants;

/**
 * Native and rewarded ads. The AdMob native ad is kept for every screen that shows one in a
 * TemplateView; the other native slots load their own ad into the views they are given.
 */
public class AdManager2 {

    private static final String TAG = "AdManager2";

    private static Activity mActivity;
    private static NativeAd nativeAd;
    private static RewardedAd rewardedAd;

    public AdManager2(Activity activity) {
        mActivity = activity;
    }

    /**
     * Loads the AdMob native ad and, when a rewarded id is set, the rewarded ad.
     */
    public static void loadAd() {
        AdLoader adLoader = new AdLoader.Builder(mActivity, AppConstants.admobNativeId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

        if (!AppConstants.admobRewardedId.isEmpty()) {
            RewardedAd.load(mActivity, AppConstants.admobRewardedId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, loadAdError.getMessage());
                    rewardedAd = null;
                }
            });
        }
    }

    /**
     * The loaded AdMob native ad, or null when none is loaded.
     */
    public static NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Loads a native ad of the native id into the ad layout inside the container.
     */
    public void loadNativeAd(FrameLayout container, LinearLayout adLayout) {
        showNativeAd(adLayout, null);
    }

    /**
     * Loads a native ad of the native id into the container and hides the placeholder once it
     * is shown.
     */
    public void showFacebookNativeAd(FrameLayout container, TextView placeholder) {
        showNativeAd(container, placeholder);
    }

    private void showNativeAd(final ViewGroup adHolder, final View placeholder) {
        AdLoader adLoader = new AdLoader.Builder(mActivity, AppConstants.fbNativeId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        TemplateView template = new TemplateView(mActivity);
                        template.setNativeAd(ad);
                        adHolder.removeAllViews();
                        adHolder.addView(template);
                        if (placeholder != null) {
                            placeholder.setVisibility(View.GONE);
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
