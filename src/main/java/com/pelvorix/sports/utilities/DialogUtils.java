/*
 * Shows a message dialog whose single button closes both the dialog and the calling activity.
 */
package com.pelvorix.sports.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

//Dialog utilities class
public class DialogUtils {

     public static void showConfirmDialog(final Activity activity, String title, String message, String dismissText, boolean isCancelable){
         AlertDialog.Builder builder=new AlertDialog.Builder(activity);
         builder.setTitle(title);
         builder.setMessage(message);
         builder.setCancelable(isCancelable);
         // Only this button finishes the activity. When isCancelable is true, back or an outside
         // tap closes just the dialog.
         builder.setNegativeButton(dismissText, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        activity.finish();
                 }
            });
         builder.create().show();
     }
}
