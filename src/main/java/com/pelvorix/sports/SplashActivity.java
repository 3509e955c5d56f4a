package com.pelvorix.sports;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen splash that opens the browser activity after a fixed delay.
 */
public class SplashActivity extends AppCompatActivity {

    private int splashTime = 3000;
    private Thread mSplashThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The thread to wait for splash screen events
        mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Waits on the thread's own monitor. An interrupt, sent when the splash is
                    // destroyed, ends the wait and opens nothing.
                    synchronized (this) {
                        // Wait given period of time
                        wait(splashTime);
                    }
                } catch (InterruptedException ex) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, GeneralBrowserActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so back never returns to it.
                finish();
            }
        };
        mSplashThread.start();
    }

    @Override
    protected void onDestroy() {
        mSplashThread.interrupt();
        super.onDestroy();
    }

}
