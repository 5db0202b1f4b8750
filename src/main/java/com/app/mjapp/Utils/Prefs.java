/*
 * Wraps the private preferences file "mjapp_prefs" with typed getters and setters. Each setter
 * uses apply, which writes to disk in the background but updates the shared in-memory copy at
 * once. A read through any Prefs right after a set therefore already sees the new value.
 */
package com.app.mjapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, kept in one SharedPreferences file.
 */
public class Prefs {

    private SharedPreferences preferences;

    public Prefs(Context context) {
        // The application context is used so that a long-lived Prefs does not hold on to an
        // Activity.
        preferences = context.getApplicationContext().getSharedPreferences("mjapp_prefs", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBool(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    // SharedPreferences holds no double: it is kept as the bits of a long.
    public double getDouble(String key, double defaultValue) {
        // The default is turned into bits as well, so a missing key returns it exactly. A key
        // saved as a String or an int would make getLong throw ClassCastException.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public void setDouble(String key, double value) {
        preferences.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
