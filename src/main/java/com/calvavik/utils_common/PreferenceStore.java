/*
 * Wraps one private SharedPreferences file of the application context in typed getters and
 * setters, each of which writes with apply(). Every of() call looks the file up again. Android
 * returns the same SharedPreferences object for the same name, so separate stores see each other's
 * writes at once in memory while the disk write runs in the background.
 */
package com.calvavik.utils_common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's key-value preferences (one private preferences file).
 */
public final class PreferenceStore {

    private static final String FILE_NAME = "app_preferences";

    private final SharedPreferences preferences;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceStore of(ContextContainer contextContainer) {
        return new PreferenceStore(contextContainer.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Nullable
    public String getString(String key, @Nullable String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, @Nullable String value) {
        // A null value removes the key, as SharedPreferences does for putString.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A copy of the stored set (the caller may change it), or the default when none is stored.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // Passing null as the lookup default means only a stored set gets copied; the caller's
        // default is returned as it is, not copied.
        Set<String> stored = preferences.getStringSet(key, null);
        return stored != null ? new HashSet<>(stored) : defaultValue;
    }

    public void putStringSet(String key, Set<String> values) {
        // The values are copied before they are stored, so a null set throws a
        // NullPointerException from the HashSet constructor.
        preferences.edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
