/*
 * Holds the preferences file name and the key that records a rating.
 */
package com.pelvorix.sports.utillities;

public class Global {

    //........Sharedpreferences key...........

    public static String PREFS_FILE="PrefsFile";

    public static final String KEY_SharedPrefernces_Rate_Given="rating";

}
