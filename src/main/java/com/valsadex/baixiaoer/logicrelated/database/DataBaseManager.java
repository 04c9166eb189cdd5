/*
 * Singleton holder for the app's database helpers. init creates the bound-device helper, and it
 * must run, as WDApplication does in onCreate, before getmBindingDeviceDataBaseManager returns
 * non-null.
 */
package com.valsadex.baixiaoer.logicrelated.database;

import android.content.Context;

import com.valsadex.baixiaoer.logicrelated.database.bandingdevice.BindingDeviceDataBaseManager;

/**
 * Holds the app's database managers; WDApplication opens them at start.
 */
public class DataBaseManager {
    private static final DataBaseManager INSTANCE = new DataBaseManager();

    private BindingDeviceDataBaseManager mBindingDeviceDataBaseManager;

    public static DataBaseManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Each call makes a new helper and replaces any earlier one.
        mBindingDeviceDataBaseManager = new BindingDeviceDataBaseManager(context);
    }

    public BindingDeviceDataBaseManager getmBindingDeviceDataBaseManager() {
        return mBindingDeviceDataBaseManager;
    }
}
