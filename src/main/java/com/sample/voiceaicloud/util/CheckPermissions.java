package com.sample.voiceaicloud.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * At construction, requests whichever of the needed runtime permissions are not yet granted: audio
 * recording always, and notification posting from API 33, where it became a runtime permission.
 * Nothing is requested when all are already granted. The answer reaches the activity's
 * permission-result callback with request code 1.
 */
public class CheckPermissions {
    public CheckPermissions(Activity activity) {
        String[] wanted = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS}
                : new String[]{Manifest.permission.RECORD_AUDIO};
        ArrayList<String> permissions = new ArrayList<String>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 1);
        }
    }
}
