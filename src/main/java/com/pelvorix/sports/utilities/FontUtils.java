/*
 * Loads the app's Lato regular and light typefaces from the assets Fonts folder; each call creates
 * a new Typeface.
 */
package com.pelvorix.sports.utilities;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two typefaces from assets/Fonts.
 */
public class FontUtils {

    public static Typeface getRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
    }

    public static Typeface getLightFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
    }
}
