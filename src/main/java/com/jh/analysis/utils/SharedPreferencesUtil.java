/*
 * Wraps one named SharedPreferences file, opened once in the constructor. Booleans are read back
 * one key at a time, while add writes a whole map through a single editor, so every entry in the
 * map lands in the same commit.
 */
package com.jh.analysis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {
    /**
     * Opened with the caller's name and mode; every read and write in this class goes to this one
     * file.
     */
    private final SharedPreferences preferences;

    public SharedPreferencesUtil(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Stores each entry by its value's type (Boolean, Integer, Long, Float, else its text).
     */
    public void add(HashMap<String, Object> map) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                // Long is checked apart from Integer: a boxed 5L is not an Integer, so it lands
                // here and is stored with putLong.
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else {
                // Any other type is stored as its text. A Double 1.5 is saved as the string "1.5",
                // and a null value as the string "null".
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // commit writes to storage on the calling thread, so a large map can block the caller for
        // the length of the write.
        editor.commit();
    }
}
