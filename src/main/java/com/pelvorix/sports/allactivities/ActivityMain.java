package com.pelvorix.sports.allactivities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.constants.AppConstants;
import app.home.HomePageFragment;
import app.home.RateUsDialogFragment;

import com.pelvorix.sports.R;
import com.pelvorix.sports.utilities.AppUtils;

/**
 * The main screen: a toolbar under a header, and childFrameLayout, which holds the home screen and
 * every fragment opened from it.
 */
public class ActivityMain extends AppCompatActivity {

    public static Toolbar toolbar;
    public View headerView;
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        headerView = findViewById(R.id.headerView);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.titleView);
        setSupportActionBar(toolbar);

        // The intent's data is the home screen's link; the launcher gives none, so it gets null.
        String url = getIntent().getDataString();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.childFrameLayout, new HomePageFragment(url))
                .commit();
    }

    /**
     * Back closes an opened fragment first. On the home screen it shows the rating dialog until
     * the "rating" preference is true, and only then leaves.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            boolean rated = AppUtils.getBooleanPref(this, AppConstants.PREFS_NAME, "rating");
            if (!rated)
                new RateUsDialogFragment().show(getSupportFragmentManager(), RateUsDialogFragment.TAG);
            else
                super.onBackPressed();
        }
    }
}
