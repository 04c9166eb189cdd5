/*
 * Starts the app-wide managers once per process and counts started activities to tell listeners
 * when the app moves between foreground and background. onCreate records the instance for
 * getInstance, registers itself for activity lifecycle callbacks, then opens the database, the IP
 * watcher and the camera in that order. The started-activity counter is the only state the
 * callbacks share. Listeners fire only on the transitions from zero to one and from one to zero.
 */
package com.valsadex.baixiaoer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: starts the database, the IP watcher and the camera, and tells its listeners
 * when the app goes to the background (no activity started) or comes back to the foreground.
 */
public class WDApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public interface BackgroundOrForegroundListener {
        void onBackground();

        void onForeground();
    }

    /**
     * Null until onCreate runs; getInstance returns whatever is stored here.
     */
    private static WDApplication sInstance;
    /**
     * Android starts a new screen before it stops the old one, so moving from one screen to
     * another goes 1, 2, 1 and no background event fires.
     */
    private int mStartedActivityCount = 0;
    /**
     * Copy-on-write, so a listener can remove itself from inside a callback without disturbing the
     * loop that is calling it.
     */
    private final List<BackgroundOrForegroundListener> mListeners = new CopyOnWriteArrayList<>();

    public static WDApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
        DataBaseManager.getInstance().init(this);
        IpChangManager.getInstance().init(this);
        CameraManager.getInstance().init(this);
    }

    /** True while an activity of the app is started, that is, while the app is in the foreground. */
    public boolean isCurrentIsStart() {
        return mStartedActivityCount > 0;
    }

    /**
     * Adds the listener only when it is not already present, so registering twice still gives one
     * call per transition.
     */
    public void setBackgroundOrForegroundListener(BackgroundOrForegroundListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeBackgroundOrForegroundListener(BackgroundOrForegroundListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means the check sees the old count, so only the first started activity (0
        // to 1) sends onForeground.
        if (mStartedActivityCount++ == 0) {
            for (BackgroundOrForegroundListener listener : mListeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement means the check sees the new count, so only the last stop (1 to 0) sends
        // onBackground.
        if (--mStartedActivityCount == 0) {
            for (BackgroundOrForegroundListener listener : mListeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
