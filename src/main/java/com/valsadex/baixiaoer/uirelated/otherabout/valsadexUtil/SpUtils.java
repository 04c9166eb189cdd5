/*
 * Wraps the single private preferences file wd_settings, so every instance, whatever its context,
 * reads and writes the same values.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings.
 */
public class SpUtils {
    private final SharedPreferences mPreferences;

    public SpUtils(Context context) {
        mPreferences = context.getSharedPreferences("wd_settings", Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key has never been stored.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background; it
        // reports no success or failure.
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
