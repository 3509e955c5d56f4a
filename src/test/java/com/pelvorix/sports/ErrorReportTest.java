/*
 * Checks that AppUtils.submitForm sends a report that the stub ContentBackend records in its FORMS
 * list while a network is active, and sends nothing once the active network is cleared. Counting
 * from the list's size at the start keeps the check independent of forms that other tests have
 * left there.
 */
package com.pelvorix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelvorix.sports.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentBackend;

/** An error report goes to the backend through the app's one Retrofit client, and only online. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void errorReportReachesBackendOnlyOnline() throws Exception {
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        int before = ContentBackend.FORMS.size();
        AppUtils.submitForm(context, "Crash", "app@example.org", "Exception", "NullPointerException in X", "0");
        TestSupport.waitFor(() -> ContentBackend.FORMS.size() == before + 1);
        assertTrue(ContentBackend.FORMS.get(before).containsValue("NullPointerException in X"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppUtils.submitForm(context, "Crash", "app@example.org", "Exception", "offline", "0");
        // The sleep, and a wait whose condition holds at once, give any report sent while offline
        // time to arrive before the count is compared.
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        assertEquals(before + 1, ContentBackend.FORMS.size());
    }
}
