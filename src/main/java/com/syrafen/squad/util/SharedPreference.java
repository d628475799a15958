package com.syrafen.squad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session values. A value is stored under its (name, key) pair and
 * reads back as "" while it has never been written.
 */
public class SharedPreference {

    private static final String PREFS_NAME = "SquadPreferences";
    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String read(String name, String key) {
        return preferences.getString(name + "|" + key, "");
    }

    public void write(String name, String key, String value) {
        preferences.edit().putString(name + "|" + key, value).commit();
    }
}
