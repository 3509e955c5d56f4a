package com.pelvorix.sports.utilities;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pelvorix.sports.R;

/**
 * Opens what a tapped item leads to: the intent's screen when the intent names one, else the
 * given fragment in the host activity's childFrameLayout. An intent with no component is not
 * started.
 */
public class ActivityNavigator {

    private Activity activity;

    public ActivityNavigator(Activity activity) {
        this.activity = activity;
    }

    public void navigate(Intent intent, Fragment fragment) {
        if (intent != null && intent.getComponent() != null) {
            activity.startActivity(intent);
        } else if (fragment != null) {
            FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            // The same four animations as HomePageFragment.replaceFragment.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
            fragmentTransaction.replace(R.id.childFrameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
