/*
 * Wraps one private SharedPreferences file behind a static instance that init creates. get returns
 * null until then, and calling init again replaces the instance.
 */
package com.renbetro.funapplycard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/**
 * String settings kept in the "funapplycard" preferences; init must run first (MyApplication).
 */
public class SharePreferenceUtil {

    private static SharePreferenceUtil instance;
    private SharedPreferences preferences;

    private SharePreferenceUtil(Context context) {
        preferences = context.getSharedPreferences("funapplycard", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is stored so the static instance holds no activity.
        instance = new SharePreferenceUtil(context.getApplicationContext());
    }

    public static SharePreferenceUtil get() {
        return instance;
    }

    /**
     * Throws IOException when the value could not be written.
     */
    public void set(String key, String value) throws IOException {
        // commit writes synchronously and reports failure, which apply would not.
        if (!preferences.edit().putString(key, value).commit()) {
            throw new IOException("cannot save " + key);
        }
    }

    /**
     * The stored value, "" for a missing key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
