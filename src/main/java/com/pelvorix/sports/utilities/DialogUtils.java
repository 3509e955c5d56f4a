package com.pelvorix.sports.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

//Dialog utilities class
public class DialogUtils {

     /**
      * Shows a dialog whose only button also finishes the activity. When it is cancelable, back or
      * an outside tap closes it and leaves the activity open.
      */
     public static void showConfirmDialog(final Activity activity, String title, String message, String dismissText, boolean isCancelable){
         AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
         dialog.setTitle(title);
         dialog.setMessage(message);
         dialog.setCancelable(isCancelable);
         dialog.setNegativeButton(dismissText, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        activity.finish();
                 }
            });
         dialog.create().show();
     }
}
