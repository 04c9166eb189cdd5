package com.valsadex.baixiaoer.uirelated.otherabout.Language;

import android.content.Context;

/**
 * The app's texts, in the language of the string resources.
 */
public class Strings {
    public static String getString(int resId, Context context) {
        return context.getString(resId);
    }
}
