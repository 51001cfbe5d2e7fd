package com.sample.voiceaicloud.util;

import android.app.Activity;
import android.widget.Toast;

import com.sample.voiceaicloud.R;

public class BackPressCloseHandler {
    private final Activity activity;
    private long backKeyPressedTime = 0;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        if (backKeyPressedTime != 0 && System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            activity.finish();
            return;
        }
        backKeyPressedTime = System.currentTimeMillis();
        Toast.makeText(activity, R.string.toast_back, Toast.LENGTH_SHORT).show();
    }
}
