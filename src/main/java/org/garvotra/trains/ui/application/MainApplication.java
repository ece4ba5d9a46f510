package org.garvotra.trains.ui.application;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import org.garvotra.trains.R;
import org.garvotra.trains.ui.activities.LoginActivity;
import org.garvotra.trains.utils.PreferencesUtils;

public class MainApplication extends Application {

    /**
     * The settings switch, off until the user turns it on.
     */
    public static final String PREF_NOTIFICATIONS = "notifications";

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "trains";

    /**
     * The app's own preferences, the file PreferencesUtils keeps the user id in.
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(PreferencesUtils.PREFS_NAME, MODE_PRIVATE);
    }

    /**
     * Shows the status-bar notification that opens the app while the switch is on, and removes it
     * when the switch is off.
     */
    public void refreshNotificationState() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (!getSharedPreferences().getBoolean(PREF_NOTIFICATIONS, false)) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setContentIntent(intent)
                .setOngoing(true)
                .build());
    }
}
