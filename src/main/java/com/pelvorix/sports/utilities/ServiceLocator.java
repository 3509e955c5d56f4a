/*
 * Builds the app's one Retrofit client on first use, with the base URL from R.string.main_url, and
 * hands the same instance to every later caller.
 */
package com.pelvorix.sports.utilities;

import android.content.Context;

import com.pelvorix.sports.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client of the content backend (R.string.main_url); create(ApiService.class)
 * gives the service.
 */
public class ServiceLocator {
    private static Retrofit retrofit;

    /**
     * Synchronized, so two threads calling first at once cannot build two clients. The context
     * only matters on the first call. Its application context is used, so the string lookup does
     * not depend on the caller's screen.
     */
    public static synchronized Retrofit getClient(Context context) {
        if (retrofit == null) {
            // Scalars comes before Gson, so String and primitive bodies are read as plain text;
            // every other type goes to Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getApplicationContext().getString(R.string.main_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
