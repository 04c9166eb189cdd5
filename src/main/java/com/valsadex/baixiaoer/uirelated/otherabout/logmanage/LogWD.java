package com.valsadex.baixiaoer.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * The app's log: each message goes to logcat under the writer's class name, with its level.
 */
public class LogWD {
    public static void writeMsg(Object who, int level, String msg) {
        Log.d(who.getClass().getSimpleName(), "[" + level + "] " + msg);
    }
}
