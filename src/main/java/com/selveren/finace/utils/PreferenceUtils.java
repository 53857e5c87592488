/*
 * Reads and writes one private SharedPreferences file by key. put chooses the typed setter from
 * the runtime class of the value. get reads the raw map, so a value comes back with the type it
 * was stored with. Every write is committed synchronously before the method returns.
 */
package com.selveren.finace.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selveren.finace.ZRQExitApplication;

/**
 * Values keep the type they were put with (String, Boolean, Long, Integer or Float).
 */
public final class PreferenceUtils {
    private static final String FILE_NAME = "finace_preferences";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // A null context is allowed: the application context from ZRQExitApplication is used
        // instead, so callers without an activity or view can still reach the file.
        Context c = context != null ? context : ZRQExitApplication.getAppContext();
        return c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // The instanceof checks are exclusive. Any other type falls to the else branch as text: a
        // Double 2.5 is stored as the String "2.5", and a later get returns a String, not a
        // number.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // SharedPreferences treats putString with a null value the same as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes to disk synchronously and blocks the calling thread until the write
        // finishes.
        editor.commit();
    }

    /**
     * Returns the stored value, or defaultValue when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        // getAll is used so each value keeps its stored type. defaultValue is only a fallback for
        // an absent key; it is never used to convert a value of another type.
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
