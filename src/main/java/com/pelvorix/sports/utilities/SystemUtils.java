package com.pelvorix.sports.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.pelvorix.sports.datamodel.Album;
import com.pelvorix.sports.datamodel.AudioItem;

import java.util.ArrayList;

//A class used to write system specific operations
public class SystemUtils {

   /**
    * An app-wide mutable list that starts empty.
    */
   public static ArrayList<AudioItem> songQueue=new ArrayList<>();//song queue the playback service plays

    //check if current device is greater than or equal to jelly bean
     public static boolean isJellyBean(){
      return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
     }

     public static boolean isIceCreamSandwich(){
         return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH);
     }

     //convert list of album to list of videos
    public static ArrayList<AudioItem> convertToVideos(ArrayList<Album> albums){
         // Copies each album field by field into a new item marked not playing, keeping the input
         // order. A null list throws.
         ArrayList<AudioItem> videos=new ArrayList<>();
         for(Album a:albums){
             AudioItem v=new AudioItem();
             v.setId(a.getId());
             v.setPlaying(false);
             v.setTitle(a.getTitle());
             v.setDescription( a.getDescription());
             v.setImageUrl( a.getImageUrl());
             v.setUrl(a.getUrl());
             v.setCategory( a.getCategory());
             v.setDuration( a.getDuration());
             v.setType( a.getType());
             v.setSource( a.getSource());
             videos.add(v);
         }

         return videos;
    }
    //Check if given service is running or not
    public static boolean isServiceRunning(String className,Context context){
         ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name. From Android 8 on, the system lists only this
        // app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        if (className.equals(service.service.getClassName())) {
            return true;
        }
    }
    return false;
}

}
