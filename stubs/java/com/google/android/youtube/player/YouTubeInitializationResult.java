// Stand-in for the YouTube Android Player API YouTubeInitializationResult: why initialising failed.
// Initialising here always succeeds, so no result is ever handed on.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    ;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube player error: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
