package com.sample.voiceaicloud.util;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.sample.voiceaicloud.R;

/**
 * Turns a first back press into a warning toast, and a second press within two seconds into
 * finishing the activity.
 */
public class BackPressCloseHandler {
    private final Activity activity;
    private long backKeyPressedTime = 0;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        // Elapsed realtime is immune to wall-clock changes. Presses at 1000 ms and 2500 ms finish
        // the activity; presses at 1000 ms and 3500 ms only re-arm the timer.
        if (backKeyPressedTime != 0 && now - backKeyPressedTime <= 2000) {
            activity.finish();
            return;
        }
        backKeyPressedTime = now;
        Toast.makeText(activity, R.string.toast_back, Toast.LENGTH_SHORT).show();
    }
}
