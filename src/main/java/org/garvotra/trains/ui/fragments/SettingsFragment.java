/*
 * Shows a single notification switch. Its starting state is read from the application's shared
 * preferences. Each toggle writes the new value, asks for the notification permission on Android
 * 13 and later when the switch is turned on, and then has MainApplication show or remove its
 * notification.
 */
package org.garvotra.trains.ui.fragments;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.garvotra.trains.R;
import org.garvotra.trains.ui.application.MainApplication;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PzFont;

/**
 * One switch: the app's status-bar notification.
 */
public class SettingsFragment extends Fragment {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsTracker.trackPage(getActivity(), GoogleAnalyticsTracker.PAGE_SETTINGS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        final MainApplication application = (MainApplication) getActivity().getApplication();
        SwitchCompat notifications = (SwitchCompat) v.findViewById(R.id.notifications_switch);
        // Defaults to false when the key was never written, so the switch starts off.
        notifications.setChecked(application.getSharedPreferences().getBoolean(MainApplication.PREF_NOTIFICATIONS, false));
        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so refreshNotificationState below already sees the
                // new value.
                application.getSharedPreferences().edit().putBoolean(MainApplication.PREF_NOTIFICATIONS, isChecked).commit();
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The permission request is asynchronous: refreshNotificationState runs at
                    // once, without waiting for the user's answer.
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                }
                // Called on every toggle, so turning the switch off removes the notification right
                // away.
                application.refreshNotificationState();
            }
        });
        PzFont.setCustomFontFromAsset(getActivity(), notifications, "ClanOffc-Book.ttf");
        return v;
    }
}
