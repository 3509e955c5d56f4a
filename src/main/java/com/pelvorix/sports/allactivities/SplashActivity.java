/*
 * Shows a full-screen splash layout, stores the device country and the shared-preferences name
 * that other screens read, then opens ActivityMain after a delay from a background thread.
 */
package com.pelvorix.sports.allactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvorix.sports.R;
import com.pelvorix.sports.utilities.AppUtils;

import app.constants.AppConstants;

public class SplashActivity extends AppCompatActivity{
	  /**
	   * Wait time in milliseconds; 3000 gives three seconds.
	   */
	  private int splashDelayMs = 3000;
	  private Thread splashThread;
	/**
	 * The preferences file is named after the package. The locale's country is written only when
	 * the stored value is empty.
	 */
	private void saveCountryIfMissing() {
		String pack = getPackageName();
		String country = AppUtils.getStringPref(this, pack, AppConstants.countryKey).trim();
		if (country == null || country.isEmpty()) {
			country = getResources().getConfiguration().locale.getCountry();
			AppUtils.putStringPref(this, pack, AppConstants.countryKey, country);
		}
	}
	 
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.splash);		 
			saveCountryIfMissing();
			// For example, an app name of "My App" gives "My_App". This must be set before other
			// screens read AppConstants.PREFS_NAME.
			AppConstants.PREFS_NAME = getApplicationContext().getResources()
					.getString(R.string.app_name).replace(" ", "_");
			splashThread = new Thread() {
						@Override
						public void run() {
							try {
								// wait needs the monitor of the thread object itself. It returns
								// after the timeout or ends early with an exception on interrupt.
								synchronized (this) {
									 
									wait(splashDelayMs);
								}
							} catch (InterruptedException ex) {
								// Interrupted when the splash is destroyed: ActivityMain is not opened.
								return;
							}
		 
							Intent intent = new Intent();
							intent.setClass(SplashActivity.this, ActivityMain.class);
							startActivity(intent);								
							
							finish();
						}
					};
			splashThread.start();
	 
	}

	@Override
	protected void onDestroy() {
		// Interrupting ends the wait early, so ActivityMain is not opened after the splash is
		// gone.
		splashThread.interrupt();
		super.onDestroy();
	}
}
