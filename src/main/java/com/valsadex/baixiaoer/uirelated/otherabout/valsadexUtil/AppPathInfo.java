package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class AppPathInfo {
    /** The folder of the photos and videos taken, on external storage. */
    public static String getSaveCameraDataPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "OralCamera";
    }
}
