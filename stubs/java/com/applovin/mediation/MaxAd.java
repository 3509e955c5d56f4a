// Stand-in for AppLovin MAX MaxAd: the ad that MAX listeners are told about.
package com.applovin.mediation;

public interface MaxAd {
}
