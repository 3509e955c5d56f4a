// Stand-in for AppLovin MAX MaxError: an error's message.
package com.applovin.mediation;

public interface MaxError {

    String getMessage();
}
