// Stand-in for AppLovin MAX MaxAdView (banner): an empty view; a load reports the banner loaded at
// once (posted on the main looper).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(new MaxAd() {
                        @Override
                        public String getAdUnitId() {
                            return adUnitId;
                        }

                        @Override
                        public String getNetworkName() {
                            return "AppLovin";
                        }
                    });
                }
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        listener = null;
    }
}
