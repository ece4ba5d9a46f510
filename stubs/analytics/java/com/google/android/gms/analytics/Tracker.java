/*
 * Stand-in for Google Analytics' Tracker: logs each hit with the screen name set before it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new LinkedHashMap<>();
        if (screenName != null) {
            logged.put("screen", screenName);
        }
        logged.putAll(hit);
        Log.i(GoogleAnalytics.TAG, "hit " + logged);
    }
}
