// Stand-in for AppLovin SDK AppLovinSdkConfiguration: the configuration handed to the
// initialisation listener (it holds nothing).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
