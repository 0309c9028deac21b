package com.aj.currentadda.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences, the same file the settings screen
 * writes. App.onCreate calls init before any screen reads a value.
 */
public class SharedPreferencesHelper {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
