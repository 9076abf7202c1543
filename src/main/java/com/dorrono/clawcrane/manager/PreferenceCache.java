/*
 * Wraps one private SharedPreferences file named "newCache" as a process-wide singleton. init must
 * run before getInstance, which otherwise returns null. Each write opens its own editor and calls
 * apply, so the value is visible at once in memory and reaches disk asynchronously.
 */
package com.dorrono.clawcrane.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceCache {

    private static PreferenceCache manager;
    private SharedPreferences preferences;

    private PreferenceCache(Context context) {
        preferences = context.getSharedPreferences("newCache", Context.MODE_PRIVATE);
    }

    /**
     * Later calls are ignored, so the context from the first call decides the file.
     */
    public static void init(Context context) {
        if (manager == null) {
            manager = new PreferenceCache(context);
        }
    }

    public static PreferenceCache getInstance() {
        return manager;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * A missing key yields "" rather than null, so an absent key reads the same as a stored empty
     * string.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    /**
     * SharedPreferences holds registered listeners weakly, so the caller must keep its own
     * reference or callbacks stop.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
        preferences.registerOnSharedPreferenceChangeListener(l);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
        preferences.unregisterOnSharedPreferenceChangeListener(l);
    }
}
