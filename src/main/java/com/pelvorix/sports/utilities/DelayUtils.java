/*
 * Runs a callback once, after a delay, on the calling thread's Looper.
 */
package com.pelvorix.sports.utilities;

import android.os.Handler;

public class DelayUtils {
    public static interface DelayedTask{

        void execute();
    }


    //Run specfied task after given delay time in milisecond
     public static void runAfterDelay(int delayMillis,final DelayedTask task){
         // The no-argument Handler needs the calling thread to have a Looper, and the task later
         // runs on that thread.
         final Handler handler=new Handler();
         handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                      task.execute();
                }
            }, delayMillis);
     }
}
