package com.ellelor.common.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ellelor.layer.R;

/**
 * Splash shown over a freshly started Main activity; it closes itself after a short delay.
 */
public class FlashActivity extends Activity {

    private final Handler handler = new Handler();

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_activity_layout);
        // Closes the splash after 1500 ms, counted from its creation.
        handler.postDelayed(close, 1500);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending close so the handler no longer holds this activity once it is
        // destroyed.
        handler.removeCallbacks(close);
        super.onDestroy();
    }
}
