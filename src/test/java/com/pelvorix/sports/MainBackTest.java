/*
 * Drives ActivityMain under Robolectric to check its back-press order. A pushed WebPageFragment is
 * popped first. The next back shows RateUsDialogFragment, whose buttons open the store listing,
 * dismiss the dialog, or finish the activity. Once the "rating" preference is true, back no longer
 * shows the dialog. setUp starts the local server before each test, and both touch and rateUs idle
 * the main looper so that posted transactions and clicks have run before assertions read the
 * fragment manager.
 */
package com.pelvorix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvorix.sports.allactivities.ActivityMain;
import com.pelvorix.sports.utilities.ActivityNavigator;
import com.pelvorix.sports.utilities.AdManager2;
import com.pelvorix.sports.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.constants.AppConstants;
import app.home.RateUsDialogFragment;
import app.home.WebPageFragment;

/** Back in ActivityMain: an opened fragment first, then the rating dialog until rated, then leave. */
@RunWith(RobolectricTestRunner.class)
public class MainBackTest {

    @Before
    public void setUp() {
        // Runs before each test so the requests ActivityMain makes on creation have a server on
        // port 8089 to answer them.
        TestSupport.startServer();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up go at (1,1) with one shared timestamp, straight to the view itself, so
        // the view's own click handling runs without any hit-testing from the window.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        // Idling afterwards runs whatever the click posted, such as a dialog dismissal or an
        // activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RateUsDialogFragment rateUs(ActivityMain main) {
        // Idling first lets a pending show or dismiss commit, so a null result means the dialog is
        // really gone rather than not yet added.
        shadowOf(Looper.getMainLooper()).idle();
        return (RateUsDialogFragment) main.getSupportFragmentManager().findFragmentByTag(RateUsDialogFragment.TAG);
    }

    @Test
    public void backClosesFragmentThenAsksForRatingUntilRated() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Waits for both the native ad and the stored adsensaccess settings, because the dialog is
        // later expected to show its admobNative view.
        TestSupport.waitFor(() -> AdManager2.getNativeAd() != null
                && AppUtils.getObjectPref(main, AppConstants.PREFS_NAME, "adsensaccess", Object.class) != null);
        new ActivityNavigator(main).navigate(new Intent(), new WebPageFragment(TestSupport.URL + "files/page.html"));
        shadowOf(Looper.getMainLooper()).idle();
        // The navigator puts the fragment on the back stack, which leaves exactly one entry for
        // the first back to pop.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        main.onBackPressed();
        assertNull(rateUs(main));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        // With the back stack now empty, back shows the rating dialog instead of leaving.
        main.onBackPressed();
        View dialog = rateUs(main).getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.admobNative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ReservedForAds).getVisibility());
        touch(dialog.findViewById(R.id.tv_rate_us));
        assertEquals("market://details?id=com.pelvorix.sports", TestSupport.nextStarted(main).getDataString());
        // A null here proves that Rate us started exactly one intent, the market URI for this
        // package.
        assertNull(TestSupport.nextStarted(main));
        touch(dialog.findViewById(R.id.tv_not_now));
        assertNull(rateUs(main));

        // Not now only dismissed the dialog, so this back asks again, and Sure then finishes the
        // activity.
        main.onBackPressed();
        touch(rateUs(main).getView().findViewById(R.id.tv_sure));
        assertTrue(main.isFinishing());

        // A fresh ActivityMain that reads rating=true leaves on back without showing the dialog.
        AppUtils.putBooleanPref(main, AppConstants.PREFS_NAME, "rating", true);
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        again.onBackPressed();
        assertNull(rateUs(again));
    }
}
