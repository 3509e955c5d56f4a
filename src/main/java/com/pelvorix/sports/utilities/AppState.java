/*
 * Process-wide mutable state in static fields: the current AudioItem list and the index being
 * played, two Handlers, and notification and loading flags.
 */
package com.pelvorix.sports.utilities;

import android.os.Handler;

import com.pelvorix.sports.datamodel.AudioItem;

import java.util.ArrayList;

//Global application state variables 
public class AppState {
    public static ArrayList<AudioItem> videos=new ArrayList<>();
    public static int playingIndex=0;
    public static Handler mainHandler;
    public static Handler backgroundHandler;
    public static boolean notifyEnabled=true;
    public static boolean isLoading=false;
    public static boolean isLoaded=false;


}
