package com.valsadex.baixiaoer.logicrelated.permissionmanage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app holds the permissions its screens need.
 */
public class PermissionInstans {
    private static final PermissionInstans INSTANCE = new PermissionInstans();

    public static PermissionInstans getInstance() {
        return INSTANCE;
    }

    /** Location, without which the current Wi-Fi SSID can't be read. */
    public boolean isHavaLocalPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** External storage, where photos and videos are saved. */
    public boolean isHavaStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
