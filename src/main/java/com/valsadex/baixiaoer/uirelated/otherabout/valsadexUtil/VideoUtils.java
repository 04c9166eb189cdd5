package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Video times as text.
 */
public class VideoUtils {
    /** Milliseconds as "mm:ss", whole seconds. */
    public static String timeToStr(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Milliseconds given as text (a media duration) as "mm:ss"; none reads as 00:00. */
    public static String timeToStr2(String millis) {
        return timeToStr(TextUtils.isEmpty(millis) ? 0 : Long.parseLong(millis));
    }
}
