/*
 * Stores and reads the user id string in a private SharedPreferences file named by PREFS_NAME.
 */
package org.garvotra.trains.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    public static final String PREFS_NAME = "DateService";
    public static final String SORT_PREFERENCES = "prefs";

    public static String USER_ID = "user_id";


    public static String getUserId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null when no id has been saved yet.
        return settings.getString(USER_ID, null);
    }

    public static void setUserId(Context context, String userID) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ID, userID);
        // commit writes to storage synchronously before returning.
        editor.commit();
    }
}
