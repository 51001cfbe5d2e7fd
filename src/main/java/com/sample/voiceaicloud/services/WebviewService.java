/*
 * A foreground service that keeps a JavaScript-enabled WebView on the backend page for the room id
 * given in the start intent. Each start command ensures the notification channel exists, posts the
 * foreground notification with the intent's "inputExtra" text and loads the room URL. The WebView
 * is created only once, so a later start replaces the page in the same view. The view is destroyed
 * with the service.
 */
package com.sample.voiceaicloud.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import com.sample.voiceaicloud.R;
import com.sample.voiceaicloud.custom.Constants;

public class WebviewService extends Service {
    private static final String CHANNEL_ID = "webview";
    private WebView webView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26 (O); on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentText(intent.getStringExtra("inputExtra"))
                .setSmallIcon(R.drawable.logo)
                .build());

        if (webView == null) {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
        }
        // For roomid "onair1" the page loaded is the backend address followed by "/onair1".
        webView.loadUrl(Constants.backend + "/" + intent.getStringExtra("roomid"));
        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // its process is killed, so the intent extras read above are present.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
