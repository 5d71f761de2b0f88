/*
 * Shows an animated logo, then after 1.7 seconds opens either the main screen or phone-number
 * registration, depending on a saved registration flag.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.sytero.gfit.utility.CommonDataArea;

public class SplashActivity extends Activity {
    private static final String TAG = "BLETestAppSplash";
    Activity activity;
    int serviceWaitCounter = 0;
    ImageView imageView;
    Handler handler = new Handler();
    private static final int PERMISSION_ACCESS_CALL_PHONE = 501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Starting Splash");
        setContentView(R.layout.activity_splash_screen);
        imageView = (ImageView) findViewById(R.id.image_splash);

        /**
         * animation of logo of splash
         */
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
        // The image's drawable must be an AnimationDrawable, or the cast above throws.
        frameAnimation.start();

        activity = this;
        // The flag is copied into the shared CommonDataArea field so screens opened later see it;
        // it is false when nothing has been saved.
        CommonDataArea.isAppRegistred = activity.getSharedPreferences("APPFIRST", MODE_PRIVATE).getBoolean("appregister", false);

        /**
         * launch main or registration screen after 1.7 seconds
         */
        handler.postDelayed(new Runnable() {
            // Runs on the main thread once the delay ends; finish removes the splash from the back
            // stack so back does not return to it.
            @Override
            public void run() {
                if (CommonDataArea.isAppRegistred) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, RegisterPhoneNumber.class));
                    finish();
                }
            }
        }, 1700);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash with back before the delay ends opens no screen.
        handler.removeCallbacksAndMessages(null);
    }

}
