// Stand-in for AppLovin MAX MaxAdView (banner): an empty view; loading it shows nothing.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
